package message;

import com.dornemex.eas.eclite.model.SendMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Builds messages recorded on the device.
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    /**
     * A voice message (type 3) of the file, msgLen seconds long, with the text recognised from
     * it; msgId keeps the id given while recording.
     */
    public static SendMessageItem createVoiceItem(String path, String text, int msgLen, String msgId) {
        SendMessageItem item = new SendMessageItem();
        item.msgId = msgId;
        item.msgType = 3;
        item.localPath = path;
        item.msgLen = msgLen;
        item.content = text == null ? "" : text;
        JSONObject param = new JSONObject();
        try {
            param.put("name", new File(path).getName());
            param.put("ext", "amr");
            param.put("size", new File(path).length());
            param.put("msgLen", msgLen);
            param.put("voiceText", item.content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = param.toString();
        return item;
    }
}
