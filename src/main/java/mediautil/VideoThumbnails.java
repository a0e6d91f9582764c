package mediautil;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * The stored thumbnail of a video of the media store.
 */
public final class VideoThumbnails {

    private VideoThumbnails() {
    }

    /**
     * The thumbnail file's path; null when the id is unknown (e.g. -1) or none is stored.
     */
    public static String getThumbPath(Context context, long thumbId) {
        if (thumbId < 0) {
            return null;
        }
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails._ID + "=?",
                new String[]{String.valueOf(thumbId)}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
