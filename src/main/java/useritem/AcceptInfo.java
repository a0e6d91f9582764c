/*
 * Plain mutable holder for one friend request: its message, the two user ids a reply needs, and an
 * accept type, each read and written through a getter and setter. Unset fields stay null or 0.
 */
package useritem;

/**
 * The friend-request messages shown on an external contact's profile, with the ids a reply
 * needs.
 */
public class AcceptInfo {

    private String message;
    private String userId;
    private String myId;
    private int acceptType;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public void setAcceptType(int acceptType) {
        this.acceptType = acceptType;
    }
}
