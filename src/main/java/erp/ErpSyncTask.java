package erp;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

import java.util.Collections;

import common.DataRequest;
import logging.Logger;

/**
 * Refreshes the company's ERP id (which picks the branded logo and launcher entry) from the
 * server's company info.
 */
public final class ErpSyncTask {

    private ErpSyncTask() {
    }

    public static void sync() {
        NetManager.getInstance().sendRequest(new DataRequest("openaccess/company/info",
                Collections.<String, String>emptyMap(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    Me me = Me.get();
                    me.erpId = new JSONObject(result).optString("erpId");
                    Me.put(me);
                } catch (Exception e) {
                    Logger.debug("ErpSyncTask", "company info unreadable: " + e);
                }
            }
        }));
    }
}
