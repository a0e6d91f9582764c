/*
 * Runs the attendance clock-in screen. It binds layout views to controllers and observes the view
 * model's LiveData streams. It passes events to viewModel.getScene(), which is handed the views it
 * needs on each call. onCreate must run parseIntent, initViewModel, initViews and
 * startLocationWatch in that order, because each step reads fields the previous one sets.
 * Location-provider broadcasts, EventBus events, permission results and activity results feed
 * scene refreshes. The map panel's expand state is kept in step across MapPanelController, the
 * status view and the status bar colour.
 */
package com.galvonex.attendance.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.notification.NotificationCanceller;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.PermissionDialogUtils;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.controll.SAClockEnvState;
import com.galvonex.attendance.controll.SAttendListRecordCtrl;
import com.galvonex.attendance.controll.MapPanelController;
import com.galvonex.attendance.controll.AttendRefreshController;
import com.galvonex.attendance.data.SAEnvConfig;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAEnvResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.event.AttendNetworkEvent;
import com.galvonex.attendance.util.ShareData;
import com.galvonex.attendance.util.AttendBtnDialogUtil;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.attendance.util.AttendFeatureUtil;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.attendance.widget.SARescueExpView;
import com.galvonex.attendance.widget.SAttClockEnvView;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.attendance.widget.SAttendUserStatusView;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;
import com.galvonex.utils.ClickUtils;

import app.attendance.model.SignConfig;
import app.attendance.model.SignRecord;
import app.util2.AppUtils;
import app.util2.DensityUtil;

import attendance.R;

import callback.AttendGpsWifiListener;
import callback.AttendActionListener;
import callback.AttendStateChangeListener;
import callback.AttendTimingListener;

import background.AttendBackgroundManager;
import prefs.AttendPreferences;
import permission.LocationPermissions;
import permission.PermissionHelper;
import permission.PermissionResultCallback;
import base.AppContext;
import handler.MainHandler;
import report.ReportManager;
import analytics.ErrorLogger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@com.didi.drouter.annotation.Router(uri = "cloudhub://cloudATT")
public class SmartAttendHomeActivity extends SwipeBackActivity
        implements View.OnClickListener,
                AttendActionListener,
                AttendStateChangeListener,
                AttendTimingListener,
                AttendGpsWifiListener,
                SAttClockEnvView.ClockEnvCallback {

    /**
     * Bound into MapPanelController with the map container; clicks on it go through onClick to
     * collapseMap.
     */
    private View maskView;

    private TextView titleText;
    private ImageView backButton;
    private ImageView settingButton;
    protected View statisticsView;
    protected View cloudWorkView;
    protected View attendRuleView;

    private TextView ruleText;
    private TextView attendDateText;
    private TextView attendDateFixText;
    protected SARescueExpView rescueExpView;

    protected AttendRefreshController listRefreshCtrl;
    protected SAttendListRecordCtrl recordListCtrl;
    private SAttendUserStatusView attendStatusView;
    private SAttClockEnvView clockEnvView;
    private MapPanelController mapCtrl;
    private RoundTextView classShortNameText;

    private SAttendStateBtn attendStateBtn;

    private LocationProvidersReceiver locationReceiver;

    /**
     * Created in initViewModel and used by the scene calls throughout; stays null if onCreate
     * returns early after a redirect.
     */
    private SAttendHomeViewModel viewModel;
    private long lastRequestTime = -1;
    /**
     * Set by parseIntent when the intent's type extra is auto or autosign, and read by
     * scheduleAutoAttend during initViews.
     */
    private boolean autoAttendFlag;

    /**
     * Defers the refresh through the main handler instead of running it inside onReceive.
     */
    private class LocationProvidersReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            MainHandler.getHandler().post(() -> refreshAttendState());
        }
    }

    /**
     * Must run after initViews, because the final refreshScene call hands over mapCtrl, the state
     * button and the list refresh controller, which initViews creates. The EventBus registration
     * here is matched by the unregister in onDestroy.
     */
    private void startLocationWatch() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        locationReceiver = new LocationProvidersReceiver();
        // This action fires when location providers are switched on or off, and every such
        // broadcast ends in refreshAttendState.
        final IntentFilter intentFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        registerReceiver(locationReceiver, intentFilter);
        // If access is missing, this shows the tip dialog and requests permission under code 2000.
        // The answer comes back in onRequestPermissionsResult.
        checkLocationPermission();
        // First full scene render, with the two leading flags true and false; onShiftListResult
        // later passes false and false for the same views.
        viewModel.getScene()
                .refreshScene(
                        true,
                        false,
                        mapCtrl,
                        viewModel,
                        attendStateBtn,
                        attendStatusView,
                        clockEnvView,
                        classShortNameText,
                        attendDateText,
                        attendDateFixText,
                        listRefreshCtrl);
    }

    /**
     * Needs viewModel to exist already, since recordListCtrl.init and scheduleAutoAttend both use
     * it.
     */
    private void initViews() {
        maskView = findViewById(R.id.maskView);
        final View rlWaterMark = findViewById(R.id.rl_water_mark);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        settingButton = findViewById(R.id.iv_setting);
        attendStateBtn = findViewById(R.id.btnAttendStateBtn);
        statisticsView = findViewById(R.id.rl_statistics);
        cloudWorkView = findViewById(R.id.rl_cloud_work);
        attendRuleView = findViewById(R.id.rl_attend_rule);

        classShortNameText = findViewById(R.id.tvClassInfoShortName);
        ruleText = findViewById(R.id.tvClassInfoRule);

        attendDateText = findViewById(R.id.tv_attend_date);
        attendDateFixText = findViewById(R.id.tv_attend_date_fix);
        // The fixed-date label starts hidden and is passed to the scene refreshes together with
        // attendDateText.
        attendDateFixText.setVisibility(View.GONE);
        rescueExpView = findViewById(R.id.rlException);
        clockEnvView = findViewById(R.id.attendEnvLayout);

        final View llUserStatusAndMap = findViewById(R.id.llUserStatusAndMap);

        titleText.setText(Me.get().getCurrentCompanyName());
        clockEnvView.setEnvHandleCallback(this);
        // Formatted from the device clock; server time reaches the scene only later through
        // onServerTime.
        attendDateText.setText(AttendTimeUtil.formatDate(System.currentTimeMillis()));
        // 初始化刷新控制器
        final RecyclerView listView = findViewById(R.id.listView);
        final PtrV9TopLoadingFrameLayout ptrListLayout = findViewById(R.id.ptr_list);
        final PtrV9TopLoadingFrameLayout ptrSuggestLayout = findViewById(R.id.ptr_suggest);
        recordListCtrl = new SAttendListRecordCtrl();
        recordListCtrl.init(this, listView, viewModel);

        // The refresh controller wraps the record list controller and drives both pull-to-refresh
        // layouts plus the exception and environment views.
        listRefreshCtrl = new AttendRefreshController(recordListCtrl, this);
        listRefreshCtrl.bindViews(ptrListLayout, ptrSuggestLayout, rescueExpView, clockEnvView);

        final View mapContainer = findViewById(R.id.map_container);
        // 地图显示
        mapCtrl = new MapPanelController(this);
        // setMapExpanded and collapseMap later drive the map through this controller.
        mapCtrl.bindViews(maskView, llUserStatusAndMap, mapContainer);

        // Applies the stored layout style to the rule label before any simple-style LiveData value
        // arrives.
        updateRuleView();

        ShareData.showWaterMark(this, rlWaterMark);

        attendStatusView = findViewById(R.id.attendStatusLayout);

        // 各种监听
        attendStatusView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        // These four entries use ClickUtils.setSingleClick with their own lambdas, so onClick
        // never receives them.
        ClickUtils.setSingleClick(attendStateBtn, () -> onAttendButtonClick());
        ClickUtils.setSingleClick(statisticsView,() -> gotoStatistics());
        ClickUtils.setSingleClick(attendRuleView, () -> gotoRule());
        ClickUtils.setSingleClick(rescueExpView, () -> gotoUploadPhotoRecord());
        cloudWorkView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        attendStateBtn.setTimingListener(this);
        attendStateBtn.setOnStateChangeListener(this);
        // Must run after the views exist, because the delayed auto-attend call uses attendStateBtn
        // and clockEnvView.
        scheduleAutoAttend();
    }

    /**
     * Observers are added before initViews creates the views they touch. This works because
     * LiveData dispatches only to owners that are at least started, which happens after onCreate
     * returns.
     */
    private void initViewModel() {
        viewModel = SAttendHomeViewModel.create(this);
        viewModel.loadData();
        viewModel.getUiData().clockLocData().observe(this, this::onClockLocResult);
        viewModel.getUiData().configData().observe(this, this::onConfigResult);
        viewModel.getUiData().shiftListData().observe(this, this::onShiftListResult);
        viewModel.getUiData().attendData().observe(this, this::onAttendResult);
        viewModel.getUiData().envData().observe(this, this::onEnvResult);
        viewModel.getUiData().simpleStyleData().observe(this, this::onSimpleStyleChanged);
        viewModel.getUiData().ruleVisibleData().observe(this, this::setRuleVisible);
    }

    /**
     * The third flag is true only when a result arrived and its error code equals -10010; a null
     * result gives false.
     */
    private void onClockLocResult(ClockLocResult clockLocResult) {
        viewModel
                .getScene()
                .refreshAttendStatus(
                        true,
                        true,
                        clockLocResult != null && clockLocResult.getErrCode() == -10010,
                        mapCtrl,
                        viewModel,
                        attendStateBtn,
                        attendStatusView,
                        clockEnvView);
    }

    /**
     * The payload is not read; the scene is handed the view model and map controller instead.
     */
    private void onConfigResult(SAConfigResult ignored) {
        viewModel.getScene().refreshConfig(viewModel, mapCtrl);
    }

    /**
     * Leading flags are false and false here, unlike the true/false pair in startLocationWatch.
     */
    private void onShiftListResult(SAttendShiftListResult shiftListResult) {
        viewModel
                .getScene()
                .updateShiftList(
                        false,
                        false,
                        mapCtrl,
                        viewModel,
                        attendStateBtn,
                        attendStatusView,
                        clockEnvView,
                        classShortNameText,
                        attendDateText,
                        attendDateFixText,
                        listRefreshCtrl,
                        shiftListResult);
    }

    private void onEnvResult(SAEnvResult envResult) {
        viewModel.getScene().updateEnvResult(viewModel, envResult, clockEnvView, attendStateBtn);
    }

    /**
     * Used as the callback for handleFaceResult on request code 102.
     */
    private void onFaceCompareResult(FaceCompareWrapper faceCompareWrapper) {
        viewModel.getScene().handleFaceCompare(this, viewModel, faceCompareWrapper);
    }

    /**
     * Keeps three things in step: the map panel, the status bar colour (mask background when
     * expanded, fc6 otherwise) and the status view's expand flag. onAttendStateClick and
     * refreshMapIfNeeded read that flag back.
     */
    private void setMapExpanded(final boolean expand) {
        mapCtrl.setExpanded(expand);
        setStatusBarColor(
                expand ? R.color.sa_common_mask_bg : R.color.fc6);
        attendStatusView.setExpand(expand);
    }

    private void expandMapPanel() {
        setMapExpanded(true);
    }

    /**
     * Runs only for auto or autosign launches. The controller flag is set at once and re-checked
     * 6000 ms later by checkAutoAttend, so clearing it in between cancels the attempt.
     */
    private void scheduleAutoAttend() {
        if (autoAttendFlag) {
            viewModel.getAutoAttendCtrl().setAutoAttend(true);
            // 延迟后再尝试自动打卡
            MainHandler.getHandler().postDelayed(() -> checkAutoAttend(), 6000L);
        }
    }

    /**
     * The check is repeated at this point because the flag may have been cleared during the delay.
     */
    private void checkAutoAttend() {
        if (viewModel.getAutoAttendCtrl().isAutoAttend()) {
            viewModel.getScene().autoAttend(attendStateBtn, clockEnvView);
        }
    }

    private void onAttendButtonClick() {
        viewModel.getScene().attend(this, attendStateBtn, attendStatusView, clockEnvView, viewModel, null);
    }

    private void gotoStatistics() {
        ErrorLogger.log("smartatt_clock_gotoStatistics", "smartatt");
        ShareData.gotoStatistics(this);
    }

    private void gotoRule() {
        ErrorLogger.log("smartatt_clock_gotoRule", "smartatt");
        // Layout style 1 is treated as the simple style throughout this class; here it selects
        // card mode for the rule page.
        boolean beCardMode = AttendPreferences.getLayoutStyle() == 1;
        ShareData.gotoRule(this, beCardMode);
    }

    private void gotoUploadPhotoRecord() {
        ErrorLogger.log("smartatt_clock_uploadPhotoRecord", "smartatt");
        viewModel.getScene().uploadPhotoRecord(this);
    }

    /**
     * On failure, the message is the sa_attend_error format string with the result's error text
     * substituted. attendResult must not be null here.
     */
    private void onAttendResult(SAttendResult attendResult) {
        if (attendResult.isSuccess()) {
            viewModel
                    .getScene()
                    .onAttendSuccess(
                            this,
                            null,
                            attendResult.getAttendState(),
                            attendResult.getClockId(),
                            attendResult.getApprovalStatus(),
                            attendResult.isFreeTimeIn(),
                            viewModel,
                            attendStateBtn);
        } else {
            viewModel
                    .getScene()
                    .showAttendError(
                            String.format(
                                    AppUtils.getString2(R.string.sa_attend_error),
                                    attendResult.getErrMsg()),
                            attendStateBtn);
        }
    }

    /**
     * Installed as the env listener by the SignConfig id 102 event. A failed load, or a config
     * that is not an SAEnvConfig, leaves the style unchanged.
     */
    private void onEnvConfigChanged(final boolean success, final Object configObj, final String devId) {
        if (!success) {
            return;
        }
        if (configObj instanceof SAEnvConfig) {
            final SAEnvConfig envConfig = (SAEnvConfig) configObj;
            final int style;
            // Example: isOpenSimpleStyle true gives style 1, false gives style 0.
            if (envConfig.isOpenSimpleStyle()) {
                style = 1;
            } else {
                style = 0;
            }
            // Preferences are written before the LiveData value. onSimpleStyleChanged ignores the
            // value it receives, and updateRuleView reads the style back from preferences.
            AttendPreferences.setLayoutStyle(style);
            viewModel.getUiData().simpleStyleData().setValue(style);
        }
    }

    private void onSimpleStyleChanged(final Integer style) {
        updateRuleView();
    }

    private void updateRuleView() {
        final int style = AttendPreferences.getLayoutStyle();
        final boolean isSimpleStyle = style == 1;
        // The cast assumes ruleText sits directly inside a LinearLayout.
        final LinearLayout.LayoutParams ruleParams = (LinearLayout.LayoutParams) ruleText.getLayoutParams();
        // Style 1 gives a 12dp left margin, hides the class short name and labels the entry for
        // looking up records. Any other value gives 8dp, shows the short name and uses the rule
        // label.
        if (isSimpleStyle) {
            ruleParams.leftMargin = DensityUtil.dip2px(AppContext.getContext(), 12.0F);
            classShortNameText.setVisibility(View.GONE);
            ruleText.setText(R.string.sa_look_up_records);
        } else {
            ruleParams.leftMargin = DensityUtil.dip2px(AppContext.getContext(), 8.0F);
            classShortNameText.setVisibility(View.VISIBLE);
            ruleText.setText(R.string.sa_attend_rule);
        }
        // Reassigning the params is what applies the margin change; mutating the object alone does
        // not request a new layout.
        ruleText.setLayoutParams(ruleParams);
    }

    private void setRuleVisible(final Boolean visible) {
        attendRuleView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Request code 2000 ties this request to its branch in onRequestPermissionsResult, which
     * dismisses the tip dialog shown here.
     */
    private void checkLocationPermission() {
        final String[] permissions = LocationPermissions.LOCATION;
        final boolean hasPermission = PermissionHelper.hasPermissions(this, permissions);
        if (!hasPermission) {
            PermissionDialogUtils.PermissionTipDialog.holder.show(
                    this, R.string.tip_title_permission_location,
                    R.string.tip_content_permission_location);
            PermissionHelper.requestPermissions(this, 2000, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                new PermissionResultCallback() {
                    /** 授权可打卡的权限 */
                    @Override
                    public void onPermissionsGranted(final int requestCode, final List<String> perms) {
                        // Only code 2000 is handled. A grant closes the dialog and re-renders
                        // attend status with flags true, false, false; a denial only closes the
                        // dialog.
                        if (requestCode == 2000) {
                            PermissionDialogUtils.PermissionTipDialog.holder.dismiss();
                            viewModel
                                    .getScene()
                                    .refreshAttendStatus(
                                            true,
                                            false,
                                            false,
                                            mapCtrl,
                                            viewModel,
                                            attendStateBtn,
                                            attendStatusView,
                                            clockEnvView);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(final int requestCode, final List<String> perms) {
                        if (requestCode == 2000) {
                            PermissionDialogUtils.PermissionTipDialog.holder.dismiss();
                        }
                    }
                });
    }

    /**
     * Driven by SignConfig id 101. Nothing happens before the views exist, or while location has
     * failed or is still running. The map toggles only when the requested state differs, so
     * repeated events with the same value do nothing.
     */
    private void refreshMapIfNeeded(final boolean expand) {
        if (mapCtrl == null
                || attendStatusView == null
                || mapCtrl.isLocateFailed()
                || attendStatusView.isLocating()) {
            return;
        }
        if (attendStatusView.isExpand() != expand) {
            setMapExpanded(expand);
        }
    }

    /**
     * Shared by the provider broadcast and the network event. It clears the refreshing flag that
     * startRefreshTimer sets, and records the refresh time for the sync service when sync is
     * enabled.
     */
    private void refreshAttendState() {
        viewModel
                .getScene()
                .refreshAttendStatus(
                        true,
                        false,
                        false,
                        mapCtrl,
                        viewModel,
                        attendStateBtn,
                        attendStatusView,
                        clockEnvView);
        viewModel.getRefreshCtrl().setRefreshing(false);
        if (AttendFeatureUtil.isSyncEnabled()) {
            com.galvonex.service.smartatt.AttendSyncService.recordRefreshTime(System.currentTimeMillis());
        }
    }

    /**
     * Same effect as setMapExpanded(false), but skipped when mapCtrl is null.
     */
    private void collapseMap() {
        if (mapCtrl != null) {
            mapCtrl.setExpanded(false);
            setStatusBarColor(R.color.fc6);
            attendStatusView.setExpand(false);
        }
    }

    /**
     * While location has failed or is still running, a tap is rerouted. GPS disabled calls
     * updateGpsWifi with false, wifi-only OK calls it with true, and any other state does nothing.
     * Only with a working location does the tap toggle the map.
     */
    private void onAttendStateClick() {
        if (mapCtrl == null || attendStatusView == null) {
            return;
        }
        final boolean locFailed = mapCtrl.isLocateFailed();
        final boolean locing = attendStatusView.isLocating();
        if (locFailed || locing) {
            if (attendStatusView.isGpsDisabled()) {
                viewModel.getScene().updateGpsWifi(this, false);
            } else if (attendStatusView.getGpsWifiState() == GPSWifiState.WIFI_ONLY_OK) {
                viewModel.getScene().updateGpsWifi(this, true);
            }
            return;
        }
        setMapExpanded(!attendStatusView.isExpand());
    }

    /**
     * Each request code maps to one scene handler; codes not listed get only the superclass call.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable @org.jetbrains.annotations.Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled whenever data is present, whatever the resultCode. The recordId extra is passed
        // on as the photo path.
        if (requestCode == 2001) {
            if (data != null) {
                final YZJLocation currLocation = (YZJLocation) AppUtils.cast(data.getSerializableExtra("location"));
                final String photoPath = data.getStringExtra("recordId");
                viewModel
                        .getScene()
                        .onLocationPicked(
                                this,
                                viewModel,
                                attendStateBtn,
                                currLocation,
                                photoPath);
            }
        } else if (requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                viewModel
                        .getScene()
                        .onPhotoResult(
                                this,
                                viewModel,
                                attendStatusView,
                                viewModel.getAutoAttendCtrl().getAutoAttendInfo());
            }
        } else if (requestCode == 2006) {
            if(resultCode == RESULT_OK) {
                viewModel
                        .getScene()
                        .refreshAfterPhoto(
                                this,
                                viewModel);
            }

        } else if (requestCode == 2005) {
            // Defaults when no data comes back: approval status 1, null state, null clock id,
            // free-time-in true. The list refresh after this block runs for every result code,
            // including a cancel.
            if (resultCode == RESULT_OK) {
                int approvalStatus = 1;
                if (data != null) {
                    approvalStatus =
                            data.getIntExtra(
                                    "approval_status",
                                    1);
                }
                DAttendBtnState attendState = null;
                if (data != null) {
                    attendState = (DAttendBtnState) AppUtils.cast(data.getSerializableExtra("attend_state"));
                }
                String clockId = null;
                if (data != null) {
                    clockId = data.getStringExtra("extra_save_clock_id");
                }
                boolean freeTimeIn = true;
                if (data != null) {
                    freeTimeIn = data.getBooleanExtra("extra_save_clock_free_time_in", true);
                }
                viewModel
                        .getScene()
                        .onAttendSuccess(
                                this,
                                data,
                                attendState,
                                clockId,
                                approvalStatus,
                                freeTimeIn,
                                viewModel,
                                attendStateBtn);
            }
            viewModel.getScene().refreshList(listRefreshCtrl);
        } else if (requestCode == 102) {
            // The face comparison outcome comes back through onFaceCompareResult.
            viewModel.getScene().handleFaceResult(resultCode, data, this::onFaceCompareResult);
        } else if (requestCode == 101) {
            viewModel.getScene().handleActivityResult(resultCode, data);
        } else if (requestCode == 2007) {
            // Reloads environment state with argument 0, as the id 100 event does, and refreshes
            // the list for any result code.
            viewModel.getEnvCtrl().loadEnvState(viewModel.getEnvParams().getEnvId(), 0);
            viewModel.getScene().refreshList(listRefreshCtrl);
        }
    }

    @Override
    public void onClick(final View view) {
        // Only views registered with a plain setOnClickListener arrive here.
        if (view == backButton) {
            finish();
        } else if (view == settingButton) {
            ErrorLogger.log("smartatt_clock_gotoSetting", "smartatt");
            ShareData.gotoAttendSetting(this);
        } else if (view == cloudWorkView) {
            // 去审批页面
            ErrorLogger.log("smartatt_clock_gotoApproval", "smartatt");
            ShareData.gotoApproval(this);
        } else if (view == attendStatusView) {
            // 定位模块 点击去设置、切换地图显示、切换wifi
            onAttendStateClick();
        } else if (view == maskView) {
            // 点击非地图区域隐藏地图
            collapseMap();
        }
    }

    /**
     * Layout and status bar are set before the redirect check. If redirectIfNeeded returns true,
     * setup stops and viewModel, mapCtrl and locationReceiver stay null; onDestroy checks those
     * three before use.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_smart_attend_home);
        setStatusBarColor(R.color.fc6);
        NotificationCanceller.getInstance().cancel(888);

        if (ShareData.redirectIfNeeded(this)) {
            return;
        }

        // parseIntent sets autoAttendFlag for initViews, and initViewModel creates the viewModel
        // that initViews uses. initViews creates the controllers that startLocationWatch passes to
        // the scene.
        parseIntent();
        initViewModel();
        initViews();
        startLocationWatch();
    }

    /**
     * Releases what onCreate set up: the EventBus registration, the background manager, the
     * provider receiver, the map controller and the view model's host hooks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        AttendBackgroundManager.getInstance().release();
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
        if (mapCtrl != null) {
            mapCtrl.onDestroy();
        }
        if (viewModel != null) {
            viewModel.onHostDestroy();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored first so that parseIntent's getIntent call sees the new one.
        setIntent(intent);
        // Only the flag is updated; scheduleAutoAttend runs solely from initViews, so a new intent
        // does not schedule an attempt here.
        parseIntent();
    }

    /**
     * Pause and resume forward to the view model and then the map controller, in the same order in
     * both callbacks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onHostPause();
        mapCtrl.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onHostResume();
        mapCtrl.onResume();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map controller save its own state into the same bundle.
        mapCtrl.onSaveInstanceState(outState);
    }

    /**
     * Server time from the timing listener is ignored until the view model exists.
     */
    @Override
    public void onServerTime(final long time) {
        if (viewModel == null) {
            return;
        }
        viewModel.getScene().syncServerTime(time, viewModel);
    }

    @Override
    public void gotoSettingsPage() {
        ShareData.gotoSettingsPage(this);
    }

    @Override
    public void onAttendStateRefresh() {
        // Reloads environment state with argument 4, unlike the 0 used for result code 2007 and
        // the id 100 event.
        viewModel.getEnvCtrl().loadEnvState(viewModel.getEnvParams().getEnvId(), 4);
    }

    public void refreshAttendData() {
        // Public entry that asks the refresh controller to refresh at once.
        viewModel.getRefreshCtrl().refreshNow();
    }

    /**
     * A missing intent leaves autoAttendFlag as it was. TextUtils.equals returns false for an
     * absent extra, so only the two exact type values enable auto attend.
     */
    private void parseIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        autoAttendFlag =
                TextUtils.equals(intent.getStringExtra("type"), "auto")
                        || TextUtils.equals(intent.getStringExtra("type"), "autosign");
    }

    @Override
    public void onStateChanged(
            final SAttendStateBtn stateBtn,
            final DAttendBtnState oldState,
            final DAttendBtnState newState) {
        // The dialog helper decides what each transition shows and receives expandMapPanel as the
        // action to run.
        AttendBtnDialogUtil.handleStateChange(
                stateBtn,
                oldState,
                newState,
                () -> {
                    expandMapPanel();
                });
    }

    @Override
    public void onClockEnvChanged(String envId, SAClockEnvState clockEnvState) {
        viewModel.getScene().onClockEnv(this, envId, clockEnvState);
    }

    /**
     * Dispatches on the SignConfig id. 100 loads the env config when checked and the env state
     * otherwise. 101 syncs map expansion to isEnabled, 102 installs the env config listener and
     * 103 re-applies the config; other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAttendStatusChange(final SignConfig config) {
        if (config == null) {
            return;
        }
        switch (config.getId()) {
            case 100:
                if (config.isChecked()) {
                    viewModel.getEnvCtrl().loadEnvConfig(viewModel.getEnvParams().getEnvId(), 0);
                } else {
                    viewModel.getEnvCtrl().loadEnvState(viewModel.getEnvParams().getEnvId(), 0);
                }
                break;
            case 101:
                refreshMapIfNeeded(config.isEnabled());
                break;
            case 102:
                viewModel.getEnvCtrl().setEnvListener((success, configObj, devId) -> onEnvConfigChanged(success, configObj, devId));
                break;
            case 103:
                if (mapCtrl != null && viewModel != null) {
                    viewModel.getScene().refreshConfig(viewModel, mapCtrl);
                }
                break;
        }
    }

    @Override
    public void startRefreshTimer() {
        // Marks the refresh controller as busy; refreshAttendState clears it.
        viewModel.getRefreshCtrl().setRefreshing(true);
    }

    @Override
    public void onTimingFinished() {
    }

    @Override
    public boolean isTimingEnabled() {
        // The button's timing is always enabled.
        return true;
    }

    @Override
    public void onGpsWifiStateChanged(final GPSWifiState state) {
        // Only WIFI_ONLY_OK maps to true; every other state passes false.
        viewModel.getScene().updateGpsWifi(this, state == GPSWifiState.WIFI_ONLY_OK);
    }

    public void attendWithPhotoPath(String photoPath) {
        // Same scene path as a button press, with a photo path added.
        viewModel.getScene().attendWithPhoto(this, attendStateBtn, attendStatusView,
            clockEnvView, viewModel, null, photoPath);
    }

    /** 接收到EventBus,更新考勤状态 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(final AttendNetworkEvent event) {
        if (event != null) {
            refreshAttendState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAttendApprovalStatus(SignRecord signRecord) {
        // Only sign records of type 3 are handled here.
        if (signRecord == null || signRecord.getType() != 3) {
            return;
        }
        if (signRecord.isGotoApproval()) {
            long ts = signRecord.getTime();
            // A non-positive record time falls back to the server time; for example, ts 0 uses
            // ReportManager's current server time.
            viewModel.getScene().gotoApproval(this,
                    ts <= 0 ? ReportManager.getInstance().getServerTime() : ts);
        } else {
            // Without the approval jump, the embedded result chooses between the approval success
            // handler and the formatted error; a missing result is ignored.
            SAttendResult attendResult = signRecord.getResult();
            if (attendResult == null) {
                return;
            }
            if (attendResult.isSuccess()) {
                viewModel.getScene().onApprovalSuccess(this,
                        attendResult.getAttendState(),
                        attendResult.getClockId(),
                        attendResult.getApprovalStatus(),
                        attendResult.isFreeTimeIn(), viewModel, attendStateBtn);
            } else {
                viewModel
                        .getScene()
                        .showAttendError(
                                String.format(
                                        AppUtils.getString2(R.string.sa_attend_error),
                                        attendResult.getErrMsg()),
                                attendStateBtn);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public String getRecordId() {
        // Returns null until initViews has created the list controller.
        if (recordListCtrl != null) {
            return recordListCtrl.getRecordId();
        }
        return null;
    }
}
