package input;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.sjyl.yzj.R;

/**
 * Stops a send that can't go out: without a network the text stays in the input and the user is
 * told.
 */
public final class SendInterceptor {

    public static final SendInterceptor INSTANCE = new SendInterceptor();

    private SendInterceptor() {
    }

    public boolean intercept(Activity activity, EditText input, String text) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Toast.makeText(activity, R.string.im_no_network, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
