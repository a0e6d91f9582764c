/*
 * Sends chat messages on one daemon worker thread, so queued messages go out in the order send was
 * called. send either hands an item that still needs its file uploaded to MessageUploader, or
 * queues a task. That task caches the item, calls sendNow, caches the response and posts a
 * SendMsgEvent through BusProvider. sendNow builds the JSON body, performs a blocking request and
 * turns the reply or its error into a SendMsgResponse.
 */
package app.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.BusProvider;
import chatevent.SendMsgEvent;
import logging.Logger;

/**
 * Sends chat messages to the server, one after another in the background: the message is cached
 * as being sent, sent (a file is uploaded first), cached again with the server's answer, and a
 * SendMsgEvent carrying that answer is posted on the bus on the main thread.
 */
public class MessageSender {

    static final String SEND_PATH = "xuntong/ecLite/convers/send.action";

    private static final MessageSender INSTANCE = new MessageSender();

    /**
     * One thread keeps the sends in order. Being a daemon, it does not keep the process alive on
     * its own.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "msg-send");
        t.setDaemon(true);
        return t;
    });

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    private MessageSender() {
    }

    public void send(final SendMessageItem item) {
        if (item == null) {
            return;
        }
        // An item that needs an upload and has no file id in its param yet goes to the uploader
        // and is not queued. Only items whose param already holds a file id are sent here.
        if (item.isNeedUpload() && !MessageUploader.hasFileId(item.param)) {
            MessageUploader.getInstance().upload(item);
            return;
        }
        queue.execute(() -> {
            // The item is cached as being sent before the network call, and cached again below
            // with the answer, whether it succeeded or not.
            CacheMsgManager.cacheBeforeSend(item);
            SendMsgResponse response = sendNow(item);
            CacheMsgManager.cacheAfterSend(response, item);
            BusProvider.postSafely(new SendMsgEvent(response));
        });
    }

    /**
     * Posts the message and waits for the answer; a failed call gives an unsuccessful answer
     * with its error.
     */
    static SendMsgResponse sendNow(SendMessageItem item) {
        // The response starts with the local group and message ids, so even a failed answer
        // identifies its message.
        SendMsgResponse response = new SendMsgResponse();
        response.setSendItem(item);
        response.setGroupId(item.groupId);
        response.setMsgId(item.msgId);
        JSONObject body = new JSONObject();
        try {
            body.put("msgId", item.msgId);
            // Null strings are sent as empty strings.
            body.put("groupId", item.groupId == null ? "" : item.groupId);
            body.put("toUserId", item.toUserId == null ? "" : item.toUserId);
            body.put("publicId", item.publicId == null ? "" : item.publicId);
            body.put("msgType", item.msgType);
            body.put("content", item.content == null ? "" : item.content);
            body.put("param", item.param == null ? "" : item.param);
            body.put("msgLen", item.msgLen);
        } catch (JSONException e) {
            // A failed put is only printed, and the body is still sent with whatever it holds.
            e.printStackTrace();
        }
        // The request blocks the worker thread until the reply arrives, which is what keeps later
        // messages queued behind this one.
        Response<String> reply = NetManager.getInstance().performRequest(new JSONRequest(SEND_PATH, body.toString(), null));
        if (!reply.isSuccess()) {
            response.setOk(false);
            // On failure the server's error code and message are copied onto the response.
            response.setErrorCode(reply.getError().getErrorCode());
            response.setError(reply.getError().getErrorMessage());
            Logger.warn("yzj-im", "MessageSender send failed: " + response.getError());
            return response;
        }
        response.setOk(true);
        try {
            JSONObject data = new JSONObject(reply.getResult());
            // The server's ids replace the local ones only when they are not empty.
            if (!TextUtils.isEmpty(data.optString("groupId"))) {
                response.setGroupId(data.optString("groupId"));
            }
            if (!TextUtils.isEmpty(data.optString("msgId"))) {
                response.setMsgId(data.optString("msgId"));
            }
            // sendTime is null when the reply has none.
            response.setSendTime(data.optString("sendTime", null));
        } catch (JSONException e) {
            // An unreadable reply still counts as sent, with the local ids kept.
            Logger.warn("yzj-im", "MessageSender reply unreadable: " + e.getMessage());
        }
        return response;
    }
}
