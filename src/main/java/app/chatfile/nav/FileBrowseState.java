/*
 * Read-only view of a file browser's state: edit, multi-select, hidden-file, search and lock
 * flags, a group id, and a file cache keyed by string.
 */
package app.chatfile.nav;

import java.util.HashMap;

public interface FileBrowseState<T> {

    boolean isEditable();

    /** 多选模式 */
    boolean isMultiSelect();
    /** 是否显示隐藏的文件 */
    boolean isShowHidden();

    /** 是否在搜索文件 */
    boolean isSearching();

    /** 群组id */
    String getGroupId();

    /** 是否存储锁定 */
    boolean isLocked();

    /** 文件列表缓存 */
    HashMap<String, T> getFileCache();
}
