package mediaview;

import android.app.Activity;

/**
 * The media preview screen as its router drives it.
 */
public interface MediaPreviewView {

    Activity getActivity();

    /**
     * A picture shown from tmp has been edited into edited.
     */
    void onRefreshEditedMapEvent(String tmp, String edited);
}
