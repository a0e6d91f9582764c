package app.chat.slice;

/**
 * A run of a chat's messages held locally without a gap: from the message startId, sent at
 * startTime, to the one sent at endTime.
 */
public class MsgSlice {

    public final String startId;
    public final String startTime;
    public final String endTime;

    public MsgSlice(String startId, String startTime, String endTime) {
        this.startId = startId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
