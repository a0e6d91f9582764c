package acceptdetail;

/**
 * One message sent with a friend request, and who sent it.
 */
public class AcceptMessage {

    private String msg;
    private String fromUserId;

    public String getMsg() {
        return msg;
    }

    public String getFromUserId() {
        return fromUserId;
    }
}
