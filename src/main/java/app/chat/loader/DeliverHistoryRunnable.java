/*
 * Carries the result of a LoadHistoryRunnable query back through runOnUiThread and acts on it by
 * the task's mode. A null list makes the chat loader request messages for the target id, while a
 * non-null list is applied to the adapter in mode 0 or set as the activity's message list in mode
 * 1; any other mode does nothing.
 */
package app.chat.loader;

import com.galvonex.im.chat.ui.ChatActivity;

import java.util.List;

class DeliverHistoryRunnable implements Runnable {

    final LoadHistoryRunnable loadTask;
    final List messages;

    DeliverHistoryRunnable(LoadHistoryRunnable loadTask, List messages) {
        super();
        this.loadTask = loadTask;
        this.messages = messages;
    }

    @Override
    public void run() {
        if (this.loadTask.mode == 0) {
            if (this.messages == null) {
                ((ChatActivity)this.loadTask.outer.activity).chatLoader.requestMessages(this.loadTask.msgId, "middle", 300);
            }
            else {
                this.loadTask.outer.applyMessages(this.messages);
            }
        }
        else if (this.loadTask.mode == 1) {
            if (this.messages == null) {
                ((ChatActivity)this.loadTask.outer.activity).chatLoader.requestMessages(this.loadTask.msgId, "new", 500);
            }
            else {
                ((ChatActivity)this.loadTask.outer.activity).setMessageList(this.messages);
            }
        }
    }
}
