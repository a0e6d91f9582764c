/*
 * Posts an ad's key and location to gateway/ad/click as a DataRequest through NetManager; a null
 * ad sends nothing.
 */
package stats;

import com.dornemex.eas.eclite.model.CommonAd;
import com.galvonex.networksdk.network.NetManager;

import java.util.HashMap;
import java.util.Map;

import common.DataRequest;

/**
 * Tells the server an ad was clicked.
 */
public final class AdReporter {

    private AdReporter() {
    }

    public static void reportClick(CommonAd ad) {
        if (ad == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Values are stored as they are, so a null key or location goes into the map as null.
        params.put("key", ad.key);
        params.put("location", ad.location);
        NetManager.getInstance().sendRequest(new DataRequest("gateway/ad/click", params, null));
    }
}
