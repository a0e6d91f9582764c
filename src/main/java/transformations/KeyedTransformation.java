package transformations;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide bitmap transformation whose cache key is its class name and key text; two are equal
 * when both match.
 */
public abstract class KeyedTransformation extends BitmapTransformation {

    /**
     * The values the result depends on, as text.
     */
    protected abstract String key();

    private String id() {
        return getClass().getName() + "(" + key() + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyedTransformation && ((KeyedTransformation) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
