package picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the media picker for a result. The picker answers RESULT_OK with
 * "EXTRA_MEDIA_PICK_DATA" (the picked files) and "EXTRA_OPEN_ORIGIN" (send originals).
 */
public final class ImagePicker {

    public static final String PICKER_ACTIVITY = "com.galvonex.mediapicker.ui.activity.MediaChooseActivity";
    /** 0 images, 1 images and videos. */
    public static final String EXTRA_MEDIA_TYPE = "EXTRA_MEDIA_TYPE";
    public static final String EXTRA_SINGLE_MODE = "EXTRA_SINGLE_MODE";
    /** Most files to pick; 0 for no limit. */
    public static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    /** 0 picks to send, other modes pick for the caller's own use. */
    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final String EXTRA_SHOW_ORIGIN = "EXTRA_SHOW_ORIGIN";

    private final Activity activity;
    private final Intent intent = new Intent();

    private ImagePicker(Activity activity) {
        this.activity = activity;
        intent.setClassName(activity, PICKER_ACTIVITY);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setMediaType(int mediaType) {
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        return this;
    }

    public ImagePicker setSingleMode(boolean single) {
        intent.putExtra(EXTRA_SINGLE_MODE, single);
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public ImagePicker setMode(int mode) {
        intent.putExtra(EXTRA_MODE, mode);
        return this;
    }

    public ImagePicker setShowOrigin(boolean showOrigin) {
        intent.putExtra(EXTRA_SHOW_ORIGIN, showOrigin);
        return this;
    }

    public void startForResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void start(int requestCode) {
        startForResult(requestCode);
    }
}
