package com.galvonex.meeting.common.request;

/**
 * A request callback whose result is the reply's data as text.
 */
public class StringCallback extends RequestCallback<String> {

    public StringCallback(boolean silent) {
        super(silent);
    }

    @Override
    protected final void onSuccess(String data) {
        onSucceed(data);
    }

    protected void onSucceed(String data) {
    }
}
