package acceptdetail;

import java.util.List;

/**
 * The friend request between the user and an external contact: its status (2: accepted) and the
 * messages sent with it, newest first.
 */
public class AcceptDetailResponse {

    private int status;
    private List<AcceptMessage> extUserAcceptDetailInfoList;

    public int getStatus() {
        return status;
    }

    public List<AcceptMessage> getExtUserAcceptDetailInfoList() {
        return extUserAcceptDetailInfoList;
    }
}
