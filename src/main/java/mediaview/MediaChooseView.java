/*
 * The picker screen as its presenter drives it: it receives the folders and a folder's files after
 * a load, shows loading progress, and is told to redraw when the selection or the "original"
 * choice changes.
 */
package mediaview;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The media picker screen as its presenter drives it.
 */
public interface MediaChooseView {

    Activity getActivity();

    void showFolders(List<MediaFolder> folders, boolean refreshFolders);

    void onMediaFilesLoaded(boolean isFirstFile, ArrayList<BMediaFile> files);

    void refreshMediaView();

    void onOpenOriginEvent(boolean open);

    void onSelectItemEvent();

    void onUpdateEditImageEvent();

    void onViewLoadMediaProgressEvent(boolean show, long interval);

    void setLoading(boolean show);
}
