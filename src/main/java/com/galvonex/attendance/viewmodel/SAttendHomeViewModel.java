/*
 * Holds the attendance home's state and sends its requests. loadData fetches the group config
 * first, and the config LiveData it fills is the shared state read by getConfig, getLocks,
 * EnvParams, the Wi-Fi check, the shift-list load and attend; before it arrives they work with
 * null or zero defaults. Each request goes through send, which keeps its id so onHostDestroy can
 * cancel every one and release the scene provider. Results never return to the caller: each lands
 * in a UiData LiveData, and config loads also report to the EnvListener when one is set.
 */
package com.galvonex.attendance.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.SAClockEnvState;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAEnvResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.provider.DatabaseLocks;
import com.galvonex.attendance.request.SAttConfigRequest;
import com.galvonex.attendance.request.SAttShiftSignListRequest;
import com.galvonex.attendance.request.SAttSignInRequest;
import com.galvonex.attendance.request.SAttSignOutRequest;
import com.galvonex.attendance.request.SAttSignPhotoRequest;
import com.galvonex.attendance.scene.OnlineSceneProvider;
import com.galvonex.attendance.util.AttendFeatureUtil;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart attendance home's state: the user's group config, the day's clock records, the
 * place and Wi-Fi found, and the clock-ins sent; each lands in its LiveData.
 */
public class SAttendHomeViewModel {

    /**
     * Called after every config load, success or failure; config is the env config only on
     * success, and envId echoes the value loadConfig received, which is null when loadData started
     * it.
     */
    public interface EnvListener {
        void onEnvConfig(boolean success, Object config, String envId);
    }

    /**
     * All values are posted with setValue, which LiveData only accepts on the main thread.
     */
    public static class UiData {
        private final MutableLiveData<ClockLocResult> clockLoc = new MutableLiveData<>();
        private final MutableLiveData<SAConfigResult> config = new MutableLiveData<>();
        private final MutableLiveData<SAttendShiftListResult> shiftList = new MutableLiveData<>();
        private final MutableLiveData<SAttendResult> attend = new MutableLiveData<>();
        private final MutableLiveData<SAEnvResult> env = new MutableLiveData<>();
        private final MutableLiveData<Integer> simpleStyle = new MutableLiveData<>();
        private final MutableLiveData<Boolean> ruleVisible = new MutableLiveData<>();

        public MutableLiveData<ClockLocResult> clockLocData() {
            return clockLoc;
        }

        public MutableLiveData<SAConfigResult> configData() {
            return config;
        }

        public MutableLiveData<SAttendShiftListResult> shiftListData() {
            return shiftList;
        }

        public MutableLiveData<SAttendResult> attendData() {
            return attend;
        }

        public MutableLiveData<SAEnvResult> envData() {
            return env;
        }

        public MutableLiveData<Integer> simpleStyleData() {
            return simpleStyle;
        }

        /** True hides the rule entry. */
        public MutableLiveData<Boolean> ruleVisibleData() {
            return ruleVisible;
        }
    }

    /**
     * Records whether an automatic clock-in is pending; onHostPause clears the flag.
     */
    public static class AutoAttendCtrl {
        private boolean autoAttend;
        private Object autoAttendInfo;

        public void setAutoAttend(boolean autoAttend) {
            this.autoAttend = autoAttend;
        }

        public boolean isAutoAttend() {
            return autoAttend;
        }

        public Object getAutoAttendInfo() {
            return autoAttendInfo;
        }
    }

    /**
     * Not static, since refreshNow calls the outer loadShiftList; refreshing is set here and
     * cleared by both outcomes of that request.
     */
    public class RefreshCtrl {
        private boolean refreshing;

        public void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }

        public boolean isRefreshing() {
            return refreshing;
        }

        /** Reloads the day's records. */
        public void refreshNow() {
            setRefreshing(true);
            // Both callbacks of loadShiftList set refreshing back to false, so the flag stays true
            // only while this request is out.
            loadShiftList(0);
        }
    }

    /**
     * Inner so it can read uiData and call loadConfig; the config callbacks read envListener.
     */
    public class EnvCtrl {
        private EnvListener envListener;

        public void setEnvListener(EnvListener envListener) {
            this.envListener = envListener;
        }

        /** Reads the Wi-Fi the user is on and whether the group accepts it. */
        public void loadEnvState(String envId, int mode) {
            SAConfigResult config = uiData.config.getValue();
            // The expected BSSID comes from the loaded config; with no config or no env config it
            // is null and the check can't match.
            String wanted = config == null || config.getEnvConfig() == null ? null : config.getEnvConfig().getWifiBssid();
            String bssid = AttendFeatureUtil.getWifiBssid();
            // Matching ignores case and needs a non-empty expected value, e.g. expected
            // "AA:BB:CC:00:11:22" and device "aa:bb:cc:00:11:22" match, while being off Wi-Fi
            // gives a null BSSID and UNMATCHED.
            boolean matched = !TextUtils.isEmpty(wanted) && wanted.equalsIgnoreCase(bssid);
            // The SSID is read separately and may be null off Wi-Fi, which SAttClockEnvView turns
            // into a hidden view.
            uiData.env.setValue(new SAEnvResult(AttendFeatureUtil.getWifiSsid(),
                    matched ? SAClockEnvState.MATCHED : SAClockEnvState.UNMATCHED));
        }

        /** Reloads the group config; the listener gets its environment settings. */
        public void loadEnvConfig(String envId, int mode) {
            // The reload replaces the whole config LiveData, not just its env part, and envId is
            // handed back through the listener.
            loadConfig(envId);
        }
    }

    public class EnvParams {
        /** The user's group, once its config loaded. */
        public String getEnvId() {
            // Null until a config has loaded, or when the result carries no config body.
            SAConfigResult config = uiData.config.getValue();
            return config == null || config.getConfig() == null ? null : config.getConfig().getGroupId();
        }
    }

    private final UiData uiData = new UiData();
    private final AutoAttendCtrl autoAttendCtrl = new AutoAttendCtrl();
    private final RefreshCtrl refreshCtrl = new RefreshCtrl();
    private final EnvCtrl envCtrl = new EnvCtrl();
    private final EnvParams envParams = new EnvParams();
    private final OnlineSceneProvider scene;
    private final List<String> requestIds = new ArrayList<>();

    private SAttendHomeViewModel() {
        // The scene provider is given this view model and is released in onHostDestroy.
        scene = new OnlineSceneProvider(this);
    }

    public static SAttendHomeViewModel create(Activity activity) {
        return new SAttendHomeViewModel();
    }

    public void loadData() {
        // The first call to make: until its answer arrives, getConfig returns null and requests
        // built from it go without a group.
        loadConfig(null);
    }

    private void loadConfig(String envId) {
        send(new SAttConfigRequest(new Response.Listener<SAConfigResult>() {
            @Override
            protected void onSuccess(SAConfigResult result) {
                boolean success = result != null && result.isSuccess();
                // A null or unsuccessful answer replaces any earlier config with an error result,
                // so a failed reload discards a good config.
                uiData.config.setValue(success ? result : SAConfigResult.error(null));
                if (envCtrl.envListener != null) {
                    envCtrl.envListener.onEnvConfig(success, success ? result.getEnvConfig() : null, envId);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A network failure stores its message the same way and tells the listener false
                // with no config.
                uiData.config.setValue(SAConfigResult.error(exception.getErrorMessage()));
                if (envCtrl.envListener != null) {
                    envCtrl.envListener.onEnvConfig(false, null, envId);
                }
            }
        }));
    }

    private void loadShiftList(int opType) {
        SAttShiftSignListRequest request = new SAttShiftSignListRequest(new Response.Listener<SAShiftListData>() {
            @Override
            protected void onSuccess(SAShiftListData result) {
                // Refreshing is cleared before the list is published, so observers of the list
                // already see the flag false; a failure stores its message with a null list.
                refreshCtrl.setRefreshing(false);
                uiData.shiftList.setValue(new SAttendShiftListResult(result, null));
            }

            @Override
            protected void onFail(NetworkException exception) {
                refreshCtrl.setRefreshing(false);
                uiData.shiftList.setValue(new SAttendShiftListResult(null, exception.getErrorMessage()));
            }
        });
        // Config may still be null here when the list loads before the config answer.
        request.setConfig(getConfig());
        request.setOpType(opType);
        send(request);
    }

    /** Locates once; the place (or its failure) lands in clockLocData. */
    public void locate() {
        // A failed locate still publishes a result, with whatever location the provider gave and
        // ERR_NO_LOCATION; success uses code 0.
        scene.requestOnceLocation((success, location, errMsg) -> uiData.clockLoc.setValue(
                new ClockLocResult(location, success ? 0 : ClockLocResult.ERR_NO_LOCATION)));
    }

    /**
     * Sends a clock-in of the given kind at the place, with the uploaded photos; recordId names
     * the record it replaces. The outcome lands in attendData.
     */
    public void attend(DAttendBtnState state, YZJLocation location, List<String> photoIds, String recordId) {
        // Without a config the group id is null and the version 0; without a location the
        // coordinates are 0, 0. The Wi-Fi values are read at send time and are null off Wi-Fi.
        SAttendConfig config = getConfig();
        String groupId = config == null ? null : config.getGroupId();
        int version = config == null ? 0 : config.getGroupVersion();
        double lat = location == null ? 0 : location.getLatitude();
        double lng = location == null ? 0 : location.getLongitude();
        String ssid = AttendFeatureUtil.getWifiSsid();
        String bssid = AttendFeatureUtil.getWifiBssid();
        int rawOffset = AttendTimeUtil.getRawOffset();
        Response.Listener<SAttendSign> listener = new Response.Listener<SAttendSign>() {
            @Override
            protected void onSuccess(SAttendSign result) {
                uiData.attend.setValue(new SAttendResult(result, 0, null));
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Success publishes code 0 and no message; failure carries the exception's code
                // and message.
                uiData.attend.setValue(new SAttendResult(null, exception.getErrorCode(), exception.getErrorMessage()));
            }
        };
        // A photo-only clock-in sends the photos with the literal "IN" and no coordinates, Wi-Fi
        // or recordId.
        if (state == DAttendBtnState.TYPE_SIMPLY_PHOTO) {
            SAttSignPhotoRequest request = new SAttSignPhotoRequest(listener);
            request.setParams(groupId, version, -1, "IN", photoIds, null, rawOffset, null);
            send(request);
        } else if (state == DAttendBtnState.TYPE_SIGN_OUT) {
            SAttSignOutRequest request = new SAttSignOutRequest(listener);
            request.setParams(groupId, version, lat, lng, ssid, bssid, photoIds, null,
                    location == null ? null : location.getFeatureName(),
                    location == null ? null : location.getAddress(), "", false, null, rawOffset, null, recordId);
            send(request);
        } else {
            SAttSignInRequest request = new SAttSignInRequest(listener);
            request.setParams(groupId, version, lat, lng, ssid, bssid, photoIds, null, null, rawOffset, null, recordId);
            send(request);
        }
    }

    private void send(Request<?> request) {
        requestIds.add(NetManager.getInstance().sendRequest(request));
    }

    public SAttendConfig getConfig() {
        SAConfigResult config = uiData.config.getValue();
        return config == null ? null : config.getConfig();
    }

    /** The clock lock of the user's group. */
    public DatabaseLocks getLocks() {
        // Lock time 0 is used when no config has loaded.
        SAConfigResult config = uiData.config.getValue();
        return new DatabaseLocks(config == null ? 0 : config.getLockTime());
    }

    public UiData getUiData() {
        return uiData;
    }

    public OnlineSceneProvider getScene() {
        return scene;
    }

    public AutoAttendCtrl getAutoAttendCtrl() {
        return autoAttendCtrl;
    }

    public RefreshCtrl getRefreshCtrl() {
        return refreshCtrl;
    }

    public EnvCtrl getEnvCtrl() {
        return envCtrl;
    }

    public EnvParams getEnvParams() {
        return envParams;
    }

    /** Coming back reads the Wi-Fi again. */
    public void onHostResume() {
        // Before the config loads, the env id is null and the Wi-Fi check always yields UNMATCHED.
        envCtrl.loadEnvState(envParams.getEnvId(), 0);
    }

    /** Leaving the screen drops a pending auto clock-in. */
    public void onHostPause() {
        autoAttendCtrl.setAutoAttend(false);
    }

    public void onHostDestroy() {
        // Every id ever sent is cancelled, including requests that already answered; the list is
        // then cleared, so a second destroy cancels nothing.
        for (String id : requestIds) {
            NetManager.getInstance().cancelRequest(id);
        }
        requestIds.clear();
        scene.release();
    }
}
