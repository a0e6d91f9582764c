package com.zennoria.meeting.call.request;

import com.galvonex.meeting.common.request.RequestCallback;

/**
 * A meeting call whose success carries nothing to read; failures show the server's message.
 */
public class MeetingRequestCallback extends RequestCallback<String> {

    public MeetingRequestCallback() {
        super(false);
    }

    @Override
    protected final void onSuccess(String data) {
        onSuccess();
    }

    protected void onSuccess() {
    }
}
