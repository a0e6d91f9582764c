package app.filemanager.checker;

import com.galvonex.filemanager.bean.FileItem;

/**
 * Sees each item a folder listing adds, e.g. to mark it as already chosen.
 */
public interface FileItemChecker {

    void check(FileItem item);
}
