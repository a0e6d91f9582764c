/*
 * Hosts the offline-sign rescue screen. It builds a RescueView on itself, hands it to a
 * DAttendRescuePresenter, and has the presenter load the records and start uploading. Upload
 * results arrive as AttendUploadEvent on the event bus and are forwarded to the presenter. Two
 * public methods send a record's dialog and an upload-all request on to the presenter.
 */
package com.galvonex.checkin.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.utils.StatusBarUtils;

import event.AttendUploadEvent;

import app.checkin.CheckInUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rescue.RescueView;

public class DailyAttendRescueActivity extends SwipeBackActivity {

    private DAttendRescuePresenter presenter;

    private void initPresenter() {
        RescueView view = new RescueView(this);
        this.presenter = new DAttendRescuePresenter(view);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_exception);
        titleBar.setTopTextColor(R.color.black);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attend_rescue);
        StatusBarUtils statusUtils = new StatusBarUtils();
        statusUtils.setMode(1);
        statusUtils.setColor(0);
        statusUtils.setFitSystemWindow(true);
        statusUtils.apply(this);

        initActionBar(this);
        // The presenter must exist before events can arrive and before loadRescueData uses it, so
        // it is built ahead of bus registration.
        initPresenter();
        // Registered before the load starts the upload run, so events from that run are not
        // missed.
        org.greenrobot.eventbus.EventBus.getDefault()
                .register(this);
        setupWindowInsets();
        loadRescueData();
    }

    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault()
                .unregister(this);
        // Unregistered before super.onDestroy, so no upload event reaches the presenter during
        // teardown.
        super.onDestroy();
    }

    private void setupWindowInsets() {
        // Sets the title bar's top margin to the system's top inset whenever insets are applied;
        // the cast requires the bar to sit in a RelativeLayout.
        ViewCompat.setOnApplyWindowInsetsListener(titleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        titleBar.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    private void loadRescueData() {
        presenter.initRescueDataAndView();
    }

    public void showRescueDialog(DASignOfflineData data) {
        CheckInUtils.showRescueDialog(this, data, presenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRescueAttendUpload(AttendUploadEvent event) {
        if (event != null) {
            presenter.notifyRescueAttendUpload(event);
        }
    }

    /**
     * Takes a View, which matches the signature of an XML android:onClick handler; the view is
     * passed on unchanged.
     */
    public void uploadAllFailedAttend(View view) {
        presenter.uploadAllFailedAttend(view);
    }
}
