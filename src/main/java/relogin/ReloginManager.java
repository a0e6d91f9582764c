/*
 * One shared instance requests the current user's record; on success it copies the name, job
 * title, department and photo URL from the JSON reply onto the cached Me, saves it with Me.put and
 * reports true. A network failure or an unparsable reply reports false.
 */
package relogin;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.exception.NetworkException;
import com.dornemex.eas.eclite.model.Me;

import org.json.JSONObject;

import java.util.Collections;

import common.DataRequest;

/**
 * Reloads the logged-in user's record from the server after a sign-in.
 */
public final class ReloginManager {

    /**
     * Told on the main thread whether the record was reloaded.
     */
    public interface Callback {
        void onReloginDone(boolean flag);
    }

    private static final ReloginManager INSTANCE = new ReloginManager();

    private ReloginManager() {
    }

    public static ReloginManager getInstance() {
        return INSTANCE;
    }

    public void reload(final Callback callback) {
        NetManager.getInstance().sendRequest(new DataRequest("openaccess/user/current",
                Collections.<String, String>emptyMap(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // A reply that is not a JSON object throws at parsing and sets ok to false; Me is
                // then not written.
                boolean ok = true;
                try {
                    JSONObject person = new JSONObject(result);
                    Me me = Me.get();
                    // optString keeps the old value when a key is missing, so a reply without,
                    // say, photoUrl leaves the photo as it was.
                    me.name = person.optString("name", me.name);
                    me.jobTitle = person.optString("jobTitle", me.jobTitle);
                    me.department = person.optString("department", me.department);
                    me.photoUrl = person.optString("photoUrl", me.photoUrl);
                    Me.put(me);
                } catch (Exception e) {
                    ok = false;
                }
                callback.onReloginDone(ok);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onReloginDone(false);
            }
        }));
    }
}
