package com.zennoria.meeting.call.request;

import android.text.TextUtils;

/**
 * A comment of a live meeting: who wrote it, what and when.
 */
public class CommentCtoModel {

    public String id;
    public String content;
    public long time;
    public MeetingUserStatusModel meetingUserStatusModel;

    @Override
    public boolean equals(Object o) {
        return o instanceof CommentCtoModel && TextUtils.equals(id, ((CommentCtoModel) o).id)
                && TextUtils.equals(content, ((CommentCtoModel) o).content);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
