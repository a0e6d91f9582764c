package com.galvonex.chatfile.data;

/**
 * One folder on the way from a group's file root to where the user is: its id (null for the root)
 * and name.
 */
public class FolderNav {

    public final String folderId;
    public final String folderName;

    public FolderNav(String folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    /**
     * The root of the group's files.
     */
    public static FolderNav getFirstDefault() {
        return new FolderNav(null, null);
    }
}
