package com.galvonex.android.service;

import android.content.Context;

import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.filemanager.api.core.AdvancedBusinessInvoker;

import app.filemanager.source.DownloadLocalSource;
import filestore.StorageUsageStore;

/**
 * The "FileStorage" service: download records in the current user's file store; the advanced
 * clear drops the storage figures the file manager keeps between screens.
 */
public class FileStorageServiceProvider implements IYzjProvider<IFileStorageService>, IFileStorageService {

    private final DownloadLocalSource localSource = new DownloadLocalSource();

    @Override
    public String getServiceName() {
        return "FileStorage";
    }

    @Override
    public void applyOptions(Context context) {
    }

    @Override
    public IFileStorageService newService(Context context) {
        return this;
    }

    @Override
    public DownloadLocalSource getUserTeamAssociatedDownloadLocalSource() {
        return localSource;
    }

    @Override
    public AdvancedBusinessInvoker getAdvancedBusinessInvoker() {
        return () -> StorageUsageStore.getInstance().setStorageUsage(null);
    }
}
