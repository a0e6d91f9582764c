/*
 * Drives the home screen in online mode: the screen's views and the view model are passed into
 * each call, and every clock-in ends in viewModel.attend with the button's current state. A
 * typical path runs as follows: refreshConfig loads the Wi-Fi state and the records, then
 * updateShiftList sets the button from those records. attend or attendWithPhoto then sends the
 * clock-in, and onAttendSuccess or showAttendError clears the button's sending flag. Two fields
 * carry state between calls. pendingClock holds a clock-in until handleFaceCompare runs it, and
 * notedGpsWifi lets updateGpsWifi tell a repeated state from a new one.
 */
package com.galvonex.attendance.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.flyco.roundview.RoundTextView;
import com.galvonex.attendance.controll.AttendRefreshController;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.controll.MapPanelController;
import com.galvonex.attendance.controll.SAClockEnvState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAEnvResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.attendance.util.AttendFeatureUtil;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.attendance.util.ShareData;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.attendance.widget.SAttClockEnvView;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.attendance.widget.SAttendUserStatusView;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.AppUtils;
import attendcallback.FaceRecognizeCallback;
import prefs.AttendPreferences;
import report.ReportManager;
import res.AttendStringRes;

/**
 * The online clock-in mode: each clock-in goes to the server at once.
 */
public class OnlineSceneProvider extends BaseSceneProvider {

    /**
     * The view model given at construction. clock, currentLocation, autoAttend and refreshList use
     * it rather than the vm parameters that other methods receive.
     */
    private final SAttendHomeViewModel viewModel;
    /** A clock-in waiting for the face check. */
    private Runnable pendingClock;
    /** The GPS and Wi-Fi state the screen last told of. */
    private GPSWifiState notedGpsWifi;

    public OnlineSceneProvider(SAttendHomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void refreshScene(boolean showLoading, boolean fromUser, MapPanelController mapCtrl, SAttendHomeViewModel vm,
                             SAttendStateBtn btn, SAttendUserStatusView statusView, SAttClockEnvView envView,
                             RoundTextView classShortName, TextView dateText, TextView dateFixText,
                             AttendRefreshController refreshCtrl) {
        // Sets the date label from the report manager's current time, then refreshes status with
        // located false, so every scene refresh starts a new location request.
        dateText.setText(AttendTimeUtil.formatDate(ReportManager.getInstance().getCurrentTime()));
        refreshAttendStatus(showLoading, false, false, mapCtrl, vm, btn, statusView, envView);
    }

    /**
     * Without a place yet (located false) this starts locating; with one it shows the place, or
     * the failure, on the status view and the map.
     */
    public void refreshAttendStatus(boolean showLoading, boolean located, boolean locateFailed, MapPanelController mapCtrl,
                                    SAttendHomeViewModel vm, SAttendStateBtn btn, SAttendUserStatusView statusView,
                                    SAttClockEnvView envView) {
        // The GPS/Wi-Fi state is set before the located check, so it updates both when locating
        // starts and when a result arrives.
        statusView.setGpsWifiState(gpsWifiState(statusView.getContext()));
        if (!located) {
            statusView.setLocating(true);
            // Returns straight after asking for a location; the place is shown only by a later
            // call with located true.
            vm.locate();
            return;
        }
        ClockLocResult result = vm.getUiData().clockLocData().getValue();
        // A failed locate shows no place, even when an older result is still cached in
        // clockLocData.
        YZJLocation location = result == null || locateFailed ? null : result.getLocation();
        statusView.showLocation(location);
        mapCtrl.setLocation(location);
    }

    /**
     * An enabled GPS wins. Otherwise a non-empty Wi-Fi BSSID means Wi-Fi only, and no BSSID counts
     * as GPS disabled. For example, GPS off while connected to Wi-Fi gives WIFI_ONLY_OK.
     */
    private static GPSWifiState gpsWifiState(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return GPSWifiState.GPS_OK;
        }
        return TextUtils.isEmpty(AttendFeatureUtil.getWifiBssid()) ? GPSWifiState.GPS_DISABLED : GPSWifiState.WIFI_ONLY_OK;
    }

    /** A loaded config brings the day's records and the Wi-Fi state. */
    public void refreshConfig(SAttendHomeViewModel vm, MapPanelController mapCtrl) {
        SAConfigResult config = vm.getUiData().configData().getValue();
        // A missing or invalid config does nothing and leaves the screen as it was.
        if (config == null || !config.isSuccess()) {
            return;
        }
        // Loads the Wi-Fi state for the group's env id, passing 0 where onClockEnv passes 4, then
        // reloads the records at once.
        vm.getEnvCtrl().loadEnvState(vm.getEnvParams().getEnvId(), 0);
        vm.getRefreshCtrl().refreshNow();
    }

    public void updateShiftList(boolean showLoading, boolean fromUser, MapPanelController mapCtrl, SAttendHomeViewModel vm,
                                SAttendStateBtn btn, SAttendUserStatusView statusView, SAttClockEnvView envView,
                                RoundTextView classShortName, TextView dateText, TextView dateFixText,
                                AttendRefreshController refreshCtrl, SAttendShiftListResult result) {
        // A null or failed result stops the refresh spinner and shows the error; when the result
        // itself is null, the message is null.
        if (result == null || !result.isSuccess()) {
            refreshCtrl.setRefreshing(false);
            showAttendError(result == null ? null : result.getErrMsg(), btn);
            return;
        }
        List<ClockInData> list = result.getData().getList();
        refreshCtrl.onListLoaded(list);
        // The button's next action comes from the records, and the shift label comes from the
        // config already loaded. A missing config clears the label.
        btn.setState(nextState(list));
        SAConfigResult config = vm.getUiData().configData().getValue();
        classShortName.setText(config == null ? null : config.getClassName());
    }

    /** After a valid sign-in the button signs out; before any, it signs in. */
    static DAttendBtnState nextState(List<ClockInData> list) {
        // A null list is treated as empty, which gives a sign-in. Only valid "IN" records count:
        // for a list of one invalid IN and one valid OUT, the loop finds nothing and returns
        // TYPE_SIGN_IN.
        for (ClockInData data : list == null ? Collections.<ClockInData>emptyList() : list) {
            if (data.isValid() && "IN".equals(data.getType())) {
                return DAttendBtnState.TYPE_SIGN_OUT;
            }
        }
        return DAttendBtnState.TYPE_SIGN_IN;
    }

    public void updateEnvResult(SAttendHomeViewModel vm, SAEnvResult envResult, SAttClockEnvView envView, SAttendStateBtn btn) {
        // Only the env view is updated; the button keeps its state.
        envView.setEnvResult(vm.getEnvParams().getEnvId(), envResult);
    }

    public void handleFaceCompare(Activity activity, SAttendHomeViewModel vm, FaceCompareWrapper wrapper) {
        // The pending clock-in is cleared before it runs, so a second face result cannot send the
        // same clock-in again.
        Runnable clock = pendingClock;
        pendingClock = null;
        if (clock != null) {
            clock.run();
        }
    }

    /** Clocks in by itself only on the group's Wi-Fi. */
    public void autoAttend(SAttendStateBtn btn, SAttClockEnvView envView) {
        SAEnvResult env = envView.getEnvResult();
        // Needs an enabled button and a MATCHED Wi-Fi state. Auto attend is switched off on the
        // view model before the clock-in is sent.
        if (btn.isEnabled() && env != null && env.getState() == SAClockEnvState.MATCHED) {
            viewModel.getAutoAttendCtrl().setAutoAttend(false);
            clock(btn, currentLocation(), null, null);
        }
    }

    public void attend(Activity activity, SAttendStateBtn btn, SAttendUserStatusView statusView, SAttClockEnvView envView,
                       SAttendHomeViewModel vm, YZJLocation location) {
        // Stops here when the clock-in lock or the button refuses a clock-in now.
        if (!canClockNow(vm.getLocks(), btn)) {
            return;
        }
        // A passed location wins over the last cached one; either may be null.
        YZJLocation place = location != null ? location : currentLocation();
        // The record id comes only from the home activity; any other activity sends null.
        String recordId = activity instanceof SmartAttendHomeActivity ? ((SmartAttendHomeActivity) activity).getRecordId() : null;
        SAConfigResult config = vm.getUiData().configData().getValue();
        // With face checking on, the clock-in is stored in pendingClock and sent only when
        // handleFaceCompare runs it. The face step needs a FragmentActivity, so without one the
        // clock-in goes straight out.
        if (config != null && config.getClockSetting() != null && config.getClockSetting().isFaceCheck()
                && activity instanceof FragmentActivity) {
            pendingClock = () -> clock(btn, place, null, recordId);
            checkFaceEnrollThenClock(config.getClockSetting(), btn.getState(), false, (FragmentActivity) activity);
        } else {
            clock(btn, place, null, recordId);
        }
    }

    /** A clock-in with the photo: the photo is uploaded first and sent by its file id. */
    public void attendWithPhoto(Activity activity, SAttendStateBtn btn, SAttendUserStatusView statusView,
                                SAttClockEnvView envView, SAttendHomeViewModel vm, YZJLocation location, String photoPath) {
        // With no photo this becomes a plain attend, with its lock and face steps; with a photo it
        // goes straight to the upload.
        if (TextUtils.isEmpty(photoPath)) {
            attend(activity, btn, statusView, envView, vm, location);
            return;
        }
        YZJLocation place = location != null ? location : currentLocation();
        // The button shows sending during the upload; a failed upload clears it through
        // showAttendError.
        btn.setSending(true);
        uploadLocalFiles(Collections.singletonList(photoPath), (success, files, errMsg) -> {
            if (!success) {
                showAttendError(errMsg, btn);
                return;
            }
            // Each uploaded file's id is sent as a photo id, and the record id is sent as null.
            List<String> ids = new ArrayList<>();
            for (KdFileInfo file : files) {
                ids.add(file.getFileId());
            }
            clock(btn, place, ids, null);
        });
    }

    private void clock(SAttendStateBtn btn, YZJLocation location, List<String> photoIds, String recordId) {
        // Every send marks the button as sending; onAttendSuccess or showAttendError clears it.
        btn.setSending(true);
        viewModel.attend(btn.getState(), location, photoIds, recordId);
    }

    private YZJLocation currentLocation() {
        // The last place cached in the view model, or null when none has arrived.
        ClockLocResult result = viewModel.getUiData().clockLocData().getValue();
        return result == null ? null : result.getLocation();
    }

    public void uploadPhotoRecord(Activity activity) {
        startOfflineUpload(activity);
    }

    public void onAttendSuccess(Activity activity, Intent data, DAttendBtnState state, String clockId, int approvalStatus,
                                boolean freeTimeIn, SAttendHomeViewModel vm, SAttendStateBtn btn) {
        // Clears sending and stores the current time as the last clock time. It then toasts the
        // start or end label with that time and reloads the records.
        btn.setSending(false);
        long now = ReportManager.getInstance().getCurrentTime();
        AttendPreferences.setLastClockTime(now);
        int label = state == DAttendBtnState.TYPE_SIGN_OUT ? AttendStringRes.sa_group_end : AttendStringRes.sa_group_start;
        showToast(AppUtils.getString2(label) + " " + AttendTimeUtil.formatTime(now), btn, false, true);
        vm.getRefreshCtrl().refreshNow();
    }

    public void onApprovalSuccess(Activity activity, DAttendBtnState state, String clockId, int approvalStatus,
                                  boolean freeTimeIn, SAttendHomeViewModel vm, SAttendStateBtn btn) {
        // An approval success runs the same steps as a clock-in success, with no result intent.
        onAttendSuccess(activity, null, state, clockId, approvalStatus, freeTimeIn, vm, btn);
    }

    public void showAttendError(String message, SAttendStateBtn btn) {
        // Clears sending so the button can be tapped again, then shows the message as an error
        // toast.
        btn.setSending(false);
        showToast(message, btn, true, true);
    }

    /**
     * A change of state is only noted; told the same state again (a tap after a failed location),
     * Wi-Fi only opens the Wi-Fi settings and GPS off the location settings.
     */
    public void updateGpsWifi(Activity activity, boolean wifiOnly) {
        GPSWifiState state = gpsWifiState(activity);
        boolean changed = state != notedGpsWifi;
        // The state is stored before the check. For example, if null was noted and GPS_DISABLED is
        // now seen, the call only notes it; a second call, still GPS_DISABLED, opens the location
        // settings.
        notedGpsWifi = state;
        if (changed) {
            return;
        }
        if (wifiOnly) {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else {
            ShareData.gotoSettingsPage(activity);
        }
    }

    public void onLocationPicked(Activity activity, SAttendHomeViewModel vm, SAttendStateBtn btn, YZJLocation location,
                                 String photoPath) {
        // A cancelled pick with a null location does nothing.
        if (location == null) {
            return;
        }
        // The picked place replaces the cached location, with 0, before the clock-in, so
        // currentLocation returns it from then on.
        vm.getUiData().clockLocData().setValue(new ClockLocResult(location, 0));
        attendWithPhoto(activity, btn, null, null, vm, location, photoPath);
    }

    /** The camera's photo gets its watermark and is clocked in with. */
    public void onPhotoResult(Activity activity, SAttendHomeViewModel vm, SAttendUserStatusView statusView, Object autoAttendInfo) {
        File photo = getPhotoFile();
        // Needs both a taken photo and the home activity; otherwise it returns without clocking
        // in.
        if (photo == null || !(activity instanceof SmartAttendHomeActivity)) {
            return;
        }
        YZJLocation location = currentLocation();
        // The watermark text is the status view's text. 401 is passed when no place is known, and
        // 400 otherwise.
        String path = uploadClockPhoto(photo, null, String.valueOf(statusView.getText()), location == null ? 401 : 400);
        ((SmartAttendHomeActivity) activity).attendWithPhotoPath(path);
    }

    public void refreshAfterPhoto(Activity activity, SAttendHomeViewModel vm) {
        vm.getRefreshCtrl().refreshNow();
    }

    public void refreshList(AttendRefreshController refreshCtrl) {
        // Shows the spinner, then reloads through the constructor's view model; updateShiftList
        // stops the spinner on failure.
        refreshCtrl.setRefreshing(true);
        viewModel.getRefreshCtrl().refreshNow();
    }

    public void handleFaceResult(int resultCode, Intent data, FaceRecognizeCallback callback) {
        handleFaceRecognizeResult(resultCode, data, callback);
    }

    public void handleActivityResult(int resultCode, Intent data) {
        handleFaceEnrollResult(resultCode, data);
    }

    public void syncServerTime(long time, SAttendHomeViewModel vm) {
        // Only the report manager's server time is set here.
        ReportManager.getInstance().setServerTime(time);
    }

    /** A Wi-Fi the group doesn't accept opens the Wi-Fi settings; an accepted one reloads its state. */
    public void onClockEnv(Activity activity, String envId, SAClockEnvState state) {
        // UNMATCHED opens the Wi-Fi settings. Any other state, including null, reloads that env's
        // state with 4.
        if (state == SAClockEnvState.UNMATCHED) {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else {
            viewModel.getEnvCtrl().loadEnvState(envId, 4);
        }
    }

    public void gotoApproval(Activity activity, long clockTime) {
        ShareData.gotoApproval(activity, clockTime);
    }
}
