/*
 * Queries messages for the chat in chatState using the target id, count and mode, then posts the
 * resulting list, which may be null, to the UI thread through DeliverHistoryRunnable.
 */
package app.chat.loader;

import java.util.List;

class LoadHistoryRunnable implements Runnable {

    final ChatAdapterWrapper outer;
    final String msgId;
    final int count;
    final int mode;

    LoadHistoryRunnable(ChatAdapterWrapper outer, String msgId, int count, int mode) {
        super();
        this.outer = outer;
        this.msgId = msgId;
        this.count = count;
        this.mode = mode;
    }

    @Override
    public void run() {
        List list = this.outer.queryMessages(this.outer.chatState.chatId, this.msgId, this.count, this.mode);
        this.outer.activity.runOnUiThread(new DeliverHistoryRunnable(this, list));
    }
}
