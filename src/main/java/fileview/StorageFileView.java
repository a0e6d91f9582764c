/*
 * A screen contract that is handed download records to list.
 */
package fileview;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * The downloaded-files list.
 */
public interface StorageFileView {

    void showStorageFiles(List<YzjStorageData> files);
}
