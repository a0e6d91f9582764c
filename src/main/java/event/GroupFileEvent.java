package event;

import android.net.Uri;

/**
 * Posted by a "groupfile" link in a chat: the open chat shows the group's files the link names.
 */
public class GroupFileEvent {

    public final Uri uri;

    public GroupFileEvent(Uri uri) {
        this.uri = uri;
    }
}
