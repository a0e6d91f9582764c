package msgevents;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The whole changeable state of a message, re-read after the app was offline: reactions, reply
 * count, solitaire, pin, extra fields and, when it was edited, its new text.
 */
public class WholeMsgChangeEvent {

    public String msgId;
    public String groupId;
    public List<MsgQuickExpr> quickExprs = new ArrayList<>();
    public int replyCount;
    public String solitaireJson;
    public String pinJson;
    public Map<String, String> extFields;
    public String editedContent;

    @Override
    public String toString() {
        return "WholeMsgChangeEvent{" + groupId + " " + msgId + "}";
    }
}
