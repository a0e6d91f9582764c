/*
 * Runs the daily field check-in screen: a clock and date from ReportManager's time, a map of the
 * user's position, today's sign records and an offline-sign banner. On creation it loads records
 * from local midnight, then asks the server for the user's attendance group. With a group it
 * stores the group id, may show a check-in ad and asks for fine location, which starts a one-time
 * locate once granted. Signs come from the sign-out screen, the photo-sign screen and face results
 * on the event bus; each success adds a row, and unsent sign-outs are stored offline.
 */
package com.galvonex.checkin.homepage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.didi.drouter.annotation.Router;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.request.SAttConfigRequest;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;
import com.galvonex.checkin.activity.MobileSignAndUploadPictureActivity;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.model.DailyAttendModel;
import com.galvonex.checkin.homepage.model.SignInModel;
import com.galvonex.checkin.mobilesign.CheckinSignOutActivity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.utils.ShowRules;
import com.galvonex.utils.StatusBarUtils;

import app.checkin.map.MapMarkerController;
import app.checkin.ui.CheckinAdDialog;
import app.prefs.AdPrefs;
import common.AdCache;
import task.AsyncHelper;
import app.checkin.map.OfflineSignBanner;

import logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.EnterpriseUtil;
import app.util2.ToastUtils;

import device.DeviceInfo;

import report.ReportManager;

import app.prefs.AppPrefs;

import event.FaceVerifyEvent;
import event.NetworkChangeEvent;
import event.RescueTipsEvent;
import event.SmartSignInEvent;

import location2.LocationManager2;

@Router(uri = "cloudhub://signin")
public class DailyAttendHomePageActivity extends SwipeBackActivity implements SignInModel.SignInListener,
        DailyAttendRecordAdapter.FeedbackListener {

    /**
     * Request codes tell onActivityResult which launched screen is answering; REQUEST_LOCATION
     * tags the permission request instead.
     */
    private static final int REQUEST_SIGN_OUT = 1;
    private static final int REQUEST_PHOTO_SIGN = 2;
    private static final int REQUEST_FEEDBACK = 3;
    private static final int REQUEST_LOCATION = 4;

    /**
     * Used only for the busy-flag reset, so onDestroy can drop everything pending with
     * removeCallbacksAndMessages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private TextView timeView;
    private TextView dateView;
    private RecyclerView recyclerView;
    private OfflineSignBanner rescueTipsView;
    /**
     * Guards face sign-in: it is set when a sign is sent and cleared three seconds later by
     * resetBusyRunnable, or in onDestroy.
     */
    private boolean isBusy;
    private DailyAttendAMapCtrl mapCtrl;
    private MapMarkerController markerCtrl;
    private DailyAttendRecordAdapter recordAdapter;
    private DailyAttendModel model;
    private SignInModel signInModel;
    /**
     * The last fix from startLocation. It stays null until the first fix arrives; while it is
     * null, face sign-in is blocked and the sign-out screen gets no coordinates.
     */
    private YZJLocation location;
    /**
     * Wall-clock time at which the current fix arrived, passed to the sign-out screen with it.
     */
    private long locationTime;
    /** The id of the user's attendance group, sent with each sign as its config. */
    private String configId;
    Runnable resetBusyRunnable = new Runnable() {
        @Override
        public void run() {
            isBusy = false;
        }
    };

    /**
     * Takes the time from ReportManager.getNetTime rather than the device clock. It is set on each
     * resume and does not tick by itself.
     */
    private void updateDateTime(TextView timeView, TextView dateView) {
        long netTime = ReportManager.getInstance()
                .getNetTime();
        Date date = new Date(netTime);
        timeView.setText(EnterpriseUtil.formatTime(date));
        dateView.setText(DeviceInfo.formatDate(date, DeviceInfo.DATE_FORMAT));
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_homepage);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnText(R.string.mobile_setting);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);
        if (AppPrefs.isShowSettingNew()) {
            titleBar.setRightBtnNew(true);
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setShowSettingNew(false);
                titleBar.setRightBtnNew(false);
                startActivity(new Intent(DailyAttendHomePageActivity.this, SignGroupSettingActivity.class));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSignInFromIntelligent(SmartSignInEvent event) {
        if (event.type == 100) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHOTO_SIGN) {
            onPhotoSignCallback(true, (PictureSignBean) data.getSerializableExtra("mobile_sign_take_picture_result_key"));
        } else if (requestCode == REQUEST_SIGN_OUT) {
            // 1 signed out, 2 kept offline to be sent again, 3 the place is too old: locate again.
            int state = data.getIntExtra("mobile_newcheckin_sign_state", 0);
            if (state == 1) {
                // A completed sign-out is saved through the model and listed, and its coordinates
                // become the map's target.
                DAttendNetWrapBean bean = (DAttendNetWrapBean) data.getSerializableExtra("mobile_newcheckin_sign_bean");
                recordAdapter.addRecord(model.saveSign(bean));
                markerCtrl.setTargetLocation(new MapMarkerController.Builder().setLatLng(new LatLng(bean.lat, bean.lng)));
                markerCtrl.moveCameraToTarget();
            } else if (state == 2) {
                // A sign-out that could not reach the server is rebuilt from the extras as an
                // offline record. It takes the screen's last fix, or 0,0 when there is none, and
                // the current time when the time extra is missing. It is then saved, listed and
                // reflected in the banner.
                DASignOfflineData offline = new DASignOfflineData();
                offline.id = data.getStringExtra("mobile_sign_failrecordid");
                offline.clockInType = DASignOfflineData.TYPE_SIGN_OUT;
                offline.time = data.getLongExtra("mobile_sign_newcheckin_time", System.currentTimeMillis());
                offline.lat = location == null ? 0 : location.getLatitude();
                offline.lng = location == null ? 0 : location.getLongitude();
                offline.feature = data.getStringExtra("mobile_sign_feature");
                offline.featureDetail = data.getStringExtra("mobile_sign_featuredetail");
                offline.configId = data.getStringExtra("mobile_sign_newcheckin_configid");
                offline.photoIds = data.getStringExtra("mobile_sign_newcheckin_photoids");
                offline.token = data.getStringExtra("mobile_sign_newcheckin_token");
                recordAdapter.addRecord(model.saveOfflineSign(offline));
                rescueTipsView.refresh();
            } else if (state == 3) {
                startLocation();
            }
        }
    }

    /**
     * The user holds the field sign-in permission when the server answers an attendance group
     * for him; otherwise he is told he may not sign and the screen closes.
     */
    private void checkSignPermission() {
        NetManager.getInstance().sendRequest(new SAttConfigRequest(new Response.Listener<SAConfigResult>() {
            @Override
            protected void onSuccess(SAConfigResult result) {
                if (result == null || !result.isSuccess()) {
                    refuse();
                    return;
                }
                // configId is assigned only here, so any sign made before this answer arrives
                // carries a null config id. Location permission is requested only after a
                // successful answer.
                configId = result.getConfig().getGroupId();
                showCheckinAd();
                ActivityCompat.requestPermissions(DailyAttendHomePageActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            }

            @Override
            protected void onFail(NetworkException exception) {
                refuse();
            }

            @Override
            protected boolean isActive() {
                return !isFinishing();
            }
        }));
    }

    /** The first check-in ad that is running and was not closed before. */
    private void showCheckinAd() {
        // A one-element array lets the background callback pass its pick to onSuccess, because
        // anonymous classes can capture only effectively final locals.
        final CommonAd[] found = new CommonAd[1];
        AdCache.reset("checkin");
        AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<Object>() {
            @Override
            public void fetchAd(Object params) {
                CommonAdList list = AdCache.getAds("checkin");
                // Stops at the first ad that is active and not yet shown, so at most one ad is
                // picked. A null list or null ad list yields none.
                for (int i = 0; list != null && list.ads != null && i < list.ads.size() && found[0] == null; i++) {
                    CommonAd ad = list.ads.get(i);
                    if (ShowRules.isAdActive(ad) && !AdPrefs.isAdShown(ad.key)) {
                        found[0] = ad;
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                // No dialog when nothing was found or the screen is already finishing. Dismissing
                // the dialog stores the ad's key as closed through AdPrefs.
                if (found[0] == null || isFinishing()) {
                    return;
                }
                CheckinAdDialog dialog = CheckinAdDialog.getInstance(DailyAttendHomePageActivity.this);
                dialog.showAd(found[0], new CheckinAdDialog.OnAdDismissListener() {
                    @Override
                    public void onAdDismissed(String key) {
                        AdPrefs.markAdClosed(key, true);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Used both for a failed request and for a negative answer. Without a group the screen cannot
     * sign, so it closes.
     */
    private void refuse() {
        ToastUtils.show(R.string.sa_no_visit_sign_in_perm);
        finish();
    }

    /**
     * Each fix replaces the previous one and stamps locationTime, which openSignOut passes along
     * so the sign-out screen can judge the fix's age. Errors are only logged and leave any earlier
     * fix in place.
     */
    private void startLocation() {
        LocationManager2.getInstance().locateOnce(new OnceLocationListener() {
            @Override
            public void onReceivedOnceLocation(int type, LocationConfig locationConfig, YZJLocation yzjLocation) {
                location = yzjLocation;
                locationTime = System.currentTimeMillis();
                markerCtrl.setUserLocation(new MapMarkerController.Builder()
                        .setLatLng(new LatLng(yzjLocation.getLatitude(), yzjLocation.getLongitude())));
                markerCtrl.refreshCamera();
            }

            @Override
            public void onError(int type, LocationConfig locationConfig, int errorCode, String errorMsg) {
                Logger.info("DailyCheckIn", "location failed: " + errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * Without a fix, only the config id is sent.
     */
    private void openSignOut() {
        Intent intent = new Intent(this, CheckinSignOutActivity.class);
        if (location != null) {
            intent.putExtra("mobile_sign_latitude", location.getLatitude());
            intent.putExtra("mobile_sign_longitude", location.getLongitude());
            intent.putExtra("mobile_sign_feature", location.getFeatureName());
            intent.putExtra("mobile_sign_featuredetail", location.getAddress());
            intent.putExtra("mobile_sign_lastlocationtime", locationTime);
            intent.putExtra("mobile_sign_extra_location", location);
        }
        intent.putExtra("mobile_sign_newcheckin_configid", configId);
        startActivityForResult(intent, REQUEST_SIGN_OUT);
    }

    /**
     * Starts with an empty picture list; the result comes back as REQUEST_PHOTO_SIGN and goes to
     * onPhotoSignCallback.
     */
    private void openPhotoSign() {
        Intent intent = new Intent(this, MobileSignAndUploadPictureActivity.class);
        intent.putExtra("mobile_sign_take_picture_pic_list_key", new ArrayList<StatusAttachment>());
        intent.putExtra("mobile_sign_config_id", configId);
        startActivityForResult(intent, REQUEST_PHOTO_SIGN);
    }

    @Override
    public void onFeedback(DASignFinalData record) {
        // Passes the record's id, its clock-in type as text and an empty picture list.
        MobileCheckInFeedbackActivity.start(this, record.id, String.valueOf(record.clockInType), new ArrayList<String>(), REQUEST_FEEDBACK);
    }

    @Override
    public void onSignInSuccess(DAttendNetWrapBean data) {
        // Called by SignInModel after a face sign-in succeeds; the record is stored and appended
        // the same way as a sign-out.
        recordAdapter.addRecord(model.saveSign(data));
    }

    @Override
    public void onSignInFailed(int type, String msg, double lat, double lng, String ssid, String bssid, String time,
                               String address, String configId, List<StatusAttachment> photoList, String positionId, long configTime) {
        // All failure details are discarded; only a generic error toast is shown.
        ToastUtils.show(R.string.checkin_dialog_signin_error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the screen; checkSignPermission shows the no-permission message and closes it
        // when the server answers no attendance group for the user.
        setContentView(R.layout.activity_daily_attend_home_page);
        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setMode(1);
        statusBarUtils.setColor(0);
        statusBarUtils.setFitSystemWindow(true);
        statusBarUtils.apply(this);
        initActionBar(this);
        timeView = findViewById(R.id.tv_daily_attend_time);
        dateView = findViewById(R.id.tv_daily_attend_date);
        recyclerView = findViewById(R.id.rv_daily_attend);
        rescueTipsView = new OfflineSignBanner(this);
        MapView mapView = findViewById(R.id.map_view);
        mapCtrl = new DailyAttendAMapCtrl(mapView, savedInstanceState);
        markerCtrl = new MapMarkerController.Builder().setActivity(this).build();
        markerCtrl.init(mapView, LocationManager2.getInstance().getCachedLocation());
        model = new DailyAttendModel(this);
        signInModel = new SignInModel(this);
        signInModel.setSignInListener(this);
        recordAdapter = new DailyAttendRecordAdapter();
        recordAdapter.setFeedbackListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);
        // Builds midnight of today from ReportManager's time in the device time zone, so only
        // today's records are loaded. For example, 14:30 gives 00:00:00.000 of that day.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(ReportManager.getInstance().getNetTime());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (DASignFinalData record : model.loadRecords(today.getTimeInMillis())) {
            recordAdapter.addRecord(record);
        }
        findViewById(R.id.btn_daily_attend_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignOut();
            }
        });
        findViewById(R.id.btn_daily_attend_photo_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoSign();
            }
        });
        // Registered before the permission request, so face and banner events are handled from
        // here on; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        checkSignPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isBusy = false;
        // Drops a pending busy reset along with anything else posted to this handler.
        handler.removeCallbacksAndMessages(null);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (mapCtrl != null) {
            mapCtrl.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapCtrl != null) {
            mapCtrl.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.info("DailyCheckIn", "onRequestPermissionsResult: " + requestCode);
        // Only a granted fine-location answer starts locating. On denial location stays null, so
        // face sign-in stays blocked and sign-out opens without coordinates.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(NetworkChangeEvent event) {
        if (event != null) {
            rescueTipsView.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDateTime(timeView, dateView);
        mapCtrl.onResume();
        // The banner is refreshed on every resume, on network changes and after each new offline
        // or photo sign.
        rescueTipsView.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapCtrl.onSaveInstanceState(outState);
    }

    /**
     * 离线补签提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRescueTips(RescueTipsEvent event) {
        // Only type 101 is handled here; the 102 posted by the rescue screen's delete does not
        // match.
        if (event != null && event.getType() == 101) {
            if (rescueTipsView != null) {
                rescueTipsView.refreshIfVisible();
            }
        }
    }

    /**
     * 人脸识别后的签到请求。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFaceRecognizeSignIn(FaceCompareWrapper wrapper) {
        // One sign-in at a time: a second result within three seconds is dropped.
        if (isBusy || location == null || !wrapper.isAuthPassed() || !wrapper.compareSuccess) {
            return;
        }
        isBusy = true;
        handler.postDelayed(resetBusyRunnable, 3000);
        // Signs with the last fix and its feature name, with an empty SSID and BSSID, and with the
        // group id from checkSignPermission.
        signInModel.signIn(location.getLatitude(), location.getLongitude(), "", "", location.getFeatureName(), configId);
    }

    /**
     * The outcome of a photo sign made from this screen.
     */
    public void onPhotoSignCallback(boolean success, PictureSignBean bean) {
        Logger.info("DailyCheckIn", "onPhotoSignCallback: " + success);
        // A failed or null result adds nothing; onActivityResult always passes true as success.
        if (success && bean != null) {
            recordAdapter.addRecord(model.savePhotoSign(bean));
            rescueTipsView.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFaceVerify(FaceVerifyEvent event) {
        // A passed face verification signs in as a matched face comparison does.
        handleFaceRecognizeSignIn(new FaceCompareWrapper(event.success, event.success));
    }

}
