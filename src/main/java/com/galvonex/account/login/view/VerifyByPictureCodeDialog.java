/*
 * Shows a picture code drawn by the server and hands the typed characters to a listener.
 * onCreateView wires the views and calls refreshCode once, and each tap on the picture calls it
 * again. Each call makes a random UUID key, clears the input and posts the key to the picture-code
 * endpoint. A reply is drawn only if its key still equals imageKey, so a late reply for an older
 * key cannot cover a newer picture. The OK button passes the current key and the trimmed input to
 * the listener, which does the check.
 */
package com.galvonex.account.login.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Asks for the characters of a picture code. Each picture is fetched from the server under a new
 * key; the key and the typed characters go to the listener, which checks them with the server.
 */
public class VerifyByPictureCodeDialog extends DialogFragment {

    public interface OnCodeConfirmedListener {
        void onCodeConfirmed(VerifyByPictureCodeDialog dialog, String imageKey, String imageCode);
    }

    /**
     * May be null. It is read at click time, so it can be set before or after the dialog is shown;
     * while it is null the OK button does nothing.
     */
    private OnCodeConfirmedListener listener;
    private ImageView pictureView;
    private EditText codeView;
    /**
     * Replaced on every refreshCode, so getImageKey returns null until the first fetch and the key
     * of the latest picture after that.
     */
    private String imageKey;

    public static VerifyByPictureCodeDialog newInstance() {
        return new VerifyByPictureCodeDialog();
    }

    public VerifyByPictureCodeDialog setOnCodeConfirmedListener(OnCodeConfirmedListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_picture_code, container, false);
        pictureView = root.findViewById(R.id.iv_picture_code);
        codeView = root.findViewById(R.id.et_picture_code);
        pictureView.setOnClickListener(v -> refreshCode());
        root.findViewById(R.id.btn_picture_code_ok).setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty, so "  " is not sent to the
            // listener.
            String code = codeView.getText().toString().trim();
            if (!TextUtils.isEmpty(code) && listener != null) {
                listener.onCodeConfirmed(this, imageKey, code);
            }
        });
        // Fetches the first picture only after pictureView and codeView are assigned, so the reply
        // has a view to draw into and the input is cleared.
        refreshCode();
        return root;
    }

    public String getImageKey() {
        return imageKey;
    }

    /**
     * Fetches a new picture under a new key and clears the typed characters.
     */
    public void refreshCode() {
        // A new key is made on each call, so the server draws a new picture under it and any older
        // key stops matching.
        imageKey = UUID.randomUUID().toString();
        // codeView is still null when refreshCode runs before onCreateView.
        if (codeView != null) {
            codeView.setText("");
        }
        String body;
        try {
            body = new JSONObject().put("key", imageKey).toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked here rather than ignored.
            throw new IllegalStateException(e);
        }
        // A copy of this call's key is kept for the reply to compare with, since imageKey may be
        // replaced before the reply arrives.
        final String key = imageKey;
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/newrest/getPictureCode", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Drops the reply if a newer refresh replaced the key, or if there is no
                        // view yet.
                        if (!key.equals(imageKey) || pictureView == null) {
                            return;
                        }
                        try {
                            byte[] png = Base64.decode(new JSONObject(result).optString("image"), Base64.DEFAULT);
                            pictureView.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
                        } catch (JSONException e) {
                            // A reply that is not JSON clears the picture rather than leaving the
                            // old one next to the new key.
                            pictureView.setImageBitmap(null);
                        }
                    }
                }));
    }
}
