/*
 * Activity-scoped view model for picking a folder. It keeps every loading method of
 * GroupFileViewModel but swaps in a FolderLoader, which adds search inside a folder. That loader
 * is built lazily from the same folder cache and browse state, so searchInFolder acts only once a
 * load call or getFileLoader has created it.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

import app.chatfile.loader.FileLoader;
import app.chatfile.loader.FolderLoader;

public class FolderSelectViewModel extends GroupFileViewModel {
    @NonNull
    public static FolderSelectViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FolderSelectViewModel.class);
    }

    public FolderSelectViewModel(@NonNull Application application) {
        super(application);
    }


    @Override
    public FileLoader getFileLoader() {
        // Overrides the parent's factory, so every inherited load, mark and move call also goes
        // through the FolderLoader.
        if (fileLoader == null) {
            fileLoader = new FolderLoader(getFolderCache(), getFileSource());
        }
        return fileLoader;
    }

    public void searchInFolder(String parentFolderId, List<KdFileInfo> sourceData, String key) {
        // Reads the field rather than the getter, so a search issued before any load or
        // getFileLoader call is skipped.
        if (fileLoader instanceof FolderLoader) {
            ((FolderLoader) getFileLoader()).searchFolder(parentFolderId, sourceData, key);
        }
    }

    public void loadFiles2(String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit,
                           String sort, boolean needResetAll) {
        // Forwards every argument unchanged to the inherited loadFiles, including the caller's
        // sort.
        loadFiles(groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }
}
