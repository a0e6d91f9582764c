package attendcallback;

import com.galvonex.location.data.YZJLocation;

/**
 * The answer to a one-off location request.
 */
public interface ShareLinkInfo {

    void onLocationResult(boolean success, YZJLocation location, String errMsg);
}
