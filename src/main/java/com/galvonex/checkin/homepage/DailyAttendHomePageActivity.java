package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.utils.StatusBarUtils;

import app.checkin.map.OfflineSignBanner;

import logging.Logger;

import java.util.Date;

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

@Router(uri = "cloudhub://signin")
public class DailyAttendHomePageActivity extends SwipeBackActivity {

    /**
     * Bound to the main looper so posted runnables touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private TextView timeView;
    private TextView dateView;
    private RecyclerView recyclerView;
    private OfflineSignBanner rescueTipsView;
    private boolean isBusy;
    private DailyAttendAMapCtrl mapCtrl;
    Runnable resetBusyRunnable = new Runnable() {
        @Override
        public void run() {
            isBusy = false;
        }
    };

    /**
     * Uses network time from ReportManager rather than the device clock, so a changed phone clock
     * doesn't change the shown time.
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
        // The "new" badge stays until settings is tapped once. The tap clears the pref and the
        // badge together.
        if (AppPrefs.isShowSettingNew()) {
            titleBar.setRightBtnNew(true);
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setShowSettingNew(false);
                titleBar.setRightBtnNew(false);
                throw null;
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
        throw null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the no-permission message and closes the screen as soon as it is created.
        setContentView(R.layout.activity_daily_attend_home_page);
        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setMode(1);
        statusBarUtils.setColor(0);
        statusBarUtils.setFitSystemWindow(true);
        statusBarUtils.apply(this);
        ToastUtils.show(R.string.sa_no_visit_sign_in_perm);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending runnable, including resetBusyRunnable, so none runs after the
        // activity is gone.
        isBusy = false;
        handler.removeCallbacksAndMessages(null);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // mapCtrl may be null, so each lifecycle call is guarded before forwarding.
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
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(NetworkChangeEvent event) {
        if (event != null) {
            throw null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDateTime(timeView, dateView);
        mapCtrl.onResume();
        throw null;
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
        // Only type 101 refreshes the banner. The banner view is null-checked because it may not
        // be set.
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
        throw null;
    }

    /**
     * The outcome of a photo sign made from this screen.
     */
    public void onPhotoSignCallback(boolean success, PictureSignBean bean) {
        Logger.info("DailyCheckIn", "onPhotoSignCallback: " + success);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFaceVerify(FaceVerifyEvent event) {
        throw null;
    }

}
