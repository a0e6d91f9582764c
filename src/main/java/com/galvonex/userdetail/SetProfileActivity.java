/*
 * Shows and edits the signed-in user's profile: department, job title, team name, birthday, hire
 * and positive dates, identity number, bound phones and grouped contacts. onCreate builds the
 * rows, starts observing UserInfoViewModel, then initData fills the job title and user, requests
 * edit permissions into admitChangeMap and asks for the person info, while loadDeptInfo fetches
 * any pending department move in the background. When person info arrives, personInfoObserver
 * copies its fields into activity state and Me, groups contacts by type into contactGroups, fills
 * the rows, runs any scheme function from the launching intent and requests visible contacts,
 * which contactsObserver merges into contactGroups. Rows that edit a field first pass an isAdmin
 * or admitChangeMap permission check, and their results come back through onActivityResult or
 * request callbacks that change the row and local caches only on success.
 */
package com.galvonex.userdetail;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.fragment.SetBirthdayActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentRequest;
import com.dornemex.eas.eclite.message.openserver.DeptMoveInfoRequest;
import com.dornemex.eas.eclite.message.openserver.DeptMoveInfoResponse;
import com.dornemex.eas.eclite.message.openserver.SaveContactsRequest;
import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenResponse;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.sjyl.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.contact.request.ChangePositiveDateRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeBirthdayRequest;
import com.galvonex.request.ChangeHireDateRequest;
import com.galvonex.request.ChangeIdentityIdRequest;
import com.galvonex.request.ChangeUserTeamNameRequest;
import com.galvonex.request.GetAdmitChangeDataRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.utils.GuideTipHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.IntentRouter;

import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util2.ActivityLauncher;
import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import gk.TextLengthUtils;
import task.AsyncHelper;
import callback.OpenResponseCallback;
import store.LocalUserStore;
import collection.ListUtil;

/**
 * 个人信息
 */

public class SetProfileActivity extends SwipeBackActivity implements View.OnClickListener {
    private CommonListItem teamNameItem;
    private View teamNameDivider;
    private CommonListItem birthdayItem;
    private CommonListItem departmentItem;
    private CommonListItem jobItem;
    private CommonListItem qrCodeItem;
    private CommonListItem companyItem;
    private CommonListItem hireDateItem;
    private CommonListItem idCardItem;
    private CommonListItem positiveDateItem;
    private CommonListItem roleInfoItem;
    private View roleInfoDivider;

    /**
     * Replaced only by a non-empty userId from the department move response; openDepartmentSelect
     * compares it with Me's id to pick the dialog wording, so while it stays empty the wording
     * that names Me is used.
     */
    private String profileUserId = "";
    /**
     * Gets the user, the admin flag and every activity result that this activity does not handle
     * itself.
     */
    private fy.UserInfoPanel infoPanel;
    private UserInfoViewModel viewModel;
    private List<String> roleInfoList;
    private ProgressDialog progressDialog;
    /**
     * Holds the contact lists and their edit mode; receives activity results for request codes 4
     * and 8.
     */
    private hy.ContactPanel birthdayPanel;
    /**
     * Maps a contact type key to its contacts. groupContacts builds the "E", "P" and "O" lists,
     * contactsObserver prunes them and can add keys for other types, and a successful save in the
     * title bar rebuilds them.
     */
    ArrayMap<String, List<LoginContact>> contactGroups = new ArrayMap<>();
    /**
     * Flipped by the title bar right button: true from the first tap until a save request
     * succeeds.
     */
    boolean isEditingContacts = false;

    private String roleInfoText;
    private String orgId;
    private LinearLayout phoneContainer;
    private String birthday;
    private boolean isLunar;
    /**
     * Intent extra key read by handleSchemeIntent to pick an action to run once the person info
     * has loaded.
     */
    public static String schemeFunctionKey = "intent_scheme_function";
    /**
     * 1 while loadDeptInfo reports a pending department move, 0 otherwise; while it is 1,
     * non-admins get a message instead of the department picker.
     */
    private int deptStatus = 0;
    /**
     * leaderName, deputyName and pendingDeptName are filled by loadDeptInfo only when a move is
     * pending and are null before that.
     */
    private String leaderName;
    private String deputyName;
    private String pendingDeptName;
    /**
     * Request codes sent with startActivityForResult; onActivityResult routes 4 and 8 to
     * birthdayPanel and any code not listed to infoPanel.
     */
    private final int deptRequestCode = 3;
    private final int jobRequestCode = 5;
    public final int birthdayRequestCode = 7;
    /**
     * False until updateProfileFields reads Me; an admin skips every admitChangeMap check.
     */
    private boolean isAdmin;
    /**
     * Null when onCreate builds infoPanel; initCurrentUser then loads it from UserPrefs, and the
     * team name and job title updates write into it.
     */
    private User currentUser;
    /**
     * Empty until loadAdmitChangeData succeeds and merges the server map with putAll, so checks
     * made before that see no entries.
     */
    private Map<String, Boolean> admitChangeMap = new ArrayMap<>();

    /**
     * Skips a finishing activity and a dialog that was never created or is already hidden, so both
     * request callbacks can call it unconditionally.
     */
    private void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the first four and last four characters of an 18-character value and puts ten
     * asterisks in the middle, so the result is again 18 characters long. Any other length, or an
     * empty value, yields an empty string, which clears the row.
     */
    private String maskIdCard(String idCard) {
        if (!StringUtils.isEmpty(idCard) && idCard.length() == 18) {
            String first = idCard.substring(0, 4);
            String last = idCard.substring(idCard.length() - 4, idCard.length());
            return first + "**********" + last;
        } else {
            return "";
        }
    }

    /**
     * Binds the rows. The department row stays disabled until loadDeptInfo succeeds, so it cannot
     * be tapped before the move status is known.
     */
    private void initViews() {
        phoneContainer = (LinearLayout) findViewById(R.id.ll_setting_phone);
        qrCodeItem = (CommonListItem) findViewById(R.id.layout_user_qrcode);
        birthdayItem = (CommonListItem) findViewById(R.id.layout_user_birthday);
        companyItem = (CommonListItem) findViewById(R.id.layout_set_company);
        teamNameItem = (CommonListItem) findViewById(R.id.layout_set_team_name);
        departmentItem = (CommonListItem) findViewById(R.id.layout_set_department);
        idCardItem = (CommonListItem) findViewById(R.id.layout_user_idcard_number);
        hireDateItem = (CommonListItem) findViewById(R.id.layout_user_hiredate);
        positiveDateItem = (CommonListItem) findViewById(R.id.layout_user_positivedate);
        teamNameDivider = findViewById(R.id.divider_team_name);
        departmentItem.setEnabled(false);
        jobItem = (CommonListItem) findViewById(R.id.layout_set_job);
        roleInfoItem = (CommonListItem) findViewById(R.id.layout_person_roleinfo);
        roleInfoDivider = findViewById(R.id.line_person_roleinfo);

        View baseInfoLy = findViewById(R.id.layout_user_base_info);
        // For these two open_eid values the whole base info block is hidden.
        if (Me.get().open_eid.equals("18757528") || Me.get().open_eid.equals("13650959")) {
            baseInfoLy.setVisibility(View.GONE);
        }
        // A tap on the content area hides the soft keyboard.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftInput(SetProfileActivity.this);
            }
        });
        roleInfoItem.setOnClickListener(this);
        // The QR code row is hidden here although it still gets a click listener in
        // bindClickListeners.
        qrCodeItem.setVisibility(View.GONE);
    }

    /**
     * Admins skip the permission check. The current birthday and lunar flag are passed so the
     * picker can start from them, and the choice comes back in onActivityResult under
     * birthdayRequestCode.
     */
    private void openBirthdayPicker() {
        if (isAdmin || ActivityLauncher.checkEditPermission(this, IntentRouter.canEditBirthday(admitChangeMap))) {
            Intent intent = new Intent(SetProfileActivity.this, SetBirthdayActivity.class);
            intent.putExtra("extra_birthday", birthday);
            intent.putExtra("extra_islunar", isLunar);
            startActivityForResult(intent, birthdayRequestCode);
        }
    }

    private void openDepartmentSelect() {
        // With a pending move and a non-admin user, a message with the leader, deputy and target
        // department is shown in place of the picker. The first wording is used when the move
        // concerns the current user, the second inserts Me's name.
        if (deptStatus == 1 && !Me.get().isAdmin()) {
            if (Me.get().id.equals(profileUserId)) {
                DialogUtils.showMessageDialog(SetProfileActivity.this,
                        null,
                        leaderName + AppUtils.getString2(R.string.set_profile_1) + deputyName + AppUtils.getString2(R.string.set_profile_2) + pendingDeptName + AppUtils.getString2(R.string.set_profile_3),
                        AppUtils.getString2(R.string.set_profile_4),
                        null);
            } else {
                DialogUtils.showMessageDialog(SetProfileActivity.this,
                        null,
                        leaderName + AppUtils.getString2(R.string.set_profile_5) + Me.get().name + AppUtils.getString2(R.string.set_profile_6) + deputyName + AppUtils.getString2(R.string.set_profile_2) + pendingDeptName + AppUtils.getString2(R.string.set_profile_3),
                        AppUtils.getString2(R.string.set_profile_4),
                        null);
            }
        } else {
            // Opens the department chooser with the current row text and orgId; the selection
            // returns under deptRequestCode and is sent from onActivityResult.
            Intent intent = new Intent(SetProfileActivity.this, DepartmentSelectActivity.class);
            intent.putExtra("extra_from", 25);
            intent.putExtra("extra_department", departmentItem.getSingleHolder().getContentText());
            intent.putExtra("intent_edit_person_orgid", orgId);
            startActivityForResult(intent, deptRequestCode);
        }
    }

    /**
     * The confirm button carries the typed text in its view tag. Empty text clears the identity
     * number on the server, a length other than 18 only shows a toast, and exactly 18 characters
     * are sent.
     */
    private void showIdCardDialog() {
        DialogUtils.showInputDialog(SetProfileActivity.this,
                AppUtils.getString2(R.string.set_profile_7),
                "",
                "",
                AppUtils.getString2(R.string.set_profile_8), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideSoftInput(SetProfileActivity.this);
                    }
                },
                AppUtils.getString2(R.string.set_profile_4),
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        final String edite = (String) v.getTag();
                        ActivityUtils.hideSoftInput(SetProfileActivity.this);
                        if (StringUtils.isEmpty(edite)) {
                            changeIdentityId("");
                        } else if (edite.length() != 18) {
                            ToastUtils.show(SetProfileActivity.this, getString(R.string.toast_37));
                        } else {
                            changeIdentityId(edite);
                        }
                    }
                }
                , false);
    }

    /**
     * Passes the current job row text; the new title returns under jobRequestCode.
     */
    private void openJobEdit() {
        Intent intent = new Intent(SetProfileActivity.this, SetMyJobActivity.class);
        intent.putExtra("extra_setjob", jobItem.getSingleHolder().getContentText());
        startActivityForResult(intent, jobRequestCode);
    }

    /**
     * Called from personInfoObserver, so the same launching intent is handled again on each person
     * info update. Only the department action checks permission here; the birthday action is
     * checked inside openBirthdayPicker, and unknown values do nothing.
     */
    private void handleSchemeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String function = intent.getStringExtra(schemeFunctionKey);
        if (StringUtils.isEmpty(function)) {
            return;
        }
        if ("avatar".equals(function)) {
            infoPanel.pickAvatar();
        } else if ("dept".equals(function)) {
            if (isAdmin || ActivityLauncher.checkEditPermission(SetProfileActivity.this, IntentRouter.canEditDepartment(admitChangeMap))) {
                openDepartmentSelect();
            }
        } else if ("phone".equals(function)) {
            AccountAndSafeActivity.start(this);
        } else if ("username".equals(function)) {
            infoPanel.editUserName();
        } else if ("birthday".equals(function)) {
            openBirthdayPicker();
        }
    }

    /**
     * Phones are drawn first; a user already held in currentUser is kept, otherwise it is read
     * from UserPrefs, then passed to infoPanel.
     */
    private void initCurrentUser() {
        loadBindPhones();
        if (currentUser == null) {
            currentUser = UserPrefs.getUser();
        }
        infoPanel.setUser(currentUser);
        companyItem.getSingleHolder().setContentText(Me.get().getCurrentCompanyName());
    }

    private void bindClickListeners() {
        departmentItem.setOnClickListener(this);
        teamNameItem.setOnClickListener(this);
        qrCodeItem.setOnClickListener(this);
        jobItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        hireDateItem.setOnClickListener(this);
        idCardItem.setOnClickListener(this);
        positiveDateItem.setOnClickListener(this);
    }

    /**
     * Refreshes infoPanel, then shows Me's job title, or a placeholder string when it is blank.
     */
    private void initJobTitle() {
        infoPanel.refreshUserInfo();
        if (!CommonUtils.isBlank(Me.get().jobTitle)) {
            jobItem.getSingleHolder().setContentText(Me.get().jobTitle);
        } else {
            jobItem.getSingleHolder().setContentTextRes(R.string.set_profile_9);
        }
    }

    /**
     * Splits the stored comma-separated phones and drops empty entries, duplicates and the bound
     * phone. For "a,,b,a,c" with userPhone "c" the rows shown are a and b. Rows are appended to
     * phoneContainer without removing existing ones.
     */
    private void showBindPhones(String userPhone) {
        ArrayList<String> phones = new ArrayList<>();
        String phoneStr = UserPrefs.getPhones();
        String[] tmpStr = phoneStr.split(",");
        for (String aTmpStr : tmpStr) {
            if (!phones.contains(aTmpStr) && !StringUtils.isEmpty(aTmpStr) && !aTmpStr.equals(userPhone)) {
                //没有被添加进来的才添加进来
                phones.add(aTmpStr);
            }
        }
        for (int i = 0; i < phones.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.setting_phones_item, null);
            TextView tvPhone = (TextView) view.findViewById(R.id.tv_settings_phones);
            tvPhone.setText(phones.get(i));
            phoneContainer.addView(view);
        }
    }


    /**
     * Job title and user are filled from local data first; permissions and person info are then
     * requested asynchronously, and personal-space rows are hidden last.
     */
    private void initData() {
        initJobTitle();
        initCurrentUser();
        loadAdmitChangeData();
        loadUserInfo();
        hidePersonalSpaceItems();
    }


    /**
     * Must run before initData, because loadUserInfo uses viewModel and its result only reaches
     * the rows through these observers, which are bound to this activity's lifecycle.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        viewModel.getPersonInfoData().observe(this, personInfoObserver);
        viewModel.getVisibleContactsData().observe(this, contactsObserver);
    }

    private void loadBindPhones() {
        showBindPhones(UserPrefs.getBindPhone());
    }

    /**
     * Fills rows from person info; it relies on birthday, isLunar and roleInfoText having been set
     * by updateProfileFields first.
     */
    private void applyPersonInfo(ArrayMap<String, List<LoginContact>> contacts, PersonInfo personInfo) {
        initJobTitle();
        refreshBirthdayText();
        // An empty or null grouping hides the contact list, title and divider and leaves
        // contactGroups unchanged.
        if (contacts == null || contacts.isEmpty()) {
            birthdayPanel.contactListView.setVisibility(View.GONE);
            birthdayPanel.contactTitleView.setVisibility(View.GONE);
            birthdayPanel.contactDividerView.setVisibility(View.GONE);
        } else {
            // The grouped map becomes contactGroups, so later contactsObserver merges and edits
            // work on this same map.
            contactGroups = contacts;
            birthdayPanel.setContacts(contacts);
        }
        if (!StringUtils.isEmpty(roleInfoText)) {
            roleInfoDivider.setVisibility(View.VISIBLE);
            roleInfoItem.setVisibility(View.VISIBLE);
            roleInfoItem.getSingleHolder().setContentText(roleInfoText);
        } else {
            roleInfoDivider.setVisibility(View.GONE);
            roleInfoItem.setVisibility(View.GONE);
        }
        // In personal space the role row is hidden even when role text exists.
        if (UserPrefs.isPersonalSpace()) {
            roleInfoItem.setVisibility(View.GONE);
        }
        birthdayPanel.updateEditState(isEditingContacts);
        // A hire date is written only when non-empty, so an empty value leaves the row's previous
        // text.
        if (!StringUtils.isEmpty(personInfo.hireDate)) {
            hireDateItem.getSingleHolder().getContentView().setText(personInfo.hireDate);
        }
        // An empty positive date shows the not-set string in its place.
        if (!TextUtils.isEmpty(personInfo.positiveDate)) {
            positiveDateItem.getSingleHolder().getContentView().setText(personInfo.positiveDate);
        } else {
            positiveDateItem.getSingleHolder().getContentView().setText(AppUtils.getString2(R.string.navorg_unsetting));
        }
        // The team name row and divider are hidden when the name is empty or the user is in
        // personal space.
        if (StringUtils.isEmpty(personInfo.name) || UserPrefs.isPersonalSpace()) {
            teamNameItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        } else {
            teamNameItem.setVisibility(View.VISIBLE);
            teamNameItem.getSingleHolder().getContentView().setText(personInfo.name);
        }
        // The identity number is shown as received; masking applies only after a change made
        // through changeIdentityId.
        if (!StringUtils.isEmpty(personInfo.identityId)) {
            idCardItem.getSingleHolder().getContentView().setText(personInfo.identityId);
        }
    }

    /**
     * A non-empty list is split into "E", "P" and "O" lists; nulls and other types are skipped,
     * and the whole input list is stored as JSON in UserPrefs. Null or empty input falls back to
     * the contacts stored earlier as JSON. For [E1, null, O named x, P1, O named x] the result is
     * E:[E1], P:[P1], O:[x, x] and otherContactNames is [x].
     */
    private ArrayMap<String, List<LoginContact>> groupContacts(List<LoginContact> contacts) {
        ArrayMap<String, List<LoginContact>> contactsGroup;
        if (contacts != null && !contacts.isEmpty()) {
            contactsGroup = new ArrayMap<>();
            List<LoginContact> mecontacts = new ArrayList<>();
            List<LoginContact> phonecontacts = new ArrayList<>();
            List<LoginContact> otherContacts = new ArrayList<>();
            // The name list is static, so it is shared by every instance of this activity. It is emptied and
            // rebuilt on each non-empty load, and it holds each non-empty "O" contact name once.
            if (otherContactNames == null) {
                otherContactNames = new ArrayList<>();
            } else {
                otherContactNames.clear();
            }
            for (int i = 0; i < contacts.size(); i++) {
                LoginContact tmContact = contacts.get(i);
                if (tmContact == null) {
                    continue;
                }
                switch (tmContact.type) {
                    case "E":
                        mecontacts.add(tmContact);
                        break;
                    case "P":
                        phonecontacts.add(tmContact);
                        break;
                    case "O":
                        // For these two open_eid values, "O" contacts named "生日" are left out of
                        // both the group and the name list. Every other eid keeps all "O" contacts.
                        if (Me.get().open_eid.equals("18757528") || Me.get().open_eid.equals("13650959")) {
                            if (!tmContact.name.equals("生日")) {
                                otherContacts.add(tmContact);
                                if (!TextUtils.isEmpty(tmContact.name) && !otherContactNames.contains(tmContact.name)) {
                                    otherContactNames.add(tmContact.name);
                                }
                            }
                        } else {
                            otherContacts.add(tmContact);
                            if (!TextUtils.isEmpty(tmContact.name) && !otherContactNames.contains(tmContact.name)) {
                                otherContactNames.add(tmContact.name);
                            }
                        }
                        break;
                }
            }
            // All three keys are put even when their lists are empty, so consumers find a list for
            // each type.
            contactsGroup.put("E", mecontacts);
            contactsGroup.put("P", phonecontacts);
            contactsGroup.put("O", otherContacts);
            // A serialization failure is ignored; the grouping is still returned.
            try {
                UserPrefs.setContactJson(new Gson().toJson(contacts));
            } catch (Exception ignored) {
            }
        } else {
            contactsGroup = LoginContact.getMyContactsFromJson();
        }
        return contactsGroup;
    }

    /**
     * Order matters: updateProfileFields sets Me and the birthday state that applyPersonInfo
     * reads, and visible contacts are requested only after contactGroups holds the fresh grouping
     * that contactsObserver merges into. A null value only hides the team name row in personal
     * space.
     */
    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {

        @Override
        public void onChanged(@Nullable PersonInfo personInfo) {
            if (personInfo != null) {
                updateProfileFields(personInfo);
                List<LoginContact> contacts = personInfo.getAllContacts();
                ArrayMap<String, List<LoginContact>> contactsGroup = groupContacts(contacts);
                applyPersonInfo(contactsGroup, personInfo);
                handleSchemeIntent(getIntent());
                viewModel.loadVisibleContacts(Me.get().id);
            } else if (UserPrefs.isPersonalSpace()) {
                teamNameItem.setVisibility(View.GONE);
                teamNameDivider.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Copies org, role and birthday data into fields, reads the admin flag from Me and passes it
     * to infoPanel, after syncMeFromPerson has updated Me.
     */
    private void updateProfileFields(PersonInfo personInfo) {
        orgId = personInfo.orgId;
        roleInfoText = personInfo.roleInfoStr;
        roleInfoList = personInfo.roleInfo;
        isAdmin = Me.get().isAdmin();
        syncMeFromPerson(personInfo);
        infoPanel.setAdmin(isAdmin);
        birthday = personInfo.birthday;
        isLunar = personInfo.isLunar;
    }

    /**
     * An empty birthday sends nothing. The fields change only after the server accepts, then
     * refreshBirthdayText redraws the row; failures show the server message.
     */
    private void changeBirthday(final String birthday, final boolean isLunar) {
        if (StringUtils.isEmpty(birthday)) {
            return;
        }
        ChangeBirthdayRequest request = new ChangeBirthdayRequest(birthday, isLunar,
                new Response.Callback<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        SetProfileActivity.this.birthday = birthday;
                        SetProfileActivity.this.isLunar = isLunar;
                        refreshBirthdayText();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.show(SetProfileActivity.this, exception.getErrorMessage());
                    }
                });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * An empty date sends nothing; the row shows the new date only after success.
     */
    private void changeHireDate(final String hireDate) {
        if (StringUtils.isEmpty(hireDate)) {
            return;
        }
        ChangeHireDateRequest request = new ChangeHireDateRequest(new Response.Callback<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(SetProfileActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                hireDateItem.getSingleHolder().getContentView().setText(hireDate);
            }
        });
        request.setHireDate(hireDate);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * An empty value is sent too and clears the number. On success the row shows the masked value,
     * and an 18-character number also fills an empty birthday row from characters 7 to 14 as a
     * solar date.
     */
    private void changeIdentityId(final String identityId) {
        ChangeIdentityIdRequest request = new ChangeIdentityIdRequest(new Response.Callback<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(SetProfileActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                idCardItem.getSingleHolder().getContentView().setText(maskIdCard(identityId));
                if (!StringUtils.isEmpty(identityId) && identityId.length() == 18) {
                    // The empty row text is what refreshBirthdayText leaves when no birthday is
                    // set, so an existing birthday is never overwritten.
                    if (StringUtils.isEmpty(birthdayItem.getSingleHolder().getContentView().getText().toString())) {
                        // Birth date digits (yyyyMMdd) taken from the identity number
                        String bir = identityId.substring(6, 14);
                        if (StringUtils.isNumeric(bir)) {
                            // Regroups the eight digits as yyyy-MM-dd, e.g. 19900307 becomes
                            // 1990-03-07, the format refreshBirthdayText splits on dashes.
                            bir = bir.substring(0, 4) + "-" + bir.substring(4, 6) + "-" + bir.substring(6, bir.length());
                            changeBirthday(bir, false);
                        }
                    }

                }
            }
        });
        request.setIdentityId(identityId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * No empty check here; both date pickers always pass a full date string.
     */
    private void changePositiveDate(final String positiveDate) {
        ChangePositiveDateRequest request = new ChangePositiveDateRequest(new Response.Callback<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(SetProfileActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                positiveDateItem.getSingleHolder().getContentView().setText(positiveDate);
            }
        });
        request.setPositiveDate(positiveDate);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Failures are ignored and the map keeps its earlier entries; success merges new entries over
     * existing keys.
     */
    private void loadAdmitChangeData() {
        GetAdmitChangeDataRequest request = new GetAdmitChangeDataRequest(
                new Response.Callback<Map<String, Boolean>>() {
                    @Override
                    protected void onFail(NetworkException exception) {

                    }

                    @Override
                    protected void onSuccess(Map<String, Boolean> result) {
                        admitChangeMap.putAll(result);
                    }
                });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Splits on dashes and parses exactly three parts; any other shape falls back to 1970-1-1. A
     * solar "1990-3-7" shows as 1990年3月7日; a lunar one gets the lunar title and is built from a
     * zero-based month, so 3 is passed as 2.
     */
    private void refreshBirthdayText() {
        if (StringUtils.isEmpty(birthday)) {
            // An empty birthday shows a placeholder hint (the row's text stays empty, which the
            // identity number change reads) and leaves the row title as it was.
            birthdayItem.getSingleHolder().setContentText("");
            birthdayItem.getSingleHolder().getContentView().setHint(AppUtils.getString2(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        } else {
            String[] dateArray = birthday.split("-");
            int year = 1970;
            int month = 1;
            int day = 1;
            if (dateArray.length == 3) {
                year = Integer.parseInt(dateArray[0]);
                month = Integer.parseInt(dateArray[1]);
                day = Integer.parseInt(dateArray[2]);
            }
            if (isLunar) {
                birthdayItem.getSingleHolder().setTitleText(AppUtils.getString2(R.string.contact_tag_nlsr));
                ChineseCalendar chineseCalendar = new ChineseCalendar(year, month - 1, day);

                String lunar = chineseCalendar.getLunarDetailString();
                birthdayItem.getSingleHolder().setContentText(lunar);
            } else {
                birthdayItem.getSingleHolder().setTitleText(AppUtils.getString2(R.string.contact_tag_glsr));
                String solar = year + "年" + month + "月" + day + "日";
                birthdayItem.getSingleHolder().setContentText(solar);
            }
        }
    }

    /**
     * Starts at today's date. DatePicker months are zero-based, hence the +1, and no zero padding
     * is added, so month 0 and day 5 give "<year>-1-5".
     */
    private void showHireDatePicker(final TextView view) {
        Calendar calendar = Calendar.getInstance();
        x9.CustomDatePickerDialog datePickerDialog = new x9.CustomDatePickerDialog(SetProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view1, int year, int month, int dayOfMonth) {
                if (view != null) {
                    String str = year + "-" + (month + 1) + "-" + dayOfMonth;
                    changeHireDate(str);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Personal space hides the company-related rows; it runs after data loading starts, and
     * applyPersonInfo repeats the role and team name hiding when the data arrives.
     */
    private void hidePersonalSpaceItems() {
        if (UserPrefs.isPersonalSpace()) {
            roleInfoItem.setVisibility(View.GONE);
            departmentItem.setVisibility(View.GONE);
            companyItem.setVisibility(View.GONE);
            teamNameItem.setVisibility(View.GONE);
            jobItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Same date format as the hire date picker; the chosen date goes to changePositiveDate, and
     * the passed view is only checked for null.
     */
    private void showPositiveDatePicker(final TextView view) {
        Calendar calendar = Calendar.getInstance();
        x9.CustomDatePickerDialog datePickerDialog = new x9.CustomDatePickerDialog(SetProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view1, int year, int month, int dayOfMonth) {
                if (view != null) {
                    String str = year + "-" + (month + 1) + "-" + dayOfMonth;
                    changePositiveDate(str);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Reuses one dialog instance and only updates its message; a touch outside does not dismiss
     * it.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * First removes from every group the contacts whose publicid is neither empty nor VIRTUAL,
     * then appends each visible contact to the list for its type, creating a list for a new type.
     * With O = [a with empty publicid, b with publicid p1] and visible [c of type O], O becomes
     * [a, c]. A null list changes nothing, and an empty list prunes without redrawing the panel.
     */
    private Observer<List<LoginContact>> contactsObserver = new Observer<List<LoginContact>>() {
        @Override
        public void onChanged(@Nullable List<LoginContact> contacts) {
            if (contactGroups == null || contactGroups.isEmpty()) {
                Logger.log("mVisibleContactObserver onChanged contactdatas is empty!");
            }
            if (contacts == null) {
                return;
            }
            for (int i = 0; i < contactGroups.size(); i++) {
                List<LoginContact> data = contactGroups.valueAt(i);
                if (!ListUtil.isEmpty(data)) {
                    for (Iterator<LoginContact> it = data.iterator(); it.hasNext(); ) {
                        LoginContact tmp = it.next();
                        if (StringUtils.isEmpty(tmp.publicid) ||
                                "VIRTUAL".equals(tmp.publicid)) {
                        } else {
                            it.remove();
                        }
                    }
                }
            }
            if (!contacts.isEmpty()) {
                for (int i = 0; i < contacts.size(); i++) {
                    LoginContact contact = contacts.get(i);
                    List<LoginContact> tmpContactList = contactGroups.get(contact.type);
                    if (tmpContactList != null) {
                        tmpContactList.add(contact);
                    } else {
                        List<LoginContact> tmpGroup = new ArrayList<>();
                        tmpGroup.add(contact);
                        contactGroups.put(contact.type, tmpGroup);
                    }
                }
                birthdayPanel.setContacts(contactGroups);
            }
        }
    };

    /**
     * Prefilled with the current team name. Text over 100 by TextLengthUtils.getLength shows a
     * toast, blank text shows a message, and unchanged text sends no request.
     */
    private void showTeamNameDialog() {
        DialogUtils.showInputDialog(SetProfileActivity.this,
                AppUtils.getString2(R.string.input_team_name),
                "",
                teamNameItem.getSingleHolder().getContentText(),
                AppUtils.getString2(R.string.cancel), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideSoftInput(SetProfileActivity.this);
                    }
                },
                AppUtils.getString2(R.string.confirm),
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideSoftInput(SetProfileActivity.this);
                        String content = (String) v
                                .getTag();
                        if (TextLengthUtils.getLength(content) > 100) {
                            ToastUtils.show(SetProfileActivity.this, getResources().getString(R.string.contact_name_length_100));
                            return;
                        }
                        if (CommonUtils.isBlank(content)) {
                            showEmptyTeamNameDialog();
                            return;
                        }
                        if (!teamNameItem.getSingleHolder().getContentText().equals(content)) {
                            changeTeamName(content);
                        }
                    }
                }, false);
    }


    /**
     * Copies seven person fields into Me and persists it with Me.put, so later reads such as
     * initJobTitle and loadDeptInfo see server values.
     */
    private void syncMeFromPerson(PersonInfo person) {
        if (person == null) {
            return;
        }
        Me.get().department = person.department;
        Me.get().jobNo = person.jobNo;
        Me.get().jobTitle = person.jobTitle;
        Me.get().name = person.name;
        Me.get().userName = person.userName;
        Me.get().photoUrl = person.photoUrl;
        Me.get().gender = person.gender;
        Me.put(Me.get());
    }

    /**
     * A progress dialog covers the request and both callbacks dismiss it. On success the new name
     * is written to currentUser and UserPrefs, Me, LocalUserStore, the cached PersonDetail and the
     * row.
     */
    private void changeTeamName(final String newName) {
        showProgress(AppUtils.getString2(R.string.edit_colleague_info_3));
        ChangeUserTeamNameRequest request = new ChangeUserTeamNameRequest(new Response.Callback<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
                dismissProgressDialog();
                rc.ToastHelper.show(SetProfileActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                dismissProgressDialog();
                if (currentUser != null) {
                    currentUser.name = newName;
                    UserPrefs.setUser(currentUser);
                }
                Me.get().name = newName;
                LocalUserStore.getInstance().putString("xt_me_name", newName);
                PersonDetail person = Cache
                        .getPersonDetail(Me.get().id);
                if (person != null) {
                    person.name = newName;
                    Cache.updatePersonDetail(person);
                }
                teamNameItem.getSingleHolder().setContentText(newName);
            }
        });
        request.setName(newName);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * The right button exists only outside personal space. The first tap puts the contact panel in
     * edit mode; the next tap saves the edited contacts and leaves edit mode only when the server
     * reports success.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.set_profile_10);
        if (!UserPrefs.isPersonalSpace()) {
            titleBar.setRightBtnText(AppUtils.getString2(R.string.set_profile_11));
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEditingContacts) {
                        titleBar.setRightBtnText(R.string.set_profile_12);
                        birthdayPanel.switchEditMode(!isEditingContacts);
                        isEditingContacts = !isEditingContacts;
                    } else {
                        final List<LoginContact> contacts = birthdayPanel.getEditedContacts();
                        // A null edit result keeps the panel in edit mode and sends nothing.
                        if (contacts == null)
                            return;

                        SaveContactsRequest req = new SaveContactsRequest();
                        req.eid = LocalUserStore.getInstance().getOpenEid();
                        req.contacts = contacts;
                        NetClient.sendRequest(SetProfileActivity.this, req, new ExtPersonOpenResponse(), new OpenResponseCallback<NetResult>() {
                            @Override
                            public void onResponse(NetResult result) {
                                // A failed save leaves edit mode, the button text and
                                // contactGroups as they were, so the user can tap save again.
                                if (!result.isOk())
                                    return;
                                ActivityUtils.hideSoftInput(SetProfileActivity.this);
                                titleBar.setRightBtnText(R.string.set_profile_11);
                                birthdayPanel.switchEditMode(false);
                                // Only a non-empty result rebuilds the "E", "P" and "O" groups,
                                // dropping other types, and stores the JSON; an empty result still
                                // leaves edit mode.
                                if (!contacts.isEmpty()) {
                                    contactGroups.clear();
                                    List<LoginContact> mecontacts = new ArrayList<>();
                                    List<LoginContact> phonecontacts = new ArrayList<>();
                                    List<LoginContact> otherContacts = new ArrayList<>();
                                    for (int i = 0; i < contacts.size(); i++) {
                                        LoginContact contact = contacts.get(i);
                                        if (contact == null) {
                                            continue;
                                        } else {
                                            switch (contact.type) {
                                                case "E":
                                                    mecontacts.add(contact);
                                                    break;
                                                case "P":
                                                    phonecontacts.add(contact);
                                                    break;
                                                case "O":
                                                    otherContacts.add(contact);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    contactGroups.put("E", mecontacts);
                                    contactGroups.put("P", phonecontacts);
                                    contactGroups.put("O", otherContacts);
                                    birthdayPanel.setContacts(contactGroups);
                                    try {
                                        UserPrefs.setContactJson(new Gson().toJson(contacts));
                                    } catch (Exception e) {

                                    }
                                    // Clearing touches only the returned list; the groups already
                                    // hold their own new lists.
                                    contacts.clear();
                                }
                                isEditingContacts = !isEditingContacts;
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Names of the "O" type contacts collected from the last loaded contact list.
     */
    public static List<String> otherContactNames;

    public static String INTENT_FEEDBACK_CONTACT = "intent_feedback_contact";

    /**
     * Results other than RESULT_OK are ignored. Any exception thrown while handling a result is
     * logged and swallowed, so the activity stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (deptRequestCode == requestCode) {
                // departmentNames is sent from the "department_names" extra and departmentIds from
                // "department_id".
                String ids = data.getStringExtra("department_names");
                String names = data.getStringExtra("department_name");
                String nameIds = data.getStringExtra("department_id");
                SettingDepartmentRequest request = new SettingDepartmentRequest();
                request.setOid(Me.get().oId);
                // A fresh 16-character random nonce is sent with each department update.
                String nonce = CommonUtils.randomString(16);
                request.eid = Me.get().open_eid;
                request.nonce = nonce;
                request.departmentNames = ids;
                request.departmentIds = nameIds;

                NetClient.sendRequest(this, request, new SettingDepartmentResponse(), new OpenResponseCallback<NetResult>() {

                    @Override
                    public void onResponse(NetResult result) {
                        // After success the move status is fetched again so the row shows the
                        // pending move or the new department.
                        if (isFinishing()) return;
                        if (result.isOk()) {
                            loadDeptInfo();
                        }
                    }
                });
            } else if (4 == requestCode || 8 == requestCode) {
                birthdayPanel.handleActivityResult(requestCode, data);
            } else if (jobRequestCode == requestCode) {
                // The sub-activity returns the new title, which this branch writes to currentUser,
                // UserPrefs, Me, LocalUserStore, the cached PersonDetail and the row.
                String jobName = data.getStringExtra("jobname");
                currentUser.job_title = jobName;
                UserPrefs.setJobTitle(jobName);
                Me.get().jobTitle = jobName;
                LocalUserStore.getInstance().putString("xt_me_jobTitle", jobName);
                PersonDetail person = Cache.getPersonDetail(Me.get().id);
                if (person != null) {
                    person.jobTitle = jobName;
                    Cache.updatePersonDetail(person);
                }
                jobItem.getSingleHolder().setContentText(jobName);
            } else if (birthdayRequestCode == requestCode) {
                // Only a non-empty birthday is sent; the row changes after the server accepts it.
                String selectedBirthDay = data.getStringExtra("extra_birthday");
                boolean selectedIsLunar = data.getBooleanExtra("extra_islunar", false);
                if (!StringUtils.isEmpty(selectedBirthDay)) {
                    changeBirthday(selectedBirthDay, selectedIsLunar);
                }

            } else {
                infoPanel.handleActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Log.e("weibo", "ACT_StatusNew onActivityResult Exception", e);
        }
    }

    /**
     * The intent is used only by the role and QR code branches; every other row either passes a
     * permission check or, for the birthday, checks inside openBirthdayPicker.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.layout_person_roleinfo) {
            intent.setClass(this, SetMyJobActivity.class);
            intent.putExtra("intent_roleinfo_data", (Serializable) roleInfoList);
            intent.putExtra("intent_is_from_roleinfo", true);
            startActivity(intent);
        } else if (id == R.id.layout_user_birthday) {
            openBirthdayPicker();
        } else if (id == R.id.layout_user_qrcode) {
            intent.putExtra("intent_is_from_person_qrcode", true);
            intent.setClass(this, MyNameCardActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_set_department) {
            if (isAdmin || ActivityLauncher.checkEditPermission(SetProfileActivity.this, IntentRouter.canEditDepartment(admitChangeMap))) {
                openDepartmentSelect();
            }

        } else if (id == R.id.layout_set_job) {
            if (isAdmin || ActivityLauncher.checkEditPermission(SetProfileActivity.this, IntentRouter.canEditJobTitle(admitChangeMap))) {
                openJobEdit();
            }

        } else if (id == R.id.layout_set_team_name) {
            if (isAdmin || ActivityLauncher.checkEditPermission(SetProfileActivity.this, IntentRouter.canEditTeamName(admitChangeMap))) {
                openTeamNameEdit();
            }

        } else if (id == R.id.layout_user_hiredate) {
            if (isAdmin || ActivityLauncher.checkEditPermission(SetProfileActivity.this, IntentRouter.canEditHireDate(admitChangeMap))) {
                showHireDatePicker(hireDateItem.getSingleHolder().getContentView());
            }

        } else if (id == R.id.layout_user_idcard_number) {
            if (isAdmin || ActivityLauncher.checkEditPermission(SetProfileActivity.this, IntentRouter.canEditIdentityId(admitChangeMap))) {
                showIdCardDialog();
            }

        } else if (id == R.id.layout_user_positivedate) {
            if (isAdmin || ActivityLauncher.checkEditPermission(SetProfileActivity.this, IntentRouter.canEditPositiveDate(admitChangeMap))) {
                showPositiveDatePicker(hireDateItem.getSingleHolder().getContentView());
            }
        }

    }

    /**
     * birthdayPanel and infoPanel are created before the rows are bound; at that point currentUser
     * is null and isAdmin is false, and infoPanel gets the real values later through setUser and
     * setAdmin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_setting);
        birthdayPanel = new hy.ContactPanel(this);
        infoPanel = new fy.UserInfoPanel(this, currentUser, admitChangeMap, isAdmin);
        initViews();
        setStatusBarBgColor(R.color.bg1);
        initActionBar(this);
        initViewModel();
        initData();
        bindClickListeners();
        loadDeptInfo();
        // Posting through the decor view delays the guide tip until after the first layout pass,
        // so its anchor row has been measured.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(tipRunnable);
            }
        });

    }

    /**
     * Holds the id of the latest loadDeptInfo task; each call overwrites it, so onDestroy cancels
     * only the most recent one.
     */
    private int loadTaskId = -1;
    private Handler mainHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncHelper.getInstance().getTaskManager().cancel(loadTaskId, true);
    }

    /**
     * The department-change tip is anchored to the birthday row's content view and is skipped in
     * personal space.
     */
    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!UserPrefs.isPersonalSpace()) {
                GuideTipHelper.showTip(R.layout.edit_colleague_change_dept_tip,
                        R.id.layout_add_deptmanager_dialog,
                        birthdayItem.getSingleHolder().getContentView());
            }

        }
    };

    private void openTeamNameEdit() {
        showTeamNameDialog();
    }

    /**
     * Runs the move-info request in the background and keeps the response in the callback's field
     * for onSuccess. Failures are ignored, so the department row stays disabled if the first call
     * fails. Status 1 records a pending move and colors the row; any other status shows Me's
     * department or a placeholder.
     */
    private void loadDeptInfo() {
        loadTaskId = AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<Object>() {
            DeptMoveInfoResponse response;

            @Override
            public void onFail(Object object, AbsException e) {

            }

            @Override
            public void doInBackground(Object object) throws AbsException {
                DeptMoveInfoRequest request = new DeptMoveInfoRequest();
                response = new DeptMoveInfoResponse();
                NetClient.execute(request, response);
            }

            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                //要移动的部门
                if (response.status == 1) {
                    deptStatus = 1;
                    if (!StringUtils.isEmpty(response.targetDeptName)) {
                        // The row shows the target department with a moving suffix, or a fallback
                        // string when no target name is returned.
                        departmentItem.getSingleHolder().setContentText(response.targetDeptName + AppUtils.getString2(R.string.moving));
                        pendingDeptName = response.targetDeptName;
                    } else {
                        departmentItem.getSingleHolder().setContentText(AppUtils.getString2(R.string.edit_colleague_info_10));
                        pendingDeptName = "";
                    }
                    departmentItem.getSingleHolder().setContentTextColor(getResources().getColor(R.color.fc5));
                    if (!StringUtils.isEmpty(response.leaderName)) {
                        leaderName = response.leaderName;
                    } else {
                        leaderName = "";
                    }
                    if (!StringUtils.isEmpty(response.deputyName)) {
                        deputyName = response.deputyName;
                    } else {
                        // A missing deputy name is replaced by a resource string so the dialog
                        // text in openDepartmentSelect still reads fully.
                        deputyName = AppUtils.getString2(R.string.edit_colleague_info_9);
                    }
                    if (!StringUtils.isEmpty(response.userId)) {
                        profileUserId = response.userId;
                    }
                } else {
                    departmentItem.getSingleHolder().setContentText(StringUtils.isEmpty(Me.get().department) ? AppUtils.getString2(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text) : Me.get().department);
                    deptStatus = 0;
                }
                departmentItem.setEnabled(true);
            }
        });
    }

    /**
     * The result is delivered to personInfoObserver through the view model.
     */
    private void loadUserInfo() {
        viewModel.loadPersonInfo(Me.get().id);
    }

    /**
     * Shown when the confirmed team name is blank; nothing is sent.
     */
    private void showEmptyTeamNameDialog() {
        DialogUtils.showMessageDialog(SetProfileActivity.this,
                null,
                AppUtils.getString2(R.string.input_right_team_name),
                AppUtils.getString2(R.string.confirm),
                null);
    }

}
