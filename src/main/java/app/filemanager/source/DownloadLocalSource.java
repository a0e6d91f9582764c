package app.filemanager.source;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.Collections;
import java.util.List;

import app.filemanager.FileStoreProxy;
import filedb.DownloadRecordSource;
import filestore.FileOperator;

/**
 * The records of downloaded files: the original name, the source key it came from (see the
 * YzjStorageData.generate* keys) and the name it got on disk. Without a signed-in user there is
 * no store, and everything reads as empty.
 */
public class DownloadLocalSource implements DownloadRecordSource {

    private static FileOperator store() {
        return FileStoreProxy.getInstance().getOperator();
    }

    private static List<YzjStorageData> query(String selection, String... args) {
        FileOperator store = store();
        return store == null ? Collections.<YzjStorageData>emptyList() : store.query(selection, args);
    }

    public boolean isDownloaded(String fileName, String sourceKey) {
        return getLocalFileName(fileName, sourceKey) != null;
    }

    /**
     * The on-disk name of the file of that name from that source, or null when it has no record.
     */
    public String getLocalFileName(String fileName, String sourceKey) {
        List<YzjStorageData> list = query("file_name = ? AND source = ?", fileName, sourceKey);
        return list.isEmpty() ? null : list.get(0).displayName;
    }

    public List<YzjStorageData> getAll() {
        return query(null);
    }

    public List<YzjStorageData> getByFileName(String fileName) {
        return query("file_name = ?", fileName);
    }

    public YzjStorageData getByDisplayName(String displayName) {
        List<YzjStorageData> list = query("display_name = ?", displayName);
        return list.isEmpty() ? null : list.get(0);
    }

    public void save(YzjStorageData data) {
        FileOperator store = store();
        if (store != null) {
            store.save(data);
        }
    }

    public void removeByKey(String fileKey) {
        FileOperator store = store();
        if (store != null) {
            store.delete("file_key = ?", new String[]{fileKey});
        }
    }

    @Override
    public void deleteByFileKey(String fileKey) {
        removeByKey(fileKey);
    }

    public void clear() {
        FileOperator store = store();
        if (store != null) {
            store.delete(null, null);
        }
    }
}
