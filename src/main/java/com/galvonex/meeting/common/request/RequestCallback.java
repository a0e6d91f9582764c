package com.galvonex.meeting.common.request;

import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.core.AppGlobals;

/**
 * A request listener that shows the server's error as a toast, unless it was made silent (for
 * loads the user did not start).
 */
public abstract class RequestCallback<T> extends Response.Callback<T> {

    private final boolean silent;

    public RequestCallback(boolean silent) {
        this.silent = silent;
    }

    @Override
    protected void onSuccess(T data) {
    }

    @Override
    protected void onError(NetworkException exception) {
        if (!silent) {
            Toast.makeText(AppGlobals.getApplication(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
