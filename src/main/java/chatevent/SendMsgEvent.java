package chatevent;

import com.dornemex.eas.eclite.message.SendMsgResponse;

/**
 * A message was sent, or failed to be; the response holds the message and the server's answer.
 */
public class SendMsgEvent {

    private final SendMsgResponse response;

    public SendMsgEvent(SendMsgResponse response) {
        this.response = response;
    }

    public SendMsgResponse getResponse() {
        return response;
    }
}
