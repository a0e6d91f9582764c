package filestore;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * Reads and writes the download records of one file store.
 */
public interface FileOperator {

    /**
     * The records matching the SQL selection (null: all), newest first.
     */
    List<YzjStorageData> query(String selection, String[] selectionArgs);

    /**
     * Adds the record, or replaces the one with the same file key.
     */
    void save(YzjStorageData data);

    /**
     * Removes the records matching the selection (null: all); returns how many.
     */
    int delete(String selection, String[] selectionArgs);
}
