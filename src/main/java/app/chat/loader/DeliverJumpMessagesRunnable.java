/*
 * Delivers the jump-target page built by LoadJumpMessagesRunnable through runOnUiThread. An empty
 * list makes the chat loader request messages around the target and schedules a scroll. Otherwise
 * the page is inserted for the target id, then newer messages are requested with an empty id.
 */
package app.chat.loader;

import com.galvonex.im.chat.ui.ChatActivity;

import java.util.List;

class DeliverJumpMessagesRunnable implements Runnable {

    final LoadJumpMessagesRunnable loadTask;
    final List messages;

    DeliverJumpMessagesRunnable(LoadJumpMessagesRunnable loadTask, List messages) {
        super();
        this.loadTask = loadTask;
        this.messages = messages;
    }

    @Override
    public void run() {
        // Never null here, because LoadJumpMessagesRunnable always passes its own list and clears
        // it rather than nulling it.
        if (this.messages.size() == 0) {
            ((ChatActivity)this.loadTask.outer.activity).chatLoader.requestMessages(this.loadTask.msgId, "middle", 301);
            ((ChatActivity)this.loadTask.outer.activity).scheduleScroll();
        }
        else {
            this.loadTask.outer.insertJumpMessages(this.loadTask.msgId, this.messages);
            ((ChatActivity)this.loadTask.outer.activity).chatLoader.requestMessages("", "new", 303);
        }
    }
}
