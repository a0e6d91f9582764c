/*
 * Sends photo signs to the server in two ways. photoSign builds a PictureSignBean from its
 * arguments, sends the request asynchronously through NetManager, and reports through the listener
 * set by setPhotoSignListener. photoSignSync sends an offline sign together with its tokens and
 * returns only whether it succeeded. Both use the PHOTO_SIGN request of SignRequest.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * Photo sign: inner (type 1) or outer (type 2), with the file ids of the uploaded photos.
 * A listener overrides the callbacks it uses.
 */
public class PhotoSignModel {

    /** Error code of a user who may not sign. */
    static final int CODE_NO_PERMISSION = 403;

    /**
     * Every method has an empty default, so a listener overrides only the ones it needs. photoSign
     * calls onPhotoUploaded, onPhotoSignResult, onNoPermission and onPhotoSignFailed.
     */
    public interface PhotoSignListener {
        default void onPhotoSignDone() {
        }

        /** The server took the sign: how many photos, their ids, and the record. */
        default void onPhotoUploaded(int photoNum, String attachmentId, PictureSignBean pictureSignBean) {
        }

        default void onPhotoSignResult(PictureSignBean pictureSignBean) {
        }

        default void onPhotoSignSuccess(PictureSignBean result) {
        }

        default void onNoPermission() {
        }

        default void onPhotoSignFailed(int errorCode, String msg, PictureSignBean bean) {
        }
    }

    private final Context context;
    /**
     * Read when the answer arrives, not when the request is sent, so setting or clearing it in
     * between decides who hears the result. When it is null, the result is dropped.
     */
    private PhotoSignListener listener;

    public PhotoSignModel(Context context) {
        this.context = context;
    }

    public void setPhotoSignListener(PhotoSignListener listener) {
        this.listener = listener;
    }

    public void photoSign(String removeRecordId, final String photoIds, final int signType, final String feature,
                          final String configId, long time) {
        // No local attachments: the photos are already uploaded and are named by photoIds.
        final PictureSignBean bean = new PictureSignBean(null);
        bean.setType(signType);
        bean.setPhotoIds(photoIds);
        bean.setFeature(feature);
        bean.setConfigId(configId);
        // The local time comes first. On success, the server's time replaces it when the answer
        // has one.
        bean.setTime(time);
        SignRequest request = new SignRequest(SignRequest.PHOTO_SIGN, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                // When "id" is missing, recordId stays null rather than becoming an empty string.
                bean.setRecordId(result.optString("id", null));
                // When "time" is missing, the bean keeps the time that was sent.
                bean.setTime(result.optLong("time", bean.getTime()));
                if (listener != null) {
                    // onPhotoUploaded runs first, then onPhotoSignResult, both with the same bean.
                    // Example: photoIds "a,,b" gives a photo count of 2.
                    listener.onPhotoUploaded(countIds(photoIds), photoIds, bean);
                    listener.onPhotoSignResult(bean);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener == null) {
                    return;
                }
                // Code 403 goes to onNoPermission without the bean. Any other code goes to
                // onPhotoSignFailed with the code, the message and the bean as it was sent.
                if (e.getErrorCode() == CODE_NO_PERMISSION) {
                    listener.onNoPermission();
                } else {
                    listener.onPhotoSignFailed(e.getErrorCode(), e.getErrorMessage(), bean);
                }
            }
        }).put("removeRecordId", removeRecordId)
                .put("photoIds", photoIds)
                .put("type", signType)
                .put("remark", feature)
                .put("configId", configId)
                .put("time", time);
        // Returns at once. The callbacks run when NetManager delivers the answer.
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Sends an offline photo sign again and waits, on the calling thread; true when the server took it.
     */
    public boolean photoSignSync(int type, String feature, long time, String xtoken, String token,
                                 String configId, String photoIds, String attachment) {
        // No listener: the outcome is read from the response that performRequest returns.
        SignRequest request = new SignRequest(SignRequest.PHOTO_SIGN, null)
                .put("type", type)
                .put("remark", feature)
                .put("time", time)
                .put("xtoken", xtoken)
                .put("token", token)
                .put("configId", configId)
                .put("photoIds", photoIds)
                .put("attachment", attachment);
        // Only the success flag reaches the caller. The error code and the message are not
        // returned.
        return NetManager.getInstance().performRequest(request).isSuccess();
    }

    /**
     * Counts the non-empty pieces between commas: "a,,b" and "a,b," both give 2, while null or ""
     * gives 0.
     */
    private static int countIds(String ids) {
        int count = 0;
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (!id.isEmpty()) {
                    count++;
                }
            }
        }
        return count;
    }
}
