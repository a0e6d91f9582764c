/*
 * Binds the profile header views once in the constructor and wires their taps: an avatar tap opens
 * the system content picker, and a name tap opens an input dialog. The hosting activity must
 * forward its activity results to handleActivityResult. That method copies the picked image into
 * the cache directory, uploads it, and posts the returned file id to updatePhoto; on success the
 * Me record gets the new photo id and URL, and the header is redrawn. A name change goes through
 * ChangeUserNameRequest and, on success, updates Me, the stored User and the label. Network
 * failures show the server's error message in a toast.
 */
package fy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.User;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.util2.AppUtils;
import app.util2.ToastUtils;
import biz.IntentRouter;
import config.AppConfig;
import image.ImageLoader;

/**
 * The head of the profile screen: the user's avatar and account name. A tap on the avatar picks a
 * new picture, which is uploaded and set as the user's photo; the name is changed in a dialog.
 */
public class UserInfoPanel {

    /** Request code of the picture picker. */
    public static final int REQUEST_AVATAR = 9;

    /**
     * The activity supplies the views, dialogs and cache directory, and it receives the picker
     * result.
     */
    private final Activity activity;
    private final ImageView avatarView;
    private final TextView nameView;
    /**
     * The user may be null; refreshUserInfo and changeUserName check it before use.
     */
    private User user;
    private boolean admin;

    public UserInfoPanel(Activity activity, User user, Map<String, Boolean> admitChange, boolean admin) {
        this.activity = activity;
        this.user = user;
        this.admin = admin;
        // The activity's content view must already hold these ids, so the panel is built after the
        // layout is set.
        avatarView = activity.findViewById(R.id.iv_user_avatar);
        nameView = activity.findViewById(R.id.tv_user_name);
        avatarView.setOnClickListener(v -> pickAvatar());
        nameView.setOnClickListener(v -> editUserName());
    }

    public void setUser(User user) {
        // The user is replaced before the redraw, so the name fallback reads the new record.
        this.user = user;
        refreshUserInfo();
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /** Shows the user's photo and account name (the name when no account name is set). */
    public void refreshUserInfo() {
        Me me = Me.get();
        // The name comes from Me.userName, then user.userName, then Me.name; for example, an empty
        // Me.userName and a user.userName of "amy" shows "amy".
        String name = !TextUtils.isEmpty(me.userName) ? me.userName
                : user != null && !TextUtils.isEmpty(user.userName) ? user.userName : me.name;
        nameView.setText(name);
        ImageLoader.loadImage(activity, me.photoUrl, avatarView, R.drawable.common_img_people);
    }

    public void pickAvatar() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR);
    }

    public void editUserName() {
        // The dialog is prefilled with the current label; the confirm listener reads the typed
        // text from the clicked view's tag.
        DialogUtils.showInputDialog(activity, AppUtils.getString2(R.string.input_team_name), "",
                nameView.getText().toString(), AppUtils.getString2(R.string.cancel), null,
                AppUtils.getString2(R.string.confirm), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onBtnClick(android.view.View v) {
                        String name = (String) v.getTag();
                        // Null, blank or unchanged names send no request; for example, "  amy "
                        // while the label shows "amy" is skipped, and only the trimmed value is
                        // sent.
                        if (name != null && !name.trim().isEmpty() && !name.trim().equals(nameView.getText().toString())) {
                            changeUserName(name.trim());
                        }
                    }
                }, false);
    }

    private void changeUserName(final String name) {
        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.Callback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // The in-memory Me is changed first, and then Me.put stores it back.
                Me.get().userName = name;
                Me.put(Me.get());
                // The stored User is updated only when one was given.
                if (user != null) {
                    user.userName = name;
                    UserPrefs.setUser(user);
                }
                nameView.setText(name);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(activity, exception.getErrorMessage());
            }
        });
        // The token, token secret, app id and open_eid are all read when the request is built.
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), AppConfig.APP_ID, name, Me.get().open_eid);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * The picked picture is copied to the cache, uploaded, and set as the user's photo.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and empty results are ignored, so the activity can
        // pass every result here.
        if (requestCode != REQUEST_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File picture = copyToCache(data.getData());
        // copyToCache has already shown a toast when it returns null.
        if (picture == null) {
            return;
        }
        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(new Response.Callback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> files) {
                // Only the first returned file is used; an empty or null list leaves the photo
                // unchanged.
                if (files != null && !files.isEmpty()) {
                    setPhoto(files.get(0).getFileId());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(activity, exception.getErrorMessage());
            }
        }, IntentRouter.buildUploadUrl("xuntong"));
        upload.setFilePaths(Collections.singletonList(picture.getAbsolutePath()));
        // The biz type matches the "xuntong" upload URL given above.
        upload.setBizType("xuntong");
        NetManager.getInstance().sendRequest(upload);
    }

    private void setPhoto(final String photoId) {
        String body;
        try {
            body = new JSONObject().put("photoId", photoId).toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/user/updatePhoto", body, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // photoId is set before the reply is parsed; if the reply is not JSON, the
                    // method returns before Me.put and the redraw, and optString gives "" when
                    // photoUrl is absent.
                    Me.get().photoId = photoId;
                    Me.get().photoUrl = new JSONObject(result).optString("photoUrl");
                    Me.put(Me.get());
                } catch (JSONException e) {
                    return;
                }
                refreshUserInfo();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(activity, exception.getErrorMessage());
            }
        }));
    }

    private File copyToCache(Uri uri) {
        // The millisecond timestamp gives each pick its own file name in the cache directory.
        File file = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // The copy runs in 8 KB chunks until read reports no more bytes.
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            // Any failure deletes the partial file and returns null, so the caller stops.
            file.delete();
            ToastUtils.show(activity, R.string.image_processing_failed);
            return null;
        }
    }
}
