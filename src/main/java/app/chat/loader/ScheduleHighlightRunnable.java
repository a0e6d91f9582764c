/*
 * When run, schedules a HighlightRunnable on the wrapper's handler after delayMs milliseconds. It
 * passes itself so the later step can read the message id, highlight index and adapter position
 * captured here.
 */
package app.chat.loader;

class ScheduleHighlightRunnable implements Runnable {

    final ChatAdapterWrapper outer;
    final String msgId;
    final int highlightIndex;
    final int position;
    final int delayMs;

    ScheduleHighlightRunnable(ChatAdapterWrapper outer, String msgId, int highlightIndex, int position, int delayMs) {
        super();
        this.outer = outer;
        this.msgId = msgId;
        this.highlightIndex = highlightIndex;
        this.position = position;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        this.outer.handler.postDelayed(new HighlightRunnable(this), this.delayMs);
    }
}
