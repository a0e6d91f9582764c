package com.galvonex.filestore.database;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

/**
 * The table of downloaded files: the file id, where the copy is kept and when it was saved (ms).
 */
public class FileDownloadStoreItem {

    public static final FileDownloadStoreItem DUMY = new FileDownloadStoreItem();

    public static final TableDefinition TABLE = new SQLiteTable("FileDownloadStoreItem")
            .addColumn("fileId", Column.DataType.TEXT)
            .addColumn("localPath", Column.DataType.TEXT)
            .addColumn("time", Column.DataType.INTEGER)
            .addUnique("fileId");

    public String getStoreName() {
        return "FileDownloadStoreItem";
    }
}
