/*
 * Applies a scheduled highlight: it records the message id and highlight index in the chat state,
 * then redraws only the item at the stored position. Nothing happens if chatState is null by then.
 */
package app.chat.loader;

class HighlightRunnable implements Runnable {

    final ScheduleHighlightRunnable scheduleTask;

    HighlightRunnable(ScheduleHighlightRunnable scheduleTask) {
        super();
        this.scheduleTask = scheduleTask;
    }

    @Override
    public void run() {
        if (this.scheduleTask.outer.chatState != null) {
            this.scheduleTask.outer.chatState.highlightMsgId = this.scheduleTask.msgId;
            this.scheduleTask.outer.chatState.highlightIndex = this.scheduleTask.highlightIndex;
            this.scheduleTask.outer.adapter.notifyItemChanged(this.scheduleTask.position);
        }
    }
}
