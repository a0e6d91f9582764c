/*
 * Runs the create-enterprise screen, where the user enters a company name, picks a type and scale,
 * may pick a province and city, and builds a member list from contacts with their own entry kept
 * first. Submitting validates the form, requires at least three members, and sends a DeviceIdInfo
 * request on a background task. On success it stores the returned eid plus the phone and password,
 * then signs in by token or by password. The screen also offers a default experience team. A
 * login-succeed broadcast, which this class both sends and listens for, closes the screen.
 */
package com.galvonex.account.login.activity;

import teamentry.EnterTeamTask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenRequest;
import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenResponse;
import com.dornemex.eas.eclite.message.openserver.DeviceIdInfo;
import com.dornemex.eas.eclite.message.openserver.StoragePaths;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.sjyl.yzj.R;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateDefaultTeamRequestNew;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.galvonex.ui.adapter.CreateCompanyAddMembersAdapter;
import com.galvonex.utils.CityPickerTask;
import com.galvonex.utils.ProgressHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sync.SyncManager;

import app.util2.ActivityLauncher;
import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.LoadingDialogHelper;
import app.util2.PersonCache;
import app.util2.SchemeRouter;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import notice.AccountNotice;
import notice.ErrorToast;

import cache.CacheManager;

import collection.ListUtil;

import config.ResUtil;
import config.ShareLinkInfo;

import region.City;
import region.District;
import region.Province;

import app.prefs.AppPrefs;
import store.LocalUserStore;
import store.UserManager;
import secure.PasswordStore;
import login.LoginHelper;
import task.AsyncHelper;
import callback.OpenResponseCallback;
import span.LinkClickableSpan;
import phone.CallUtils;
import auth.TokenLoader;
import teamdata.DefaultTeamInfo;

/**
 * 创建企业页面
 * <p>
 * 企业名称 行业 企业规模
 */
public class CreateEnterpriseActivity extends SwipeBackActivity implements
        View.OnClickListener {
    /**
     * phone and password come from the launching intent, and phone falls back to the bound phone
     * at submit time; enterpriseId is only set from a successful create result.
     */
    private String phone, password, enterpriseId;
    private String isFirstCreate;
    private Button submitButton;
    private EditText companyNameInput;
    private TextView alreadyHaveCompanyText, experienceCompanyButton;

    private Bundle extras;

    private String companyName = null;
    /**
     * Both start as empty strings, so a request built before a type is picked carries "" rather
     * than null; both are filled only by result code 15.
     */
    private String industryCode = "", typeCode = "";
    private UserManager userManager;
    private RelativeLayout typeLayout, scaleLayout;
    private TextView typeValue;
    private TextView scaleValue;
    /**
     * Filled asynchronously by loadIndustries; it starts empty even when the intent has no extras,
     * so appends never hit null.
     */
    List<IndustryBean> industryList;

    /**
     * 添加成员列表
     */
    RecyclerView addMembersRecycler;
    /**
     * 添加成员图标
     */
    ImageView addPeoplesIcon;
    TextView tvType, areaValue;
    RelativeLayout areaLayout;
    /**
     * 免费服务组
     */
    RelativeLayout freeServiceLayout;
    SwitchCompat freeServiceSwitch;
    TextView freeServiceTips;
    CreateCompanyAddMembersAdapter membersAdapter;
    /**
     * Index 0 always holds the current user's own entry; the remove listener refuses position 0
     * and the contact result re-inserts it at the front.
     */
    private List<PersonDetail> members;
    /**
     * The value IS_FROM_EMPTY_COMPANY shows the experience-team link and is withheld from the
     * create request; any other non-empty value is forwarded as is.
     */
    private String fromWhere; // 用于标记如果是从合并空间过来创建团队

    /**
     * Set in onCreate and cleared in onDestroy, so getCurrentActivity returns null whenever no
     * instance is alive.
     */
    private static Activity currentActivity;

    /**
     * Both are set together by the city picker, and the area JSON is only added to the request
     * when both are non-null.
     */
    public Province selectedProvince;
    public City selectedCity;
    EnterTeamTask createTask;
    private ArrayList<Province> selectedAreas = new ArrayList<>();

    /**
     * Used by loginWithCreatedAccount for both token and password login; both outcomes send the
     * login-succeed broadcast, and that broadcast also finishes this activity through
     * loginSucceedReceiver.
     */
    private LoginHelper.LoginCallback loginCallback = new LoginHelper.LoginCallback() {

        @Override
        public void onSuccess(User user) {
            // 登录成功
            sendLoginSucceedBroadcast();
        }

        @Override
        public void onFailed(int state, String msg) {
            // 登录失败
            sendLoginSucceedBroadcast();
            LoginHelper.getInstance().handleLoginFailure(CreateEnterpriseActivity.this, false);
        }
    };

    /**
     * Hides the right title button and makes the left button close the screen through the
     * overridden finish, so the exit animation and dialog dismissal still run.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(getResources().getString(R.string.enterprise_name_title_txt));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the isFinishing check keeps finish
     * from running twice when the broadcast arrives during an exit already in progress.
     */
    private BroadcastReceiver loginSucceedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.login_succeed") && !isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Dismisses any loading dialog first, so no dialog is left attached to a closing window, then
     * plays the slide-out-to-right transition.
     */
    @Override
    public void finish() {
        LoadingDialogHelper.getInstance().dismiss();
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }


    /**
     * Counts a weighted length: a char in U+0391..U+FFE5 adds 2, a char in 0..255 adds 1, and a
     * char between U+0100 and U+0390 adds nothing.
     */
    public int countCharLength(String sourceStr) {
        char[] strArr = sourceStr.toCharArray();
        int count = 0;
        for (int i = 0; i < strArr.length; i++) {
            // Example: "ab" followed by two CJK characters gives 1 + 1 + 2 + 2 = 6; checkInput
            // rejects totals above 120, so 60 CJK characters pass and 61 fail.
            if (strArr[i] >= '\u0391' && strArr[i] <= '\uffe5')
                count += 2;
            else if (strArr[i] >= 0 && strArr[i] <= 255)
                count++;
        }
        return count;
    }

    /**
     * Toggles clickable, enabled and focusable together; submit turns it off so a second tap
     * cannot start another request while one is pending, and every failure path turns it back on.
     */
    private void setSubmitEnabled(boolean isEnabled) {
        submitButton.setClickable(isEnabled);
        submitButton.setEnabled(isEnabled);
        submitButton.setFocusable(isEnabled);
    }

    /**
     * Flags a missing type with a toast and a warning background that fades between full and 0.3
     * alpha, then restores the normal list-item selector when the animation ends.
     */
    private void showTypeEmptyAnimation() {
        if (typeLayout == null) {
            return;
        }
        ToastUtils.show(this, getResources().getString(R.string.enterprise_input_leixing_tips));

        typeLayout.setBackgroundResource(R.drawable.selector_create_enterprise_leixing_empty);
        AlphaAnimation aa = new AlphaAnimation(1f, 0.3f);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                typeLayout.setBackgroundResource(R.drawable.selector_listview_item);
            }
        });
        // Five repeats in REVERSE mode give six 300 ms passes, about 1.8 s in total, ending at 0.3
        // alpha before onAnimationEnd swaps the background back.
        aa.setRepeatCount(5);
        aa.setDuration(300);
        aa.setRepeatMode(Animation.REVERSE);
        typeLayout.startAnimation(aa);
    }

    /**
     * Handles the three pickers started from onClick: 11 returns the scale, 14 returns selected
     * contacts, and 15 returns the type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one with no data changes nothing, so earlier choices survive.
        if (null == data || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Scale picker result; an empty name leaves the old scale text in place.
            case 11:
                IndustryBean industryBean = (IndustryBean) data.getSerializableExtra("intent_get_industry_bean");
                if (null == industryBean) {
                    return;
                }
                setTextIfNotEmpty(scaleValue, industryBean.name);
                break;
            // The selection comes back through PersonCache, the same store onClick filled before
            // launching the selector, so the list is read and then cleared.
            case 14:
                // 地址簿返回
                List<PersonDetail> items = new ArrayList<>();
                List<PersonDetail> selectedPerson = (List<PersonDetail>) PersonCache.getInstance().get();
                if (selectedPerson != null) {
                    items.addAll(selectedPerson);
                }
                // Clearing the cache keeps this selection from leaking into a later selector
                // launch.
                PersonCache.getInstance().set(null);

                // The returned selection replaces the whole list, so members dropped in the
                // selector disappear here, and the self entry is rebuilt below.
                members.clear();
                members.addAll(items);

                //添加自己
                PersonDetail personDetail = Me.get().getMe();
                // Same self-entry rules as initMembers: a fresh entry built from the current input
                // user name when Me is missing or its phone differs from that name, otherwise Me
                // itself with its name and phone filled in from fallbacks.
                if (null == personDetail) {
                    personDetail = new PersonDetail();
                    personDetail.name = UserPrefs.getCurrentInputUserName();
                    personDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
                } else if (!StringUtils.isEmpty(personDetail.defaultPhone) && !UserPrefs.getCurrentInputUserName().equals(Me.get().defaultPhone)) {
                    personDetail = new PersonDetail();
                    personDetail.name = UserPrefs.getCurrentInputUserName();
                    personDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
                } else {
                    if (!StringUtils.isEmpty(personDetail.userName)) {
                        personDetail.name = personDetail.userName;
                    } else if (StringUtils.isEmpty(personDetail.name)) {
                        personDetail.name = UserPrefs.getCurrentInputUserName();
                    }
                    if (StringUtils.isEmpty(personDetail.defaultPhone)) {
                        personDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
                    }
                }
                // Inserted at index 0 to keep the self entry first, which the remove listener
                // relies on.
                members.add(0, personDetail);
                membersAdapter.notifyDataSetChanged();
                break;
            // The type picker returns one string of the form "A##B": A is shown and stored as
            // industryCode and B becomes typeCode, so "A##B" gives A and B, and "A" alone gives A
            // and "".
            case 15:
                String industryCode = data.getStringExtra("Industry");
                String[] code = industryCode == null ? null : industryCode.split("##");
                if (code != null) {
                    setTextIfNotEmpty(typeValue, code[0]);
                    this.industryCode = code[0];
                    this.typeCode = code.length > 1 ? code[1] : "";
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Routes taps from the submit button, the scale, type and area rows, the already-have-company
     * link and the add-people icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_complete:

                if (!validateInput(companyNameInput, AppUtils.getString2(R.string.menu_left_team))) {
                    return;
                }
                companyName = companyNameInput.getText().toString().trim();
                // Submit requires at least three members, the self entry included; with fewer an
                // alert is shown and nothing is sent.
                if (members != null && !members.isEmpty() && members.size() >= 3) {
                    submitCreateEnterprise();
                } else {
                    DialogUtils.showAlert(this, "", AppUtils.getString2(R.string.account_9),
                            AppUtils.getString2(R.string.account_10), null);
                }
                break;
            case R.id.rl_guimo:
                // Request code 11 with only getScale set, so the picker is asked for a scale and
                // not for an industry or type.
                startIndustryActivity(this, "", 11, true, false, false);
                break;
            case R.id.rl_leixing:
                // Request code 15 must match the split logic in onActivityResult.
                startTeamTypeActivity(15);
                break;
            case R.id.tv_already_have_commany:
                ActivityLauncher.startSetCompany(this, "SETCOMPANY");
                break;
            case R.id.iv_to_addpeoples:
                // 跳转通讯录，添加团队成员
                Intent intent = new Intent();
                intent.setClass(CreateEnterpriseActivity.this, MobileContactSelectorActivity.class);
                intent.putExtra("intent_isfrom_create_company", true); // 新建企业
                intent.putExtra("intent_isfrom_personcontactselect", true); // 人人通讯录中过来

                // 过滤自己的手机号
                List<PersonDetail> others = members == null ? null : new ArrayList<>(members);
                // Strips the user's own entry before handing the list to the selector, by equality
                // with Me when possible, otherwise by matching defaultPhone to the current input
                // user name; only the first phone match is removed.
                if (others != null && Me.get().getMe() != null && others.contains(Me.get().getMe())) {
                    others.remove(Me.get().getMe());
                } else if (others != null && others.size() > 0) {
                    for (int i = 0; i < others.size(); i++) {
                        if (others.get(i).defaultPhone.equals(UserPrefs.getCurrentInputUserName())) {
                            others.remove(i);
                            break;
                        }
                    }
                }
                // The selector reads the current members from PersonCache, and onActivityResult
                // case 14 reads the selection back from the same cache.
                PersonCache.getInstance().set(others);
                startActivityForResult(intent, 14);

                break;

            case R.id.rl_area:
                // 资源配置地址-使用城市选择框
                CityPickerTask popupView = new CityPickerTask(CreateEnterpriseActivity.this, true, new CityPickerTask.OnCitySelectedListener() {
                    @Override
                    public void onCitySelected(Province province, City city, District area) {
                        // 选择完毕后的回调
                        areaValue.setText(province.getName() + "\b" + city.getName());

                        // Stored for submitCreateEnterprise, which encodes both into the area
                        // JSON; the district argument is not kept.
                        selectedProvince = province;
                        selectedCity = city;

                        // 选择地址后，出现免费服务项
                        freeServiceLayout.setVisibility(View.VISIBLE); // 新建团队弹出免费服务
                        freeServiceTips.setVisibility(View.VISIBLE);
                    }
                });

                popupView.execute(AppUtils.getString2(com.sjyl.yzj.R.string.beijing),
                        AppUtils.getString2(R.string.beijing_province));

                break;
        }
    }

    /**
     * Shows the first configured service number; the cancel button clears and refocuses the
     * company name field, while the other button dials the number.
     */
    private void showCustomerServiceDialog() {
        DialogUtils.showConfirm(this, null, ResUtil.servicePhones[0], AppUtils.getString2(R.string.cancel), new MyDialogBase.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                companyNameInput.setText("");
                companyNameInput.requestFocus();
            }
        }, AppUtils.getString2(R.string.contact_login_checkconde_dail), new MyDialogBase.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                CallUtils.dial(CreateEnterpriseActivity.this, ResUtil.servicePhones[0]);
            }
        });
    }

    /**
     * readIntentExtras must run before initViews, because initViews uses companyName and fromWhere
     * from the intent; the industry list is then fetched in the background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exposes this instance to getCurrentActivity until onDestroy clears it.
        currentActivity = this;
        this.setContentView(R.layout.enterprise_organize_create);
        initTitleBar(this);

        userManager = UserManager.getInstance();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        // Registered before any login work starts, so a login-succeed broadcast from anywhere
        // closes this screen.
        registerReceiver(loginSucceedReceiver, filter);
        readIntentExtras();
        initViews();

        loadIndustries();
    }

    /**
     * Unregisters the receiver registered in onCreate and drops the static reference so it does
     * not outlive this instance.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(loginSucceedReceiver);
        currentActivity = null;
        super.onDestroy();
    }

    /**
     * Persists the new eid, the account phone and the password; autoLogin's password branch later
     * reads the account and password back.
     */
    private void saveLoginInfo() {
        userManager.setEnterpriseId(enterpriseId);
        UserPrefs.setLoginAccount(phone);
        PasswordStore.savePassword(password);
    }

    /**
     * Besides broadcasting, records login mode 0 and the phone as the last login user name; the
     * broadcast also reaches this activity's own receiver and finishes it.
     */
    private void sendLoginSucceedBroadcast() {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        LocalUserStore.getInstance().putInt("login_mode", 0);
        LocalUserStore.getInstance().putString("login_user_name", phone);
    }

    /**
     * Leaves the view unchanged for null or empty text, so a picker returning nothing keeps the
     * previous value.
     */
    private void setTextIfNotEmpty(TextView v, String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        v.setText(text);
    }

    /**
     * Marks that an enterprise is being created, saves the login data and starts autoLogin; saving
     * must come first because autoLogin can read the stored account and password.
     */
    private void onEnterpriseCreated() {
        ShareLinkInfo.isCreatingEnterprise = true;
        saveLoginInfo();

        autoLogin();
    }

    /**
     * 创建企业成功后进行登录操作
     */
    private void loginWithCreatedAccount() {
        // Resets the home screen instance before logging in; uses token login when a token now
        // exists, otherwise phone plus password, both reporting through loginCallback.
        HomeMainFragmentActivity.resetInstance();
        String token = UserPrefs.getToken();
        ShareLinkInfo.isAutoLogin = true;
        if (!StringUtils.isBlank(token)) {
            LoginHelper.getInstance().loginWithToken(this, loginCallback, true);
        } else {
            LoginHelper.getInstance().loginWithPassword(this, phone,
                    password, loginCallback, true);
        }
    }

    /**
     * Shows the loading dialog and disables submit, fills a DeviceIdInfo from the form state, then
     * runs the network call on AsyncHelper; the outcome is judged from the StoragePaths that the
     * call fills in.
     */
    private void submitCreateEnterprise() {
        LoadingDialogHelper.getInstance().show(this, "");
        setSubmitEnabled(false);
        final DeviceIdInfo v = new DeviceIdInfo();
        // An empty phone from the intent is replaced by the bound phone, and the field keeps the
        // new value for later steps such as saveLoginInfo.
        if (TextUtils.isEmpty(phone)) {
            phone = UserPrefs.getBindPhone();
        }
        v.phone = phone;
        v.companyName = companyName;
        v.industryCode = industryCode;
        v.scale = scaleValue.getText().toString().trim();
        v.typeCode = typeCode;
        v.freeService = freeServiceSwitch.isChecked();
        // fromWhere is forwarded only when it is set and is not the empty-company marker.
        if (!StringUtils.isEmpty(fromWhere) && !fromWhere.equals("IS_FROM_EMPTY_COMPANY")) {
            v.fromWhere = fromWhere;
        }
        // The area is only sent when both province and city are chosen; a JSON failure leaves area
        // unset instead of stopping the request.
        if (null != selectedProvince && null != selectedCity) {
            // city json转换(area_code省份提供let接口；area省市展示)
            try {
                JSONObject json = new JSONObject();
                // Codes and names are each joined with "!", so a province coded P1 and a city
                // coded C1 give "P1!C1".
                json.put("code", selectedProvince.getCode() + "!" + selectedCity.getCode()); // 邮编
                json.put("name", selectedProvince.getName() + "!" + selectedCity.getName()); // 城市
                v.area = json.toString();
            } catch (Exception e) {
                //ignore
            }
        }
        // Every member, the self entry included, becomes a {phone, name} object in list order; if
        // JSON building throws, members is left unset.
        if (null != members && !members.isEmpty()) {
            JSONArray memberList = new JSONArray();
            try {
                for (int i = 0; i < members.size(); i++) {
                    JSONObject memJson = new JSONObject();
                    memJson.put("phone", members.get(i).defaultPhone);
                    memJson.put("name", members.get(i).name);

                    memberList.put(memJson);
                }
                v.members = memberList;
            } catch (Exception e) {
            }
        }
        // Shared between the background call, which fills it, and onSuccess, which reads it;
        // onSuccess only means the call did not throw, so isOk decides the real outcome.
        final StoragePaths result = new StoragePaths();
        // onFail runs when the call throws an AbsException and only resets the dialog and the
        // button, with no message.
        AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<Object>() {
            @Override
            public void onFail(Object transformData, final AbsException e) {
                LoadingDialogHelper.getInstance().dismiss();
                setSubmitEnabled(true);
            }

            @Override
            public void onSuccess(Object transformData) {
                // Skips all UI work when the activity is already gone by the time the result
                // arrives.
                if (ActivityUtils.isActivityGone(CreateEnterpriseActivity.this)) {
                    return;
                }
                // On success the dialog stays up and the button stays disabled, since the login
                // flow takes over from here.
                if (result.isOk()) {
                    enterpriseId = result.eid;


                    onEnterpriseCreated();
                } else {
                    LoadingDialogHelper.getInstance().dismiss();
                    setSubmitEnabled(true);
                    // Either "enterprise exists" code opens a dialog whose first button clears the
                    // name for a retry and whose second opens the customer-service dialog; other
                    // errors show the server message as a toast.
                    if (result.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED
                            || result.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED_YZJ) {
                        String err = CreateEnterpriseActivity.this.getString(R.string.create_company_error_tips_same, companyName);
                        DialogUtils.showConfirm(CreateEnterpriseActivity.this, null, err,
                                AppUtils.getString2(R.string.account_11), new MyDialogBase.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View view) {
                                        companyNameInput.setText("");
                                        companyNameInput.requestFocus();
                                    }
                                }, AppUtils.getString2(R.string.act_app_details_layout_tv_customer_service_text), new MyDialogBase.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View view) {
                                        showCustomerServiceDialog();
                                    }
                                });
                    } else {
                        showToast(result.getError());
                    }
                }
            }

            @Override
            public void doInBackground(Object transformData) throws AbsException {
                // Runs off the UI thread and writes the server reply into result.
                NetClient.invoke(v, result);
            }
        });
    }

    private void showToast(String txt) {
        ToastUtils.showWithDuration(this, txt, 0);
    }

    /**
     * Binds the views, fills a prefilled company name from the intent, builds the member list, and
     * wires clicks; the scale and type rows and the area row all route to onClick.
     */
    private void initViews() {
        companyNameInput = (EditText) this.findViewById(R.id.input_company);
        if (!StringUtils.isEmpty(companyName)) {
            companyNameInput.setText(companyName);
        }
        submitButton = (Button) this.findViewById(R.id.input_complete);
        alreadyHaveCompanyText = (TextView) this.findViewById(R.id.tv_already_have_commany);
        experienceCompanyButton = (TextView) this.findViewById(R.id.btn_experence_company);

        typeLayout = (RelativeLayout) this.findViewById(R.id.rl_leixing);
        typeValue = (TextView) this.findViewById(R.id.tv_leixing);
        typeValue.setHint(R.string.account_8);

        scaleLayout = (RelativeLayout) this.findViewById(R.id.rl_guimo);
        scaleValue = (TextView) this.findViewById(R.id.tv_guimo);
        tvType = (TextView) this.findViewById(R.id.tv_type);

        addMembersRecycler = (RecyclerView) this.findViewById(R.id.lv_add_members);
        addPeoplesIcon = (ImageView) this.findViewById(R.id.iv_to_addpeoples);

        areaValue = (TextView) this.findViewById(R.id.tv_area_value);
        areaLayout = (RelativeLayout) this.findViewById(R.id.rl_area);

        freeServiceLayout = (RelativeLayout) this.findViewById(R.id.rl_free_service);
        freeServiceSwitch = (SwitchCompat) this.findViewById(R.id.switch_free_service);
        freeServiceTips = (TextView) this.findViewById(R.id.tv_free_service_tips);

        // Must run after addMembersRecycler is bound, since it attaches the layout manager and
        // adapter to it.
        initMembers();

        submitButton.setOnClickListener(this);
        alreadyHaveCompanyText.setOnClickListener(this);

        typeLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);

        addPeoplesIcon.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        // The link text is always prepared, but the button is only made visible for the
        // empty-company entry point.
        showExperienceButton();

        // 仅显示合并空间的体验团队按钮
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("IS_FROM_EMPTY_COMPANY")) {
            experienceCompanyButton.setVisibility(View.VISIBLE);
        } else {
            experienceCompanyButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化添加成员控件
     */
    private void initMembers() {
        // Creates the list shared by reference with the adapter, so later changes to members only
        // need a notifyDataSetChanged call.
        members = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addMembersRecycler.setLayoutManager(layoutManager);

        membersAdapter = new CreateCompanyAddMembersAdapter(CreateEnterpriseActivity.this, members);
        // The adapter reports removals here; position 0 is ignored, so the self entry cannot be
        // removed.
        membersAdapter.setOnRemoveListener(new CreateCompanyAddMembersAdapter.OnRemoveListener() {
            @Override
            public void onRemove(int pos) {
                //移除指定数据成员数据
                if (pos > 0 && members != null && members.size() > 0) {
                    members.remove(pos);
                    membersAdapter.notifyDataSetChanged();
                }
            }
        });
        addMembersRecycler.setAdapter(membersAdapter);

        //添加自己
        PersonDetail personDetail = Me.get().getMe();

        // With no Me, or with a Me whose phone differs from the current input user name, a new
        // entry is built with that name used for both name and phone.
        if (null == personDetail) {
            personDetail = new PersonDetail();
            personDetail.name = UserPrefs.getCurrentInputUserName();
            personDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
        } else if (!StringUtils.isEmpty(personDetail.defaultPhone) && !UserPrefs.getCurrentInputUserName().equals(Me.get().defaultPhone)) {
            // Example: if the current input name is X and Me's phone is Y, the entry shows X as
            // both name and phone.
            personDetail = new PersonDetail();
            personDetail.name = UserPrefs.getCurrentInputUserName();
            personDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
        } else {
            if (!StringUtils.isEmpty(personDetail.userName)) {
                personDetail.name = personDetail.userName;
            } else if (StringUtils.isEmpty(personDetail.name)) {
                personDetail.name = UserPrefs.getCurrentInputUserName();
            }
            if (StringUtils.isEmpty(personDetail.defaultPhone)) {
                personDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
            }
        }

        // The self entry starts the list, so a fresh screen has one member and needs two more to
        // submit.
        members.add(personDetail);
        membersAdapter.notifyDataSetChanged();
    }

    /**
     * Checks in order: the name is non-blank and not the hint text, its weighted length is at most
     * 120, a type is chosen and a scale is chosen; the first failure shows its own message and
     * returns false.
     */
    private boolean checkInput(EditText input, String itemName) {
        String text = input.getText().toString().trim();

        if (StringUtils.isBlank(text)
                || text.equals(input.getHint())) {
            showToast(itemName + getString(R.string.account_toast_4));
            return false;
        }
        int len = countCharLength(text);
        if (len > 120) {
            DialogUtils.showAlert(this, null,
                    getString(R.string.create_enterprise_error_length), getString(R.string.contact_makesure), null);
            return false;
        }

        // The type is checked through the text shown in typeValue, which only case 15 in
        // onActivityResult sets.
        if (StringUtils.isEmpty(typeValue.getText().toString().trim())) {
            showTypeEmptyAnimation();
            return false;
        }

        if (StringUtils.isEmpty(scaleValue.getText().toString().trim())) {
            showToast(getString(R.string.account_toast_5));
            return false;
        }
        return true;
    }

    /**
     * Returns the live instance between onCreate and onDestroy, and null at any other time.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    private boolean validateInput(EditText input, String itemName) {
        return checkInput(input, itemName);
    }

    /**
     * Clears the cache, then logs in one of two ways: with a stored token through SchemeRouter
     * using the new eid, or with the saved account and password after TokenLoader fetches a token.
     */
    private void autoLogin() {
        CacheManager.getInstance().clear();
        final String token = UserPrefs.getToken();
        final String tokenSecret = UserPrefs.getTokenSecret();
        // Both progress indicators are dismissed before the router login, since the router drives
        // the rest of the flow.
        if(!TextUtils.isEmpty(token)){
            if(ProgressHelper.isShowing()){
                ProgressHelper.dismiss();
            }
            LoadingDialogHelper.getInstance().dismiss();
            SchemeRouter.loginByPhone(this, token, tokenSecret, enterpriseId, null, new SchemeRouter.LoginListener() {
                @Override
                public void onFail(String errMsg) {
                    // On failure the user is sent to LoginActivity with the phone-login fragment,
                    // and an account notice is added when the current input name is not a valid
                    // account.
                    ToastUtils.show(CreateEnterpriseActivity.this, errMsg);
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    ActivityLauncher.launch(CreateEnterpriseActivity.this, LoginActivity.class, bundle);

                    if (!AppPrefs.isValidAccount(UserPrefs.getCurrentInputUserName())) {
                        AccountNotice.show(CreateEnterpriseActivity.this);
                    }
                }

                @Override
                public void onSuccess() {
                    // The action passed to goHome resets the login step and the home instance,
                    // completes login, broadcasts login success and closes this screen.
                    ActivityLauncher.goHome(CreateEnterpriseActivity.this, null, new SchemeRouter.Action() {
                        @Override
                        public void run() {
                            ShareLinkInfo.loginStep = 0;

                            HomeMainFragmentActivity.resetInstance();
                            LoginHelper.getInstance().onLoginComplete(CreateEnterpriseActivity.this);
                            sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                            finish();
                        }
                    }, false, true);
                    // Sync starts right after goHome is requested, without waiting for the action
                    // above to run.
                    SyncManager.getInstance().startSync();
                }

                @Override
                public void onUserInfoFailed() {
                }
            },false);
        } else {
            // Reads the values saveLoginInfo just stored; when either is empty, this branch starts
            // no login.
            String account = UserPrefs.getLoginAccount();
            String password = PasswordStore.getPassword();
            if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
                TokenLoader.load(this, new TokenLoader.Callback() {
                    @Override
                    public void onSuccess() {
                        loginWithCreatedAccount();
                    }

                    @Override
                    public void onResponse(Response response) {
                        super.onResponse(response);
                        // A failed token fetch clears the creating flag, shows the server message
                        // and re-enables submit so the user can retry.
                        if (!response.isSuccess()) {
                            ShareLinkInfo.isCreatingEnterprise = false;
                            showToast(response.getError().getErrorMessage());
                            LoadingDialogHelper.getInstance().dismiss();
                            setSubmitEnabled(true);
                        }
                    }
                });
            }
        }

    }

    /**
     * Turns the experience-immediately part of the create-later text into a link colored fc5 whose
     * tap calls createDefaultTeam.
     */
    private void showExperienceButton() {
        SpannableString spannableString = new SpannableString(AppUtils.getString2(R.string.create_team_later));
        ActivityUtils.setClickableText(this, experienceCompanyButton, spannableString, AppUtils.getString2(R.string.experience_immediately), new LinkClickableSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick(String linkText) {
                createDefaultTeam();
            }
        }, R.color.fc5);
    }

    /**
     * 体验团队，会调用后台接口创建一个默认团队
     */
    private void createDefaultTeam() {
        // Without a user id no request is sent and no loading dialog is shown.
        if (StringUtils.isEmpty(Me.get().userId)) {
            return;
        }
        LoadingDialogHelper.getInstance().show(this, "");
        CreateDefaultTeamRequestNew createTeamRequest = new CreateDefaultTeamRequestNew(new Response.Listener<DefaultTeamInfo>() {

            // Restores the link color and makes the button clickable and enabled again, then shows
            // the server message or a generic server-error text when it is empty.
            @Override
            protected void onFail(NetworkException error) {
                LoadingDialogHelper.getInstance().dismiss();
                experienceCompanyButton.setTextColor(getResources().getColor(R.color.fc5));
                experienceCompanyButton.setClickable(true);
                experienceCompanyButton.setEnabled(true);
                String errorMessage = error.getErrorMessage();
                if (StringUtils.isEmpty(errorMessage)) {
                    errorMessage = AppUtils.getString2(R.string.request_server_error);
                }
                ErrorToast.show(CreateEnterpriseActivity.this, errorMessage);
            }

            @Override
            protected void onSuccess(DefaultTeamInfo result) {
                // A null result does nothing; otherwise EnterTeamTask is started with the returned
                // eid and kept in createTask.
                if (result != null) {
                    String eid = result.getEid();
                    createTask = new EnterTeamTask(CreateEnterpriseActivity.this, eid);
                    createTask.start();
                }
            }
        });
        createTeamRequest.setUserId(Me.get().userId);
        createTeamRequest.setUserName(UserPrefs.getLoginAccount());
        NetManager.getInstance().sendRequest(createTeamRequest);
    }

    /**
     * The result returns under the given request code, and onClick passes 15, which
     * onActivityResult parses as "A##B".
     */
    private void startTeamTypeActivity(int requestCode) {
        Intent i = new Intent();
        i.setClass(this, ChoseTeamTypeAndIndustryActivity.class);
        startActivityForResult(i, requestCode);
    }

    /**
     * Passes the three boolean flags and the code to ShowIndustryAndTypesActivity; the context
     * argument is not used, since the intent is built on this activity.
     */
    private void startIndustryActivity(Context context, String code, int requestCode, boolean getScale, boolean getIndustry, boolean getType) {
        Intent i = new Intent();
        i.setClass(this, ShowIndustryAndTypesActivity.class);
        i.putExtra("intent_get_industry", getIndustry);
        i.putExtra("intent_get_scale", getScale);
        i.putExtra("intent_get_type", getType);
        i.putExtra("intent_get_industry_id", code);

        startActivityForResult(i, requestCode);
    }

    /**
     * Reads phone, password, first-create flag, entry point and a prefilled company name from the
     * launching intent; with no extras all of them stay null.
     */
    private void readIntentExtras() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            extras = data;
            phone = data.getString("mPhone");
            // The phone is normalized before it is stored, and that normalized value is what the
            // request and the login use.
            phone = AppPrefs.normalizePhone(phone);
            password = data.getString("password");
            isFirstCreate = data.getString("is_first_create");

            fromWhere = data.getString("INTENT_FROMWHERE");
            companyName = data.getString("BUNDLE_CREATE_COMPANY_NAME");
        }

        // Created whether or not extras exist, so loadIndustries can always append to it.
        industryList = new ArrayList<>();
    }

    /**
     * Requests the industry list; a success appends any returned industries, and a failure shows
     * the server error, or a default message when it is empty.
     */
    private void loadIndustries() {
        ExtPersonOpenRequest request = new ExtPersonOpenRequest();
        request.type = "industry";
        NetClient.invoke(this, request, new ExtPersonOpenResponse(),
                new OpenResponseCallback<NetResult>() {
                    @Override
                    public void onResponse(NetResult result) {
                        if (result.isSuccess()) {
                            ExtPersonOpenResponse res = (ExtPersonOpenResponse) result;
                            // An empty or missing list on success leaves industryList unchanged,
                            // with no message.
                            if (!ListUtil.isEmpty(res.industries))
                                industryList.addAll(res.industries);
                        } else {
                            String errMsg = AppUtils.getString2(R.string.get_industry_type);
                            if (!StringUtils.isEmpty(result.getError())) {
                                errMsg = result.getError();
                            }
                            ToastUtils.show(CreateEnterpriseActivity.this, errMsg);
                        }
                    }
                });
    }

}
