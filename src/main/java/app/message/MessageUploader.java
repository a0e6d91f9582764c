/*
 * Sends a file message in two stages on a remote pool thread: the message is cached as pending,
 * its local file is uploaded, and then the first stored file's id is written into the param JSON
 * before MessageSender takes over. A failed upload instead records a failed SendMsgResponse, posts
 * it on the bus and broadcasts type 0. The chat screen hears only the outcome, as progress 0 or
 * 100, never intermediate values. hasFileId lets other code in the package tell whether a param
 * already carries an uploaded file's id.
 */
package app.message;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import app.core.AppGlobals;
import app.util2.BusProvider;
import chatevent.SendMsgEvent;
import executor.ThreadPool;
import logging.Logger;

/**
 * Uploads the local file of a message (image, voice, video or file) to the file service, puts the
 * stored file's id into the message's param as "file_id" and hands the message to MessageSender.
 * A failed upload sends nothing; the message stays cached as failed.
 */
public class MessageUploader {

    /**
     * Receivers must register on the LocalBroadcastManager of the application context for
     * notifyUpload's broadcasts to reach them.
     */
    public static final String UPLOAD_PROGRESS_ACTION = "com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION";

    /**
     * Eager singleton that holds no state, so one instance serves every thread.
     */
    private static final MessageUploader INSTANCE = new MessageUploader();

    public static MessageUploader getInstance() {
        return INSTANCE;
    }

    private MessageUploader() {
    }

    /**
     * False for an empty param, unparseable JSON, or a missing or empty "file_id", since optString
     * gives "" for an absent key; for example {"file_id":"a1"} gives true and {"file_id":""} gives
     * false.
     */
    static boolean hasFileId(String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(new JSONObject(param).optString("file_id"));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Tells the chat screen how the upload went (its progress receiver): type 1 done, 0 failed.
     */
    private static void notifyUpload(String msgId, int type, int progress) {
        Intent intent = new Intent(UPLOAD_PROGRESS_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(AppGlobals.getApplication()).sendBroadcast(intent);
    }

    public void upload(final SendMessageItem item) {
        // Caching and uploading both run on the pool, so upload returns at once on the caller's
        // thread.
        ThreadPool.remote().execute(() -> {
            // Cached as pending before the request, so cacheAfterSend on failure has an entry to
            // mark as failed.
            CacheMsgManager.cacheBeforeSend(item);
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, null);
            request.setFilePaths(Collections.singletonList(item.localPath));
            Response<List<KdFileInfo>> reply = NetManager.getInstance().performRequest(request);
            // A successful reply with a null or empty file list is treated the same as a request
            // error.
            if (!reply.isSuccess() || reply.getResult() == null || reply.getResult().isEmpty()) {
                Logger.warn("yzj-im", "MessageUploader upload failed: " + item.localPath);
                SendMsgResponse failed = new SendMsgResponse();
                failed.setSendItem(item);
                failed.setOk(false);
                // The error text is empty when the request succeeded but returned no file.
                failed.setError(reply.isSuccess() ? "" : reply.getError().getErrorMessage());
                CacheMsgManager.cacheAfterSend(failed, item);
                BusProvider.postSafely(new SendMsgEvent(failed));
                notifyUpload(item.msgId, 0, 0);
                return;
            }
            KdFileInfo file = reply.getResult().get(0);
            JSONObject param;
            try {
                // A param that fails to parse is replaced by an empty object, so its other keys
                // are lost.
                param = TextUtils.isEmpty(item.param) ? new JSONObject() : new JSONObject(item.param);
            } catch (JSONException e) {
                param = new JSONObject();
            }
            try {
                param.put("file_id", file.getFileId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The param is written back before send, so MessageSender sees the file_id.
            item.param = param.toString();
            // "Done" is broadcast before sending; the send result is reported by MessageSender,
            // not here.
            notifyUpload(item.msgId, 1, 100);
            MessageSender.getInstance().send(item);
        });
    }
}
