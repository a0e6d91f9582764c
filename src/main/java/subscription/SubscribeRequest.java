/*
 * Holds the target person id and the follow flag for one request; getPath gives the server
 * endpoint it is sent to.
 */
package subscription;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Follows (subscribe 1) or unfollows (0) the public account personId.
 */
public class SubscribeRequest extends NetRequest {

    private String personId;
    private int subscribe;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    @Override
    public String getPath() {
        return "/openaccess/pubacc/subscribe";
    }
}
