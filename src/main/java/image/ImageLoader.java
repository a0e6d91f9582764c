package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Loads images into views with Glide. Remote images can be asked for at a given size with a
 * "spec" query parameter; skipCache loads bypass Glide's memory and disk caches, for images
 * that change under the same address.
 */
public class ImageLoader {

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, Transition<? super Bitmap> transition);
    }

    /**
     * The url asking for the image at size pixels: "a.png" with 180 gives "a.png?spec=180",
     * "a.png?x=1" gives "a.png?x=1&spec=180". Empty urls stay as they are.
     */
    public static String getSizedUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "spec=" + size;
    }

    public static String getSizedImageUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String resizeUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String buildThumbUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static void display(Context context, String url, ImageView view, int placeholder) {
        request(context, url, placeholder, false).into(view);
    }

    /**
     * With rounded corners of radius pixels.
     */
    public static void display(Context context, String url, ImageView view, int placeholder, int radius) {
        RequestBuilder<Drawable> request = request(context, url, placeholder, false);
        if (radius > 0) {
            request = request.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        request.into(view);
    }

    public static void load(Context context, String url, ImageView view, int placeholder) {
        display(context, url, view, placeholder);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        display(context, url, view, placeholder);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        request(context, url, placeholder, skipCache).into(view);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        display(context, url, view, 0);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        loadImage(context, url, view, placeholder, skipCache);
    }

    public static void loadLocalImage(Context context, String path, ImageView view, int placeholder, boolean skipCache) {
        RequestBuilder<Drawable> request = Glide.with(context).load(TextUtils.isEmpty(path) ? null : new File(path));
        request = options(request, placeholder, skipCache);
        request.into(view);
    }

    public static void loadRoundImage(Context context, String url, ImageView view, int placeholder, int radius) {
        display(context, url, view, placeholder, radius);
    }

    /**
     * A round avatar.
     */
    public static void loadAvatar(Context context, String url, ImageView view) {
        request(context, url, 0, false).circleCrop().into(view);
    }

    public static void displayAvatar(Context context, String url, ImageView view, int placeholder) {
        request(context, url, placeholder, false).circleCrop().into(view);
    }

    /**
     * An ad image: scaleType 0 fills the view (center crop), any other value fits it inside. It
     * fades in over fadeMillis and then tells listener.
     */
    public static void displayAdImage(Context context, final String url, final ImageView view, int scaleType,
                                      final int fadeMillis, final SimpleImageLoadListener listener) {
        view.setScaleType(scaleType == 0 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                view.setAlpha(0f);
                view.setImageBitmap(resource);
                view.animate().alpha(1f).setDuration(fadeMillis).start();
                if (listener != null) {
                    listener.onLoadingComplete(url, view, resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Loads the image as a bitmap for callback; on failure the callback gets the placeholder
     * drawable's bitmap when it has one.
     */
    public static void loadBitmap(final Context context, String url, final int placeholder, final BitmapCallback callback) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onBitmapLoaded(resource, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (placeholder != 0) {
                    Bitmap bitmap = android.graphics.BitmapFactory.decodeResource(context.getResources(), placeholder);
                    if (bitmap != null) {
                        callback.onBitmapLoaded(bitmap, null);
                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * The file Glide's disk cache holds for url, or null when it holds none. The cache can only
     * be read off the main thread, so on the main thread this is always null.
     */
    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url) || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            return Glide.with(app.core.AppGlobals.getApplication()).downloadOnly()
                    .load(url).onlyRetrieveFromCache(true).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    private static RequestBuilder<Drawable> request(Context context, String url, int placeholder, boolean skipCache) {
        return options(Glide.with(context).load(url), placeholder, skipCache);
    }

    private static RequestBuilder<Drawable> options(RequestBuilder<Drawable> request, int placeholder, boolean skipCache) {
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        if (skipCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return request;
    }
}
