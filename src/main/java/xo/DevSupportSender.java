package xo;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.dev.CloudHubDevSupport;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.MessageSender;

/**
 * Sends a support request or answer into a chat: a text message whose param carries it under
 * "devSupport".
 */
public final class DevSupportSender {

    private DevSupportSender() {
    }

    public static void send(String groupId, String content, CloudHubDevSupport support) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.msgType = 2;
        item.content = content;
        try {
            item.param = new JSONObject().put("devSupport", support.toJson()).toString();
        } catch (JSONException e) {
            item.param = null;
        }
        MessageSender.getInstance().send(SendMessageItem.buildSendMessageItemParam(item, false, false));
    }
}
