/*
 * Builds one page of locally cached messages around a jump target, then hands it to
 * DeliverJumpMessagesRunnable through runOnUiThread. It loads the target message, finds the slice
 * covering its send time, and reads up to 20 messages starting at the target. When that falls
 * short, it tops the page up with earlier messages from the same slice. An empty list is delivered
 * when the target or its slice is missing, or when fewer than 10 messages can be gathered.
 */
package app.chat.loader;

import app.chat.slice.MsgSlice;
import logging.Logger;

import com.melvenix.android.dao.MessageSliceDao;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

class LoadJumpMessagesRunnable implements Runnable {

    final ChatAdapterWrapper outer;
    final String msgId;

    LoadJumpMessagesRunnable(ChatAdapterWrapper outer, String msgId) {
        super();
        this.outer = outer;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        String chatId = this.outer.chatState.chatId;
        // Stays empty unless a usable page is assembled; the deliverer treats an empty list as the
        // cue to request messages instead.
        List jumpMessages = new ArrayList<Object>();
        RecMessageItem rec = MsgCacheItem.loadMsg(chatId, this.msgId);
        Logger.log("yzj-im", new StringBuilder().append("ChatAdapterWrapper jumpEnter, local has target msg ? ").append(rec != null).toString());
        if (rec != null) {
            MsgSlice slice = MessageSliceDao.querySlice(rec.sendTime, chatId);
            Logger.log("yzj-im", new StringBuilder().append("ChatAdapterWrapper jumpEnter, slice is not null ? ").append(slice != null).toString());
            if (slice != null) {
                // One page is 20 messages, starting at the target message
                List from = MsgCacheItem.loadMsgBySendTime(chatId, rec.sendTime, slice.startTime, 20, true, true);
                if (from.size() < 20) {
                    List before = MsgCacheItem.loadMsg(chatId, slice.startId, rec.sendTime, false, 20);
                    // need is how many earlier messages fill the page: for example, 14 messages
                    // from the target give a need of 6.
                    int need = 20 - from.size();
                    if (before.size() >= need) {
                        // Keeps the last need entries of before, placed ahead of from: with 30
                        // earlier messages and a need of 6, it keeps indices 24 to 29.
                        jumpMessages.addAll(before.subList(before.size() - need, before.size()));
                        jumpMessages.addAll(from);
                        Logger.log("yzj-im", "ChatAdapterWrapper jumpEnter, 以目标msg为头的本地数据不够一页，往前找凑够了一页");
                    }
                    else {
                        jumpMessages.addAll(before);
                        jumpMessages.addAll(from);
                        // Fewer than 10 in total discards the page: 3 earlier plus 5 from the
                        // target gives 8 and an empty list, while 4 plus 7 gives 11 and is kept.
                        if (jumpMessages.size() < 10) {
                            Logger.log("yzj-im", "ChatAdapterWrapper jumpEnter, local too little, dump");
                            jumpMessages.clear();
                        }
                        else {
                            Logger.log("yzj-im", "ChatAdapterWrapper jumpEnter, 以目标msg为头的本地数据不够一页，往前找也没有凑够了一页，但大于等于10条，可以用");
                        }
                    }
                }
                else {
                    jumpMessages.addAll(from);
                    Logger.log("yzj-im", "ChatAdapterWrapper jumpEnter, 以目标msg为头的本地数据已够一页");
                }
            }
        }
        // Posted on every path, so the UI side always gets a callback even when nothing was found
        // locally.
        this.outer.activity.runOnUiThread(new DeliverJumpMessagesRunnable(this, jumpMessages));
    }
}
