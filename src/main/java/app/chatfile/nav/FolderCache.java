package app.chatfile.nav;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries of the folders seen so far, by folder id (null the root), so going back shows them
 * at once.
 */
public class FolderCache {

    private final Map<String, List<KdFileInfo>> folders = new HashMap<>();

    public synchronized List<KdFileInfo> get(String folderId) {
        List<KdFileInfo> entries = folders.get(folderId);
        return entries == null ? null : new ArrayList<>(entries);
    }

    /**
     * A page of the folder: it replaces what was kept when reset, else it is added.
     */
    public synchronized void put(String folderId, List<KdFileInfo> page, boolean reset) {
        List<KdFileInfo> entries = folders.get(folderId);
        if (entries == null || reset) {
            entries = new ArrayList<>();
            folders.put(folderId, entries);
        }
        entries.addAll(page);
    }

    public synchronized void clear() {
        folders.clear();
    }
}
