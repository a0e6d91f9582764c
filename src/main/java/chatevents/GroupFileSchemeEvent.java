package chatevents;

import android.net.Uri;

/**
 * A group-file link was opened from the chat: the group's files, or the folder its folderId
 * names.
 */
public class GroupFileSchemeEvent {

    private final Uri uri;

    public GroupFileSchemeEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
