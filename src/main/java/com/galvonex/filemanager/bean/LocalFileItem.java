package com.galvonex.filemanager.bean;

import androidx.annotation.NonNull;

/**
 * A search result row: the file, whether it is ticked and its row type (100 folder, 101 file).
 * Folders sort first, then rows by name.
 */
public class LocalFileItem implements Comparable<LocalFileItem> {

    private LocalFileInfo file;
    private boolean checked;
    private int itemType;

    public LocalFileInfo getFile() {
        return file;
    }

    public void setFile(LocalFileInfo file) {
        this.file = file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int compareTo(@NonNull LocalFileItem o) {
        if (itemType != o.itemType) {
            return itemType < o.itemType ? -1 : 1;
        }
        return file.getName().compareToIgnoreCase(o.file.getName());
    }
}
