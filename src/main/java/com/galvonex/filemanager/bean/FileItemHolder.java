package com.galvonex.filemanager.bean;

/**
 * A listed file together with whether the user has selected it.
 */
public class FileItemHolder {

    private final FileItem fileItem;
    private boolean selected;

    public FileItemHolder(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
