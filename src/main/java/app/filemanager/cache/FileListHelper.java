/*
 * Stateless helpers for file list screens. They test whether a path lies strictly inside the app
 * storage root, clear the selection flag on list holders, and turn a holder map into a sorted list
 * of items.
 */
package app.filemanager.cache;

import android.text.TextUtils;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.bean.FileItemHolder;

import app.filemanager.storage.AppStorageRoot;
import app.util2.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FileListHelper {

    /**
     * 是否应用内路径
     *
     * @param path          路径
     * @param fileObjOpenMode 打开的方式
     * @return true 应用内路径
     */
    public static boolean isAppFilePath(String path, int fileObjOpenMode) {
        // Returns true only for a path strictly below AppStorageRoot.path that is not opened in
        // YZJ_OWN mode; a path with no parent, such as a bare name, gives false. Example with root
        // "/r/app": "/r/app/x" is true, while "/r/app" itself is false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (fileObjOpenMode == OpenMode.YZJ_OWN.getValue()) {
            return false;
        }
        File file = new File(path);
        File parentFile = file.getParentFile();
        if (parentFile == null) {
            return false;
        }
        String appFileParentPath = AppStorageRoot.path;
        boolean isDirectory = path.startsWith(appFileParentPath);
        //当路径为应用内路径时，返回true
        return isDirectory && path.length() > appFileParentPath.length();
    }

    public static void clearSelection(List<FileItemHolder> fileItemList) {
        if (!AppUtils.isCollectionEmpty(fileItemList)) {
            for (FileItemHolder fileItem : fileItemList) {
                fileItem.setSelected(false);
            }
        }
    }

    public static ArrayList<FileItem> toSortedFileList(HashMap<String, FileItemHolder> lastFileMap) {
        // Returns null for a null or empty map; otherwise it returns the wrapped items, sorted by
        // FileItem's natural ordering.
        ArrayList<FileItem> fileItems = null;
        if (lastFileMap != null && lastFileMap.size() > 0) {
            fileItems = new ArrayList<>();

            for (HashMap.Entry<String, FileItemHolder> entry : lastFileMap.entrySet()) {
                fileItems.add(entry.getValue().getFileItem());
            }
        }
        if (!AppUtils.isCollectionEmpty(fileItems)) {
            Collections.sort(fileItems);
        }
        return fileItems;
    }
}
