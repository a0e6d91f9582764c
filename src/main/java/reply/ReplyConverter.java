package reply;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * Makes the text message that replies to a received one: it carries the replied message's id,
 * sender and a short summary of it.
 */
public final class ReplyConverter {

    private static final int SUMMARY_LENGTH = 50;

    private ReplyConverter() {
    }

    public static SendMessageItem fromRecMessage(RecMessageItem message) {
        if (message == null) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.groupId = message.groupId;
        item.replyMsgId = message.msgId;
        item.replyRootMsgId = message.msgId;
        item.replyPersonId = message.fromUserId;
        item.replyPersonName = message.nickname;
        String content = message.content == null ? "" : message.content;
        item.replySummary = content.length() > SUMMARY_LENGTH ? content.substring(0, SUMMARY_LENGTH) : content;
        item.replyType = message.msgType;
        if (TextUtils.isEmpty(item.replyPersonName)) {
            item.replyPersonName = message.fromUserId;
        }
        return item;
    }
}
