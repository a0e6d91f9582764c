package imagecache;

import android.content.Context;

import java.io.File;

/**
 * Pictures kept on disk by their address: the file of the address in the app's image cache, when
 * it is there.
 */
public final class ImageDiskCache {

    private ImageDiskCache() {
    }

    public static File getCachedFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        File file = new File(new File(context.getCacheDir(), "images"), Integer.toHexString(url.hashCode()));
        return file.isFile() ? file : null;
    }
}
