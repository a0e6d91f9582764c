package app.media;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The media the user has picked in the media picker, shared by its screens.
 */
public final class MediaSelection {

    private static final MediaSelection INSTANCE = new MediaSelection();

    private final List<BMediaFile> selected = new ArrayList<>();

    private MediaSelection() {
    }

    public static MediaSelection getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        selected.clear();
    }
}
