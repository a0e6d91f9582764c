package com.galvonex.chatfile.data.response;

/**
 * A page of a folder's sub folders only.
 */
public class FolderResult extends ListFileResult {
}
