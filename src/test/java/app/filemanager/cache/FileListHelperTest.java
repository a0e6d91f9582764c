/*
 * Checks three FileListHelper jobs. isAppFilePath accepts a path only in local open mode and only
 * strictly below AppStorageRoot.path. toSortedFileList turns a map of holders into a list with
 * folders first and files by name. clearSelection resets the selected flag.
 */
package app.filemanager.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.bean.FileItemHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.core.AppGlobals;
import app.filemanager.storage.AppStorageRoot;

@RunWith(RobolectricTestRunner.class)
public class FileListHelperTest {

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Wraps a bare FileItem, holding only a name and a folder flag, in the holder type the helper
     * consumes.
     */
    private static FileItemHolder item(String name, boolean dir) {
        FileItem item = new FileItem();
        item.setName(name);
        item.setDirectory(dir);
        return new FileItemHolder(item);
    }

    @Test
    public void appPathIsStrictlyUnderTheStorageRootAndNotADownloadRecord() {
        // The root is read at run time, so the expectations hold wherever the storage root lies.
        String root = AppStorageRoot.path;
        assertTrue(FileListHelper.isAppFilePath(root + "/user/a.txt", OpenMode.LOCAL.getValue()));
        // The same path in YZJ_OWN mode is refused, so the mode matters as much as the location.
        assertFalse(FileListHelper.isAppFilePath(root + "/user/a.txt", OpenMode.YZJ_OWN.getValue()));
        // The root itself is not below the root, so it is refused.
        assertFalse(FileListHelper.isAppFilePath(root, OpenMode.LOCAL.getValue()));
        assertFalse(FileListHelper.isAppFilePath("/sdcard/Download/a.txt", OpenMode.LOCAL.getValue()));
        // An empty path is refused rather than throwing.
        assertFalse(FileListHelper.isAppFilePath("", OpenMode.LOCAL.getValue()));
    }

    @Test
    public void sortedListPutsFoldersFirstThenNamesAndClearsSelection() {
        HashMap<String, FileItemHolder> map = new HashMap<>();
        map.put("1", item("b.txt", false));
        map.put("2", item("zeta", true));
        map.put("3", item("A.txt", false));
        ArrayList<FileItem> sorted = FileListHelper.toSortedFileList(map);
        // zeta is a folder, so it leads even though its name sorts after both files.
        assertEquals("zeta", sorted.get(0).getName());
        assertEquals("A.txt", sorted.get(1).getName());
        assertEquals("b.txt", sorted.get(2).getName());
        // An empty map gives null, not an empty list, so callers must check for null.
        assertNull(FileListHelper.toSortedFileList(new HashMap<>()));

        FileItemHolder picked = item("x", false);
        picked.setSelected(true);
        FileListHelper.clearSelection(Arrays.asList(picked));
        assertFalse(picked.isSelected());
    }
}
