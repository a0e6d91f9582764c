/*
 * Sends a POST to the clock-token path and turns its body into a DAttendClockTokenBean through an
 * overridden parse. It reports the listener's success or failure to the single Callback passed in.
 */
package attendance;

import android.text.TextUtils;

import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a clock token, with which a sign can be kept offline and sent later.
 */
public final class ClockTokenFetcher {

    public interface Callback {
        void onToken(DAttendClockTokenBean data);

        void onError(NetworkException exception);
    }

    private ClockTokenFetcher() {
    }

    public static void fetch(final Callback callback) {
        // callback is used without a null check, so a caller must pass one.
        NetManager.getInstance().sendRequest(new Request<DAttendClockTokenBean>(Request.POST, "/attendance/sign/clockToken",
                new Response.Listener<DAttendClockTokenBean>() {
                    @Override
                    protected void onSuccess(DAttendClockTokenBean result) {
                        callback.onToken(result);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        callback.onError(exception);
                    }
                }) {
            @Override
            protected DAttendClockTokenBean parse(String result) throws ParseException {
                // An empty body parses to null instead of failing.
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing token becomes null and a missing time becomes 0, since optString
                    // with a null fallback and optLong return those.
                    return new DAttendClockTokenBean(json.optString("token", null), json.optLong("time"));
                } catch (JSONException e) {
                    // Malformed JSON is wrapped in ParseException, which the network layer then
                    // handles.
                    throw new ParseException(e);
                }
            }
        });
    }
}
