package com.galvonex.android.service;

import com.galvonex.android.service.base.IYzjService;
import com.galvonex.filemanager.api.core.AdvancedBusinessInvoker;

import app.filemanager.source.DownloadLocalSource;

/**
 * The file storage of the signed-in user and team (service "FileStorage").
 */
public interface IFileStorageService extends IYzjService {

    /**
     * The records of the files downloaded by the current user in the current team.
     */
    DownloadLocalSource getUserTeamAssociatedDownloadLocalSource();

    /**
     * Clears what the file module keeps beyond the plain caches.
     */
    AdvancedBusinessInvoker getAdvancedBusinessInvoker();
}
