package focuspush;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.request.SwitchPushFocusStateRequest;

/**
 * The focus (do-not-disturb) mode: whether it is on, and switching the state on the server.
 */
public class FocusPushManager {

    private static final FocusPushManager INSTANCE = new FocusPushManager();

    public interface FocusPushCallback {
        void onResult(boolean isSuccess, BaseFocusPushInfo baseFocusPushInfo, NetworkException e);
    }

    public static FocusPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * True while the saved state is a focus state ("meeting" or "offwork").
     */
    public boolean isFocusPushOn() {
        return FocusPushSettings.getStateType() != FocusPushSettings.STATE_NONE;
    }

    /**
     * Asks the server to switch to {@code stateType}; the callback gets the state it answered.
     */
    public void switchState(String stateType, final FocusPushCallback callback) {
        SwitchPushFocusStateRequest request = new SwitchPushFocusStateRequest(new Response.Listener<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo result) {
                if (callback != null) {
                    callback.onResult(true, result, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onResult(false, null, exception);
                }
            }
        });
        request.setState(stateType);
        NetManager.getInstance().sendRequest(request);
    }
}
