package msgevent;

/**
 * How the upload of a message's file goes: type 2 progress (0 to 100), 1 done, 0 failed.
 */
public class MsgSendEvent {

    public final String msgId;
    public final int type;
    public final int progress;

    public MsgSendEvent(String msgId, int type, int progress) {
        this.msgId = msgId;
        this.type = type;
        this.progress = progress;
    }
}
