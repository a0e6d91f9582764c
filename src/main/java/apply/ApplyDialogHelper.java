/*
 * Opens an input dialog for the phone number. When send is clicked, it posts a JSON body with
 * phone and message to the apply path through NetManager, then calls the caller's send listener. A
 * failed request shows its error message as a toast.
 */
package apply;

import android.app.Activity;
import android.view.View;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.dialog.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.ToastUtils;

/**
 * Asks to add a phone number as an external contact when the owner must agree first: the user
 * writes a message and sends the application.
 */
public class ApplyDialogHelper {

    static final String APPLY_PATH = "/openaccess/extperson/apply";

    /**
     * The send button's listener, when given, runs after the application is posted.
     */
    public static void showApplyDialog(final Activity activity, String title, final String phone,
                                       String cancelText, View.OnClickListener cancelListener,
                                       String sendText, final View.OnClickListener sendListener,
                                       boolean cancelable, boolean cancelOnTouchOutside) {
        // The value returned by showInputDialog is given cancelOnTouchOutside once the dialog is
        // built.
        DialogUtils.showInputDialog(activity, title, phone, "", cancelText, cancelListener, sendText, v -> {
            JSONObject body = new JSONObject();
            try {
                body.put("phone", phone);
                // The message is the clicked view's tag as text, or empty when the tag is null.
                body.put("message", v.getTag() == null ? "" : v.getTag().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            NetManager.getInstance().sendRequest(new JSONRequest(APPLY_PATH, body.toString(), new Response.Listener<String>() {
                @Override
                protected void onSuccess(String result) {
                }

                @Override
                protected void onFail(NetworkException exception) {
                    // Uses the activity passed in, which ToastUtils turns into the application
                    // context.
                    ToastUtils.showToast(activity, exception.getErrorMessage());
                }
            }));
            // Called right after sendRequest returns, independent of onSuccess and onFail.
            if (sendListener != null) {
                sendListener.onClick(v);
            }
        }, cancelable).setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
}
