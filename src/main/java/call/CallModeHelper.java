/*
 * Reads the phone's call state and hands it to the listener right away, on the caller's thread, so
 * the caller can check for a busy line before placing a call.
 */
package call;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.core.AppGlobals;

/**
 * Tells the phone's call state before a call is placed: 0 idle, 1 ringing, 2 in a call
 * (TelephonyManager's CALL_STATE values).
 */
public class CallModeHelper {

    public interface ResultListener {
        void onResult(int resultFlag);
    }

    private static final CallModeHelper INSTANCE = new CallModeHelper();

    public static CallModeHelper getInstance() {
        return INSTANCE;
    }

    public void query(ResultListener listener) {
        // Idle is the fallback both when no TelephonyManager is available and when reading the
        // state is refused with a SecurityException.
        int state = TelephonyManager.CALL_STATE_IDLE;
        TelephonyManager telephony = (TelephonyManager) AppGlobals.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephony != null) {
                state = telephony.getCallState();
            }
        } catch (SecurityException e) {
            state = TelephonyManager.CALL_STATE_IDLE;
        }
        listener.onResult(state);
    }
}
