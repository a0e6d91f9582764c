/*
 * Builder that collects picker options and then, in start, packs them as extras into an intent for
 * MediaPreviewActivity when preview is set, otherwise MediaChooseActivity, and starts it from the
 * given activity. Each setter returns the same builder, so calls chain from with(), and nothing
 * happens until start.
 */
package app.mediapicker;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.galvonex.mediapicker.ui.activity.MediaPreviewActivity;

import java.util.ArrayList;

/**
 * Opens the media picker: the preview of a given list, or the chooser, with the options set.
 */
public final class MediaPicker {

    /**
     * Keys under which start stores each option; a screen reading the intent must use the same
     * names.
     */
    public static final String EXTRA_MEDIA_LIST = "media_list";
    public static final String EXTRA_START_INDEX = "start_index";
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    public static final String EXTRA_SHOW_ORIGINAL = "show_original";
    public static final String EXTRA_MODE = "mode";

    private final Activity activity;
    private boolean preview;
    private boolean showOriginal;
    /**
     * Up to 9 items unless setMaxCount says otherwise; mediaType, startIndex and mode default to
     * 0.
     */
    private int maxCount = 9;
    private int mediaType;
    private ArrayList<BMediaFile> mediaList = new ArrayList<>();
    private int startIndex;
    private int mode;

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker with(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    public MediaPicker setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    public MediaPicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MediaPicker setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public MediaPicker setMediaList(ArrayList<BMediaFile> mediaList) {
        // Null is replaced with an empty list, so the list extra is never null.
        this.mediaList = mediaList == null ? new ArrayList<>() : mediaList;
        return this;
    }

    public MediaPicker setStartIndex(int startIndex) {
        // The index is passed as given; nothing here checks it against the list size.
        this.startIndex = startIndex;
        return this;
    }

    public MediaPicker setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, preview ? MediaPreviewActivity.class : MediaChooseActivity.class);
        // An ArrayList resolves to Intent's Serializable overload, so the list travels as a
        // Serializable extra.
        intent.putExtra(EXTRA_MEDIA_LIST, mediaList);
        intent.putExtra(EXTRA_START_INDEX, startIndex);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        intent.putExtra(EXTRA_SHOW_ORIGINAL, showOriginal);
        intent.putExtra(EXTRA_MODE, mode);
        // startActivity is used without a request code, so no result comes back to this activity.
        activity.startActivity(intent);
    }
}
