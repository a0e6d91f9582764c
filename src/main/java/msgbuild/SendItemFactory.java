package msgbuild;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * A message sent again with new text: an edited copy of one that failed or was taken back.
 */
public final class SendItemFactory {

    private SendItemFactory() {
    }

    public static SendMessageItem create(RecMessageItem message, String content) {
        SendMessageItem item = SendMessageItem.changeFromRecMessageItem(message);
        item.msgId = null;
        item.sendTime = null;
        item.content = content;
        return item;
    }
}
