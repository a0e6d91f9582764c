/*
 * Keeps a set of registered screens and, for a manager transfer, sends the request and tells each
 * registered callback whether it succeeded. A callback is added at most once and leaves through
 * unregister. transferManager reports through onHandOverSuccess or onHandOverFailed.
 */
package com.melvenix.android.ui.model;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.OpenResponseCallback;

/**
 * Changes to the team as a whole; the registered screens hear how each ended.
 */
public class TeamOperateModel {

    public interface TeamOperateCallback {
        void onOperateFailed(String message);

        void onTeamInfoLoaded();

        void onTeamInfoLoadFailed();

        void onHandOverSuccess();

        void onHandOverFailed();

        void onQuitTeamSuccess();

        void onQuitTeamFailed();

        void onDismissTeamSuccess();

        void onDismissTeamFailed();
    }

    /**
     * Makes personId the manager of the team networkId; only its manager may.
     */
    static class TransferManagerRequest extends NetRequest {
        String networkId;
        String personId;

        @Override
        public String getPath() {
            return "/openaccess/company/transferManager";
        }
    }

    /**
     * The copy-on-write list is iterated as a snapshot, so a callback may register or unregister
     * while results are being delivered without a ConcurrentModificationException.
     */
    private final List<TeamOperateCallback> callbacks = new CopyOnWriteArrayList<>();

    public void register(TeamOperateCallback callback) {
        // Null and already registered callbacks are ignored, so a screen hears each result once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(TeamOperateCallback callback) {
        callbacks.remove(callback);
    }

    public void transferManager(String networkId, String personId) {
        TransferManagerRequest request = new TransferManagerRequest();
        request.networkId = networkId;
        request.personId = personId;
        NetClient.send(request, new NetResult(), new OpenResponseCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                // Callbacks registered when the result arrives receive it, not those registered at
                // send time; with none registered the result is dropped.
                for (TeamOperateCallback callback : callbacks) {
                    if (result.isSuccess()) {
                        callback.onHandOverSuccess();
                    } else {
                        callback.onHandOverFailed();
                    }
                }
            }
        });
    }
}
