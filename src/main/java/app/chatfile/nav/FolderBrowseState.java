/*
 * Holds the browsing state for a group's folder view: a stack of visited folders, a string-keyed
 * cache of file info, and the mode flags the browse interface exposes. The stack is created lazily
 * with a default root entry, so callers that read it through peekFolder, navigateTo or isAtRoot
 * start at that root. navigateTo pushes new folders or cuts back to one already on the stack, and
 * popFolder steps back one level.
 */
package app.chatfile.nav;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.data.FolderNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.AppUtils;

public class FolderBrowseState implements FileBrowseState<KdFileInfo> {

    private String groupId;
    /**
     * Ordered from root (index 0) to the current folder (last index).
     */
    private List<FolderNav> navStack;
    private HashMap<String, KdFileInfo> fileCache;
    private boolean isLocked;
    private boolean isEditable;
    private boolean isMultiSelect;
    private boolean isSearching;
    private boolean isShowHidden;

    /**
     * Lazily seeds the stack with FolderNav.getFirstDefault() on first use. After clearNavStack
     * the list is empty but not null, so it is not seeded again.
     */
    private List<FolderNav> getNavStack() {
        if (navStack == null) {
            navStack = new ArrayList<>();
            navStack.add(FolderNav.getFirstDefault());
        }
        return navStack;
    }

    @Override
    public HashMap<String, KdFileInfo> getFileCache() {
        // Created on first access so callers can always add to the returned map.
        if (fileCache == null) {
            fileCache = new HashMap<>();
        }
        return fileCache;
    }

    /** 退回上一层文件夹 */
    public FolderNav popFolder() {
        if (!AppUtils.isCollectionEmpty(navStack)) {
            navStack.remove(navStack.size() - 1);
        }
        if (!AppUtils.isCollectionEmpty(navStack)) {
            return navStack.get(navStack.size() - 1);
        }
        return null;
    }

    /** 当前所在目录 */
    public FolderNav peekFolder() {
        List<FolderNav> sta = getNavStack();
        if (sta.size() > 0) {
            return sta.get(sta.size() - 1);
        }
        return null;
    }

    /** 导航栈前进到指定目录 */
    public List<FolderNav> navigateTo(FolderNav dest) {
        List<FolderNav> nStack = getNavStack();
        int index = -1;
        for (int i = 0, size = nStack.size(); i < size; i++) {
            FolderNav f = nStack.get(i);
            // Folders are matched by folderId only, using a null-safe comparison.
            if (TextUtils.equals(f.folderId, dest.folderId)) {
                index = i;
                break;
            }
        }
        // If dest is already on the stack, everything after it is dropped: with [root, A, B] and
        // dest A the result is [root, A]. Otherwise dest is pushed, so dest C gives [root, A, B,
        // C].
        if (index >= 0) {
            nStack = nStack.subList(0, index + 1);
        } else {
            nStack.add(dest);
        }
        this.navStack = nStack;
        return nStack;
    }

    public void clearNavStack() {
        if (this.navStack != null) {
            this.navStack.clear();
        }
    }

    /** 清除缓存 */
    public void clearFileCache() {
        if (this.fileCache != null) {
            this.fileCache.clear();
        }
    }

    @Override
    public boolean isEditable() {
        return isEditable;
    }

    @Override
    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    @Override
    public boolean isShowHidden() {
        return isShowHidden;
    }

    @Override
    public boolean isSearching() {
        return isSearching;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    /**
     * An emptied stack also counts as root because its size is 0.
     */
    public boolean isAtRoot() {
        return getNavStack().size() <= 1;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    public void setSearching(boolean searching) {
        isSearching = searching;
    }

    public void setShowHidden(boolean showHidden) {
        isShowHidden = showHidden;
    }
}
