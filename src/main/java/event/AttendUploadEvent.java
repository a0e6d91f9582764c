package event;

import com.galvonex.checkin.homepage.RescueUploadResult;

/**
 * Posted on the event bus when one offline sign has been sent again.
 */
public class AttendUploadEvent {

    public final RescueUploadResult result;

    public AttendUploadEvent(RescueUploadResult result) {
        this.result = result;
    }
}
