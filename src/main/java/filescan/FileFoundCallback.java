package filescan;

import com.galvonex.filemanager.bean.LocalFileInfo;

/**
 * Told of each match while a file search runs.
 */
public interface FileFoundCallback {

    void onFileFound(LocalFileInfo item);
}
