/*
 * Shows and edits a company's organization settings: name, logo, member count, whether people may
 * join or be invited, whether member counts are shown, the watermark and the company-wide group.
 * onCreate binds the views and fills the switches from Cache and TeamConfig. It then requests
 * company info and overwrites those values with the server's. The switches themselves are not
 * clickable; taps land on their row layouts and go through onClick, which sends a request and
 * moves the switch only once the server answers. Renaming, the organization structure and picking
 * a new manager are separate screens opened for a result, and each result is handled in
 * onActivityResult.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.TeamOperateModel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.NavOrgManagePresenter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.CompanyInfoRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyInfoResponse;
import com.dornemex.eas.eclite.message.openserver.CompanyParamRequest;
import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenResponse;
import com.dornemex.eas.eclite.message.openserver.NavOrgSettingRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.sjyl.yzj.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.request.OpenOrCloseNetworkGroupRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import app.prefs.TeamConfig;

import java.util.List;

import callback.OpenResponseCallback;

import pb.NavOrgPresenter;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.LoadingDialogHelper;
import app.util2.PersonCache;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import rc.ToastHelper;

import image.ImageLoader;

import va.OfficeAppChecker;

import base.AppContext;

import company.CompanyManager;

import ib.EventBusHelper;

import ha.ManagerChangeEvent;

import x9.TipPopupWindow;

/**
 * Also receives TeamOperateModel callbacks; only the hand-over callbacks and onOperateFailed do
 * anything here, the others are empty.
 */
public class NavOrgManagementActivity extends SwipeBackActivity implements View.OnClickListener, TeamOperateModel.TeamOperateCallback, OfficeAppChecker {
    LinearLayout rootNameLayout;
    LinearLayout managerAndManLayout;
    LinearLayout helpLayout;
    LinearLayout handOverTeamLayout;
    RelativeLayout allowInvitedLayout;
    RelativeLayout allowJoinLayout;
    RelativeLayout openWatermarkLayout;
    RelativeLayout personCountLayout;
    private RelativeLayout entireGroupsLayout;
    ImageView handOverTeamLine;
    private SwitchCompat allowJoinSwitch;
    private SwitchCompat allowInvitedSwitch;
    private SwitchCompat watermarkSwitch;
    private SwitchCompat personCountSwitch;
    private SwitchCompat entireGroupsSwitch;
    private ImageView pictureImage;
    private ImageView pictureTipImage;
    private TextView nameText;
    private TextView countText;
    private Button toNavogButton;
    /**
     * Replaced in loadCompanyInfo by the intent's "orgId" extra when that extra is not blank;
     * otherwise it stays empty.
     */
    String orgId = "";
    private TeamOperateModel teamOperateModel;
    private TipPopupWindow popupWindow;
    private NavOrgPresenter presenter;
    /**
     * Request code for the person picker. REQUEST_CODE_EDIT_NAME (1) is shared by the rename
     * screen and the organization structure screen.
     */
    private final int selectRequestCode = 2;
    /**
     * Id of the company-wide group. It is set from the company info response and replaced by the
     * id returned whenever the group is opened or closed; an empty id at load means the group is
     * off.
     */
    private String networkGroupId;
    private Handler handler = new Handler();
    private TitleBar titleBar;
    /**
     * Member count as text from the company info response. It is null until that response arrives,
     * and the entire-groups check then reads it as 0.
     */
    private String personCount = null;

    /**
     * Opens the person picker in single-choice mode with the organization view. The chosen person
     * is read from PersonCache in onActivityResult, not from the result Intent.
     */
    private void openPersonContactSelect() {
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUIInfo ui = new PersonContactUIInfo();
        ui.setTitle(getResources().getString(R.string.personcontactselect_default_title));
        ui.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        ui.setShowOrganizationView(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", ui);
        PersonContactResultBackType ty = new PersonContactResultBackType();
        ty.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", ty);
        intent.putExtra("is_multiple_choice", false);
        startActivityForResult(intent, selectRequestCode);
    }

    private void showDeptManagerTip() {

        // The flag is cleared before the popup is built, so the tip appears at most once for as
        // long as TeamConfig keeps the flag false.
        if (TeamConfig.isShowCreateNavOrg() == true) {
            TeamConfig.setShowCreateNavOrg(false);
            showTipPopup(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!popupWindow.isShowing()) {
                // Anchored under the manager row, 5 pixels lower.
                popupWindow.showAsDropDown(managerAndManLayout, 0, 5);
            }
        }
    }

    /**
     * Wraps showDeptManagerTip so it can be posted to a Handler instead of being called at once.
     */
    private Runnable showTipRunnable = new Runnable() {
        @Override
        public void run() {
            showDeptManagerTip();
        }
    };

    @Override
    public void onOperateFailed(String message) {
        // An empty message shows nothing.
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.showToast(NavOrgManagementActivity.this, message);
        }
    }

    @Override
    public void onTeamInfoLoaded() {

    }

    @Override
    public void onHandOverSuccess() {
        ToastUtils.showToast(NavOrgManagementActivity.this, getString(R.string.contact_move_manager_authority_success));
        // ManagerChangeEvent goes out on EventBusHelper before the screen closes, so other
        // subscribers learn that the manager changed.
        EventBusHelper.getInstance().post(new ManagerChangeEvent());
        finish();
    }

    @Override
    public void onHandOverFailed() {
        ToastUtils.showToast(NavOrgManagementActivity.this, getString(R.string.contact_move_manager_authority_fail));
    }

    @Override
    public void onQuitTeamSuccess() {

    }

    @Override
    public void onTeamInfoLoadFailed() {

    }

    @Override
    public void onDismissTeamSuccess() {

    }

    @Override
    public void onDismissTeamFailed() {

    }

    @Override
    public void onQuitTeamFailed() {

    }

    /**
     * Every call sends the join, invited and member-count values together. The value being toggled
     * comes from checked and the others come from Cache. For example, type "memberCount" with checked
     * true and Cache invited false sends allowInvited "no" and showMemberCount "yes".
     */
    private void updateNavOrgSetting(final boolean checked, final String type) {
        String o = "";
        String p = "";

        // Each branch fills o (allowInvited) and p (showMemberCount): the toggled one from
        // checked, the other from Cache.
        if (type.equals("invited")) {
            if (Cache.isShowMemberCount())
                p = "yes";
            else
                p = "no";

            Cache.isAllowJoin();

            if (checked)
                o = "yes";
            else
                o = "no";

        } else if (type.equals("join")) {
            if (Cache.isShowMemberCount())
                p = "yes";
            else
                p = "no";

            if (Cache.isAllowInvited())
                o = "yes";
            else
                o = "no";

        } else if (type.equals("memberCount")) {
            Cache.isAllowJoin();

            if (Cache.isAllowInvited())
                o = "yes";
            else
                o = "no";

            if (checked)
                p = "yes";
            else
                p = "no";

        }

        NavOrgSettingRequest request = new NavOrgSettingRequest();
        // allowJoin follows the same rule: the new value when type is "join", otherwise the cached
        // one. Example: type "invited" with Cache join true sends allowJoin "yes".
        request.allowJoin = type.equals("join") ? (checked ? "yes" : "no") : (Cache.isAllowJoin() ? "yes" : "no");
        request.allowInvited = o;
        request.showMemberCount = p;
        ExtPersonOpenResponse ext = new ExtPersonOpenResponse();
        NetClient.sendRequest(this, request, ext, new OpenResponseCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                // Cache and the switch change only on success. A failed request therefore leaves
                // both as they were, and the next tap again toggles from the last confirmed value.
                if (result.isSuccess()) {
                    if (type.equals("invited")) {
                        ToastUtils.showToast(NavOrgManagementActivity.this, NavOrgManagementActivity.this.getString(R.string.contact_navorg_setting_success));
                        Cache.setAllowInvited(checked);
                        setSwitchChecked(allowInvitedSwitch, checked);
                    } else if (type.equals("join")) {
                        ToastUtils.showToast(NavOrgManagementActivity.this, NavOrgManagementActivity.this.getString(R.string.contact_navorg_setting_success));
                        Cache.setAllowJoin(checked);
                        setSwitchChecked(allowJoinSwitch, checked);
                    } else if (type.equals("memberCount")) {
                        ToastUtils.showToast(NavOrgManagementActivity.this, NavOrgManagementActivity.this.getString(R.string.contact_navorg_setting_success));
                        Cache.setShowMemberCount(checked);
                        setSwitchChecked(personCountSwitch, checked);
                    }
                } else {
                    // The server's error text replaces the default message when it is not empty.
                    String error = NavOrgManagementActivity.this.getString(R.string.contact_navorg_deptsetting_fail);
                    if (!StringUtils.isEmpty(result.getError()))
                        error = result.getError();

                    ToastUtils.showToast(NavOrgManagementActivity.this, error);
                }
            }
        });
    }

    private void setSwitchChecked(SwitchCompat switchView, boolean checked) {
        switchView.setChecked(checked);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED to the caller, as the title bar's back button does.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * editCompanyName passes the literal 1, so rename results and organization structure results
     * share this one case in onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_NAME = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_department_managerandman:
                // Without a network only a toast appears and the structure screen is not opened.
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    ToastHelper.show(NavOrgManagementActivity.this, getString(R.string.colleague_fragment_error_network));
                    return;
                }
                openOrganStructure();
                break;
            case R.id.ll_department_manager_help:
                Intent intent = new Intent(NavOrgManagementActivity.this, InviteWebImportActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_department_picture:
                // Logo picking is left to the presenter; request codes other than 1 and 2 are
                // passed back to it in onActivityResult.
                presenter.pickLogo();
                break;
            case R.id.tv_department_name:
                editCompanyName();
                break;
            case R.id.rl_allow_join: {
                // Sends the opposite of the cached value. For example, Cache join false sends
                // allowJoin "yes".
                updateNavOrgSetting(!Cache.isAllowJoin(), "join");
            }
            break;

            case R.id.rl_allow_invited: {
                updateNavOrgSetting(!Cache.isAllowInvited(), "invited");
            }
            break;
            case R.id.rl_open_watermark: {
                // A custom watermark cannot be switched here. The dialog explains why, and the
                // switch is held checked without sending any request.
                if (TeamConfig.isCustomWatermark()) {
                    DialogUtils.showTipDialog(this, null, getString(R.string.navorg_manager_custom_watermark_enable),
                            getString(R.string.sure), null);
                    watermarkSwitch.setChecked(true);
                    return;
                }
                setWatermarkEnabled();
            }
            break;
            case R.id.rl_show_entire_groups: {
                // the member count is only known once the company info has loaded
                int number = TextUtils.isEmpty(personCount) ? 0 : Integer.parseInt(personCount);
                // Example: "2500" parses to 2500, which is above 2000, so only the error toast
                // shows. "2000", or a count that has not loaded yet (0), passes on to the toggle.
                if (number != 0 && number > 2000) {
                    ToastUtils.showToast(this, getString(R.string.contact_network_group_error1));
                    return;
                }

                // The target is the opposite of TeamConfig's flag, which loadCompanyInfo sets from
                // whether a group id came back.
                boolean isOpen = TeamConfig.isOpenNetWorkGroup();
                confirmNetworkGroupOpen(networkGroupId, !isOpen);
            }
            break;
            case R.id.rl_show_navorg_personcount: {
                updateNavOrgSetting(!Cache.isShowMemberCount(), "memberCount");
            }
            break;
            case R.id.ll_hand_over_team: {
                // The picker opens only after this confirmation; the transfer itself starts in
                // onActivityResult once a person is chosen.
                DialogUtils.showConfirmDialog(this, getString(R.string.contact_navorg_manage_move_manager_power),
                        getString(R.string.contact_move_navorg_manage_content), getString(R.string.cancel), null, getString
                                (R.string.extfriend_recommend_confirm), new MyDialogBase.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(View view) {
                                openPersonContactSelect();
                            }
                        });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens the structure screen in edit mode. Its result uses REQUEST_CODE_EDIT_NAME, where
     * RESULT_OK with a non-empty "intent_old_companyName" replaces the shown name.
     */
    public void openOrganStructure() {
        Intent intent = new Intent();
        intent.putExtra("intent_is_editModel", true);
        intent.setClass(this, OrganStructureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_EDIT_NAME);
    }

    @Override
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);
        titleBar.setTopTitle(R.string.contact_navorg_management);
        String left_string = getString(R.string.nav_back);
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE"))) {
                left_string = "";
            }
        }
        // The left button shows only the back icon, with empty text.
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with RESULT_CANCELED, the same as the hardware back button.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Builds a new full-screen, non-focusable popup with a transparent background from the given
     * layout and view ids. It replaces any earlier window held in popupWindow.
     */
    private void showTipPopup(int id, int showId) {
        popupWindow = new TipPopupWindow(AppContext.getContext(), WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim, id, showId);
        popupWindow.getTipText().setText(getResources().getString(R.string.navorg_manager_tips));
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadCompanyInfo and bindListeners because both use the views.
        // teamOperateModel must exist before a picker result reaches onActivityResult, since that
        // result calls transferManager on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_navorg_management);
        initTitleBar();
        initViews();
        loadCompanyInfo();
        initPresenter();
        bindListeners();
        teamOperateModel = new TeamOperateModel();
        teamOperateModel.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the model stops calling back into this destroyed activity.
        teamOperateModel.unregister(this);
    }

    private void initPresenter() {
        presenter = new NavOrgManagePresenter(this);
        presenter.attachView(this);
    }

    protected void bindListeners() {
        managerAndManLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        handOverTeamLayout.setOnClickListener(this);

        allowJoinLayout.setOnClickListener(this);
        allowInvitedLayout.setOnClickListener(this);
        personCountLayout.setOnClickListener(this);

        nameText.setOnClickListener(this);
        openWatermarkLayout.setOnClickListener(this);
        pictureImage.setOnClickListener(this);
        entireGroupsLayout.setOnClickListener(this);

        // Each switch listener copies any change of its switch into Cache, including changes made
        // by loadCompanyInfo and updateNavOrgSetting. The setSwitchChecked call passes the value
        // the switch already holds, so it causes no further change.
        allowInvitedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Cache.setAllowInvited(isChecked);
                setSwitchChecked(allowInvitedSwitch, isChecked);
            }
        });
        allowJoinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Cache.setAllowJoin(isChecked);
                setSwitchChecked(allowJoinSwitch, isChecked);
            }
        });

        personCountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Cache.setShowMemberCount(isChecked);
                setSwitchChecked(personCountSwitch, isChecked);
            }
        });
    }

    protected void loadCompanyInfo() {
        String tempOrgId = getIntent().getStringExtra("orgId");
        // A blank or missing extra keeps the previous orgId.
        if (!StringUtils.isBlank(tempOrgId)) {
            orgId = tempOrgId;
        }

        CompanyInfoRequest request = new CompanyInfoRequest();
        final CompanyInfoResponse response = new CompanyInfoResponse();
        NetClient.sendRequest(this, request, response, new OpenResponseCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                // Server values replace the cached join, invite and count flags first, and then
                // the switches are set from Cache.
                if (result.isSuccess()) {
                    CompanyInfoResponse aid = (CompanyInfoResponse) result;
                    Cache.setAllowJoin(aid.allowJoin);
                    Cache.setAllowInvited(aid.allowInvited);
                    Cache.setShowMemberCount(aid.showMemberCount);
                    allowInvitedSwitch.setChecked(Cache.isAllowInvited());
                    allowJoinSwitch.setChecked(Cache.isAllowJoin());
                    personCountSwitch.setChecked(Cache.isShowMemberCount());
                    // Kept as text for the 2000-member check in onClick.
                    personCount = aid.memberCount;
                    countText.setText(String.format(getString(R.string.ext_146), aid.memberCount));
                    nameText.setText(aid.companyName);
                    ActivityUtils.setRightDrawable(nameText, R.drawable.navorg_edit_name);
                    ImageLoader.loadImage(NavOrgManagementActivity.this, aid.logoUrl, pictureImage, R.drawable.changeteam_tip_placeholder, true);
                    // The hand-over row and its divider show only when the company's manager id
                    // equals the current user's id; an empty manager id hides them.
                    if (StringUtils.isEmpty(aid.managerId) || !aid.managerId.equals(Me.get().getUserId())) {
                        handOverTeamLayout.setVisibility(View.GONE);
                        handOverTeamLine.setVisibility(View.GONE);
                    } else {
                        handOverTeamLayout.setVisibility(View.VISIBLE);
                        handOverTeamLine.setVisibility(View.VISIBLE);
                    }

                    // A non-empty group id marks the company-wide group as open in both TeamConfig
                    // and the switch; an empty id marks it closed.
                    networkGroupId = response.networkGroupId;
                    if (TextUtils.isEmpty(networkGroupId)) {
                        TeamConfig.setOpenNetWorkGroup(false);
                        entireGroupsSwitch.setChecked(false);
                    } else {
                        TeamConfig.setOpenNetWorkGroup(true);
                        entireGroupsSwitch.setChecked(true);
                    }

                } else {
                    // The server's error text replaces the default load-failure message when it is
                    // not empty.
                    String error = getString(R.string.navorg_error_load_companyInfo);
                    if (!StringUtils.isEmpty(result.getError()))
                        error = result.getError();

                    ToastUtils.showToast(NavOrgManagementActivity.this, error);
                }
            }
        });
    }

    protected void initViews() {
        rootNameLayout = (LinearLayout) findViewById(R.id.ll_show_rootname);
        managerAndManLayout = (LinearLayout) findViewById(R.id.ll_department_managerandman);
        helpLayout = (LinearLayout) findViewById(R.id.ll_department_manager_help);

        handOverTeamLayout = (LinearLayout) findViewById(R.id.ll_hand_over_team);
        handOverTeamLine = (ImageView) findViewById(R.id.line_hand_over_team);

        allowInvitedLayout = (RelativeLayout) findViewById(R.id.rl_allow_invited);
        allowJoinLayout = (RelativeLayout) findViewById(R.id.rl_allow_join);
        openWatermarkLayout = (RelativeLayout) findViewById(R.id.rl_open_watermark);

        allowJoinSwitch = (SwitchCompat) findViewById(R.id.switch_allow_join);
        allowInvitedSwitch = (SwitchCompat) findViewById(R.id.switch_allow_invited);

        pictureImage = (ImageView) findViewById(R.id.iv_department_picture);
        pictureTipImage = (ImageView) findViewById(R.id.iv_department_picture_tip);
        pictureTipImage.setVisibility(View.VISIBLE);
        nameText = (TextView) findViewById(R.id.tv_department_name);

        countText = (TextView) findViewById(R.id.tv_department_count);
        toNavogButton = (Button) findViewById(R.id.btn_to_navog_management);
        personCountSwitch = (SwitchCompat) findViewById(R.id.switch_open_personcount);
        personCountLayout = (RelativeLayout) findViewById(R.id.rl_show_navorg_personcount);
        entireGroupsLayout = (RelativeLayout) findViewById(R.id.rl_show_entire_groups);
        entireGroupsSwitch = (SwitchCompat) findViewById(R.id.switch_open_entire_groups);

        // All switches are display-only, and their row layouts take the taps through onClick. The
        // navigation button is hidden on this screen.
        toNavogButton.setVisibility(View.GONE);
        personCountSwitch.setClickable(false);
        allowInvitedSwitch.setClickable(false);
        allowJoinSwitch.setClickable(false);
        entireGroupsSwitch.setClickable(false);

        // Filled from Cache so the screen shows values before the company info request returns.
        allowInvitedSwitch.setChecked(Cache.isAllowInvited());
        allowJoinSwitch.setChecked(Cache.isAllowJoin());
        personCountSwitch.setChecked(Cache.isShowMemberCount());

        watermarkSwitch = (SwitchCompat) findViewById(R.id.switch_open_watermark);
        watermarkSwitch.setClickable(false);
        // The watermark shows as on when either the company setting or a custom watermark is
        // active.
        if (CompanyManager.getInstance().isWaterMarkEnabled() || TeamConfig.isCustomWatermark()) {
            watermarkSwitch.setChecked(true);
        } else {
            watermarkSwitch.setChecked(false);
        }

        // WaterMarkUtil can hide the whole watermark row.
        if (WaterMarkUtil.shouldHideWaterMarkSetting()) {
            openWatermarkLayout.setVisibility(View.GONE);
        }

        // Starts from the stored flag until loadCompanyInfo replaces it.
        entireGroupsSwitch.setChecked(TeamConfig.isOpenNetWorkGroup());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 covers both rename and organization structure results, code 2 is the person
        // picker, and any other code goes to the presenter.
        switch (requestCode) {
            case REQUEST_CODE_EDIT_NAME: {
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The new name is read under "intent_old_companyName"; an empty value
                        // keeps the current header text.
                        String newName = data.getStringExtra("intent_old_companyName");
                        if (!StringUtils.isEmpty(newName))
                            nameText.setText(newName);
                    }
                }
            }
            break;
            case selectRequestCode: {
                // A picker closed without data changes nothing.
                if (data == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's result lives in PersonCache, not in data. It is cleared on
                    // every path below, so a later pick never reuses an old list.
                    List<PersonDetail> list = (List<PersonDetail>) PersonCache.getInstance().getPersons();
                    if (list == null || list.isEmpty()) {
                        PersonCache.getInstance().setPersons(null);
                        return;
                    }
                    // Only the first person is used, because the picker was opened in
                    // single-choice mode. The transfer is made within the network id from
                    // UserPrefs.
                    teamOperateModel.transferManager(UserPrefs.getNetworkId(), list.get(0).id);
                    PersonCache.getInstance().setPersons(null);
                }
            }
            break;
            default:
                presenter.onActivityResult(requestCode, resultCode, data);

        }
    }

    private void editCompanyName() {
        Intent intent = new Intent();
        // Hands the current name, trimmed, to the rename screen. Request code 1 routes its result
        // to the REQUEST_CODE_EDIT_NAME case.
        intent.putExtra("intent_old_companyName", nameText.getText().toString().trim());
        intent.setClass(NavOrgManagementActivity.this, SetNavorgNameActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCompanyLogoChanged(String url) {
        // An empty url leaves both the image and the stored logo unchanged.
        if (!StringUtils.isEmpty(url)) {
            ImageLoader.loadImage(this, url, pictureImage, R.drawable.changeteam_tip_placeholder, true);
            TeamConfig.setCurrentCompanyLogo(url);
        }
    }

    private void setWatermarkEnabled() {
        CompanyParamRequest requset = new CompanyParamRequest();
        // Sends the opposite of the switch's state: checked sends 0 (off) and unchecked sends 1
        // (on), matching setWaterMarkEnable below.
        final int watermark = watermarkSwitch.isChecked() ? 0 : 1;
        requset.paramKey = "waterMarkEnable";
        requset.paramValue = "" + watermark;
        requset.eid = Me.get().open_eid;

        ExtPersonOpenResponse response = new ExtPersonOpenResponse();
        // Sent with sendDetachedRequest, which, unlike the other NetClient calls here, is not
        // given this activity.
        NetClient.sendDetachedRequest(requset, response, new OpenResponseCallback<NetResult>() {

            @Override
            public void onResult(NetResult result) {
                if (result.isSuccess()) {
                    Toast.makeText(NavOrgManagementActivity.this, R.string.contact_navorg_modify_success,
                            Toast.LENGTH_SHORT).show();
                    // On success the switch and CompanyManager both take the sent value, so 1
                    // turns the switch on and stores "1".
                    if (watermark == 1) {
                        watermarkSwitch.setChecked(true);
                        CompanyManager.getInstance().setWaterMarkEnable("1");
                    } else {
                        watermarkSwitch.setChecked(false);
                        CompanyManager.getInstance().setWaterMarkEnable("0");
                    }
                } else {
                    Toast.makeText(
                            NavOrgManagementActivity.this,
                            getString(R.string.contact_navorg_manage_modify_fail) + result.getError(), Toast.LENGTH_SHORT)
                            .show();
                    // On failure the switch goes back to its state before the tap: sending 1 means
                    // it was off, so it is set unchecked.
                    watermarkSwitch.setChecked(watermark == 1 ? false : true);
                }
            }
        });
    }

    private void confirmNetworkGroupOpen(String groupId, boolean open) {
        // Closing the group asks for confirmation first; opening sends the request straight away.
        if (!open) {
            DialogUtils.showConfirmDialog(this, getString(R.string.contact_network_group_warn_title),
                    getString(R.string.contact_network_group_warn_content),
                    AppUtils.getString2(R.string.cancel), null, AppUtils.getString2(R.string.confirm),
                    new MyDialogBase.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            setNetworkGroupOpen(groupId, open);
                        }
                    });
        } else {
            setNetworkGroupOpen(groupId, open);
        }
    }

    private void setNetworkGroupOpen(String groupId, boolean open) {
        // The loading dialog is dismissed on both the success and the failure path.
        LoadingDialogHelper.getInstance().showLoading(this, "");
        OpenOrCloseNetworkGroupRequest request = new OpenOrCloseNetworkGroupRequest(new Response.ResponseListener<String>() {
            @Override
            protected void onSuccess(String s) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // The returned string becomes the new group id, so the next toggle sends it.
                networkGroupId = s;
                entireGroupsSwitch.setChecked(open);
                TeamConfig.setOpenNetWorkGroup(open);
                // Only opening the group shows a success toast; closing only updates the switch.
                if (open) {
                    ToastUtils.showToast(NavOrgManagementActivity.this, getString(R.string.contact_network_group_opensuccess_tips));
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the switch and TeamConfig keep their previous state, and only the
                // error message shows.
                LoadingDialogHelper.getInstance().dismissLoading();
                ToastUtils.showToast(NavOrgManagementActivity.this, e.getErrorMessage());
            }
        });
        request.setGroupId(groupId);
        // The group id and the target state together tell the server which group to open or close.
        request.setOpenOrClose(open);
        NetManager.getInstance().sendRequest(request);
    }
}
