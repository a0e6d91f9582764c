/*
 * Runs file actions for one web file (collect, forward, open in another app or through the
 * checkWpsInstalled path, share, save to cloud disk, upload to PC), downloading the file first
 * when it has no local path. An action that may need a download records its kind in opFileType and
 * asks the IntentRouter to download. The download callbacks then drive a loading dialog. On
 * success, onDownloadSuccess saves a download-cache record and resumes the action stored in
 * opFileType. onDestroy clears that state and cancels any running download.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.sjyl.yzj.R;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.WpsUtils;

import app.file.AlbumImageMover;
import app.file.FileOpenHelper;

import app.filemanager.cache.YzjDownloadCache;

import org.jetbrains.annotations.NotNull;

import fileop.FileOpView;

import app.download.IntentRouter;

import app.util2.ActivityLauncher;
import app.util2.AppUtils;
import app.util2.LoadingDialogHelper;
import app.util2.OnlinePreviewUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import office.OfficeAppChecker;

import org.greenrobot.eventbus.EventBus;

import common.FileUtils2;

import base.AppContext;

import report.ReportManager;

import event.ActionBtnEvent;

public class WebFilePresenter implements FileOpView, IntentRouter.Callback {
    private Activity activity;
    /**
     * The file given at construction. onDownloadSuccess and buildStorageData act on this field,
     * not on the file passed to an action method, and onDestroy sets it to null.
     */
    private KdFileInfo fileInfo;
    private IntentRouter controller;
    /**
     * Set by onDownloadStart; onDownloadProgress writes its progress text into it.
     */
    private V9LoadingDialog loadingDialog;

    public enum OpFileType {
        none,
        collection,
        share,
        openWps,
        openOther,
        saveCloudDisk,
        uploadPC,
        forward,
        download
    }

    /**
     * Which action to resume when a download finishes; action methods set it before they start a
     * download, and onDestroy resets it to none.
     */
    private OpFileType opFileType = OpFileType.none;

    public WebFilePresenter(Activity activity, KdFileInfo fileInfo) {
        this.activity = activity;
        this.fileInfo = fileInfo;
        // The router is built with this presenter as its callback, so download events come back to
        // the on... methods below.
        controller = new IntentRouter(this);
    }

    public void addToCollection() {
        opFileType = OpFileType.collection;
        try {
            // Any exception from collecting is caught and only printed, so a failure never reaches
            // the caller.
            OfficeAppChecker.collectFile(activity, fileInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forwardFile(Context context, int useType, KdFileInfo files) {
        if (files != null) {
            // A file with either a fileId or a tpFileId is previewed at once without a download;
            // only when both are empty does the forward path set opFileType and go through
            // download or the local check.
            boolean hasFileId = !TextUtils.isEmpty(files.getFileId());
            boolean hasTpFileId = !TextUtils.isEmpty(files.getTpFileId());
            if (hasFileId || hasTpFileId) {
                openFileInternal(context, useType, files);
            } else {
                opFileType = OpFileType.forward;
                openFileWhenReady(useType, files);
            }
        }
    }

    /**
     * With no local path this starts a download, and onDownloadSuccess later calls back here with
     * type 1. With a path it runs checkFile and lets onForwardChecked open the preview.
     */
    private void openFileWhenReady(int fileType, KdFileInfo fileInfo) {
        String savePath = FileOpenHelper.getLocalPath(fileInfo);
        if (StringUtils.isEmpty(savePath)) {
            controller.startDownload(fileInfo);
        } else {
            OnlinePreviewUtils.checkFile(
                    savePath,
                    fileInfo,
                    (isCheckUp, fileInfo1, savePath1, isSuccess) -> onForwardChecked(fileType, isCheckUp, fileInfo1, savePath1, isSuccess),
                    true);
        }


    }

    private void openFileInternal(Context context, int fileType, KdFileInfo fileInfo) {
        // fileType 1 becomes true for the third argument and any other value false; the
        // post-download forward path always passes 1.
        ActivityLauncher.openFilePreview(context, fileInfo, fileType == 1, true);
    }

    public void openWithOtherApp(Context context, KdFileInfo files) {
        if (files != null) {
            opFileType = OpFileType.openOther;
            String savePath = FileOpenHelper.getLocalPath(files);
            // Three cases: no local path starts a download; a path with a local copy opens at once
            // with the third-party flag false; a path without a copy first drops the cache record
            // and file at that path, then downloads again so onDownloadSuccess opens it.
            if (StringUtils.isEmpty(savePath)) {
                controller.startDownload(files);
            } else {
                if (FileOpenHelper.hasLocalCopy(files)) {
                    FileOpenHelper.openWithThirdApp(context, files, false);
                } else {
                    YzjDownloadCache.deleteDownloadByPath(savePath);
                    FileUtils2.deleteFile(savePath);
                    controller.startDownload(files);
                }
            }

        }
    }

    public void openWithWps(Context context, KdFileInfo fileToOpen) {
        if (fileToOpen != null) {
            opFileType = OpFileType.openWps;
            String savePath = FileOpenHelper.getLocalPath(fileToOpen);
            if (StringUtils.isEmpty(savePath)) {
                controller.startDownload(fileToOpen);
            } else {

                // With a known path the file is previewed only when checkWpsInstalled passes; no
                // local-copy check is made here, unlike share and open-other.
                if (WpsUtils.checkWpsInstalled(activity, false)) {
                    FileOpenHelper.previewFile(context, fileToOpen);
                }
            }

        }
    }

    public void saveToCloudDisk(Context context, KdFileInfo fileInfo) {

        if (fileInfo != null) {
            // A file with a fileId is saved straight away; otherwise it is downloaded, or its
            // local copy checked, first.
            boolean hasFileId = !TextUtils.isEmpty(fileInfo.getFileId());
            if (hasFileId) {
                OfficeAppChecker.saveToCloudDisk(fileInfo);
            } else {
                opFileType = OpFileType.saveCloudDisk;
                saveToCloudDiskWhenReady(fileInfo);
            }
        }
    }

    private void saveToCloudDiskWhenReady(KdFileInfo fileInfo) {
        String filePath = FileOpenHelper.getLocalPath(fileInfo);
        if (StringUtils.isEmpty(filePath)) {
            controller.startDownload(fileInfo);
        } else {
            OnlinePreviewUtils.checkFile(
                    filePath,
                    fileInfo,
                    (isCheckUp, fileInfo1, savePath, isSuccess) -> onSaveCheckResult(isCheckUp, fileInfo1, savePath, isSuccess),
                    true);
        }
    }

    /**
     * Saves only when the first callback flag is true, otherwise shows the toast_27 message.
     */
    private static void onSaveCheckResult(boolean isCheckUp, KdFileInfo fileInfo1, String savePath, boolean isSuccess) {
        if (isCheckUp) {
            OfficeAppChecker.saveToCloudDisk(fileInfo1);
        } else {
            ToastUtils.showRes(AppContext.getContext(), R.string.toast_27);
        }
    }

    /**
     * Opens the preview with the presenter's activity only when the first callback flag is true,
     * otherwise shows the toast_27 message.
     */
    private void onForwardChecked(int fileType, boolean isCheckUp, KdFileInfo fileInfo1, String savePath, boolean isSuccess) {
        if (isCheckUp) {
            openFileInternal(activity, fileType, fileInfo1);
        } else {
            ToastUtils.showRes(AppContext.getContext(), R.string.toast_27);
        }
    }

    public void shareFile(Context context, KdFileInfo fileToOpen) {
        if (fileToOpen != null) {
            opFileType = OpFileType.share;
            String savePath = FileOpenHelper.getLocalPath(fileToOpen);
            if (StringUtils.isEmpty(savePath)) {
                controller.startDownload(fileToOpen);
            } else {
                // Same three cases as openWithOtherApp, but the local copy is opened with the
                // share flag true.
                if (FileOpenHelper.hasLocalCopy(fileToOpen)) {
                    FileOpenHelper.openWithThirdApp(context, fileToOpen, true);
                }else{
                    YzjDownloadCache.deleteDownloadByPath(savePath);
                    FileUtils2.deleteFile(savePath);
                    controller.startDownload(fileToOpen);
                }
            }

        }
    }

    public void uploadToPc(final Context context, KdFileInfo fileToUpload) {
        if (fileToUpload != null) {
            // The test is only whether fileId is non-empty; with one, the upload runs at once
            // without a download.
            boolean downloaded = !TextUtils.isEmpty(fileToUpload.getFileId());
            if (downloaded) {
                OfficeAppChecker.uploadToPc(context, fileToUpload);
            } else {
                opFileType = OpFileType.uploadPC;
                uploadToPcWhenReady(fileToUpload);
            }
        }

    }

    private void uploadToPcWhenReady(KdFileInfo fileInfo) {
        String filePath = FileOpenHelper.getLocalPath(fileInfo);
        if (StringUtils.isEmpty(filePath)) {
            controller.startDownload(fileInfo);
        } else {
            OnlinePreviewUtils.checkFile(
                    filePath,
                    fileInfo,
                    (isSuccess, fileInfo1, savePath, isFastPreview) -> onUploadCheckResult(isSuccess, fileInfo1, savePath, isFastPreview),
                    true);
        }
    }

    /**
     * Uploads only when the first callback flag is true; otherwise shows the toast_27 message.
     */
    private void onUploadCheckResult(boolean isSuccess, KdFileInfo fileInfo1, String savePath, boolean isFastPreview) {
        if (isSuccess) {
            OfficeAppChecker.uploadToPc(activity, fileInfo1);
        } else {
            ToastUtils.showRes(AppContext.getContext(), R.string.toast_27);
        }
    }

    @Override
    public void onDownloadStart() {
        // The dialog is kept so onDownloadProgress can update its text. Cancelling it cancels the
        // router's download.
        loadingDialog = LoadingDialogHelper.getInstance().showLoading(activity, activity.getString(R.string.ext_343));
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                controller.cancelDownload();
            }
        });
    }

    @NotNull
    private YzjStorageData buildStorageData() {
        String localFileName;//文件管理标题
        YzjStorageData storageData = new YzjStorageData();
        storageData.downloadTime = ReportManager.getInstance().getCurrentTime();
        storageData.fileExt = fileInfo.getFileExt();
        // Third-party files previewed locally with a no-fileId URL get a source built from that
        // URL; all others get the common source built from the file.
        if (fileInfo.isThirdDemonPreview() && !TextUtils.isEmpty(fileInfo.getNoFileIdDownloadUrl())) {//如果是第三方文件且本地预览
            String noFileIdDownloadUrl = fileInfo.getNoFileIdDownloadUrl();
            storageData.source = YzjStorageData.generateThirdNoFileIdSource(noFileIdDownloadUrl);
        } else {
            storageData.source = YzjStorageData.generateCommFileSource(fileInfo);
        }
        storageData.fileKey = AppUtils.generateUuid();
        storageData.fileName = fileInfo.getDownloadFileNameCompat();// 原始文件名称
        storageData.fileSize = fileInfo.getFileLength();// 文件大小
        String sourceName = AppUtils.getString2(R.string.fm_source_name_other);//来源 默认显示“其他”
        // Source name is the cached group's name when a groupId is set and that group has a
        // non-empty name. The file's own sourceName is used only when no groupId is set. A groupId
        // whose group is missing or unnamed keeps the default "other" string even when sourceName
        // is set.
        if (!TextUtils.isEmpty(fileInfo.getGroupId())) {
            Group group = Cache.getGroup(fileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                sourceName = group.groupName;
            }
        } else if (!TextUtils.isEmpty(fileInfo.getSourceName())) {
            sourceName = fileInfo.getSourceName();
        }
        storageData.sourceName = sourceName;
        localFileName = YzjDownloadCache.getLocalFileName(fileInfo);
        storageData.displayName = localFileName;//文件管理显示的标题
        YzjDownloadCache.saveRecord(storageData);
        return storageData;
    }

    @Override
    public void onFileDetail(FileDetail fileDetail, Runnable onCancel) {

    }

    @Override
    public void onDownloadFailed() {
        LoadingDialogHelper.getInstance().dismissLoading();
        Toast.makeText(activity, R.string.file_download_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress of zero or below shows "0%". For example, 42 becomes "42%" and is formatted
        // into the ext_344 string.
        String progressString = "0%";

        if (progress > 0) {
            progressString = (progress + "%");
        }
        loadingDialog.setLoadingText(String.format(activity.getString(R.string.ext_344), progressString));
    }

    @Override
    public void onDownloadSuccess() {
        // The dialog is dismissed before the null check, so a success arriving after onDestroy has
        // cleared fileInfo only closes the dialog and returns.
        LoadingDialogHelper.getInstance().dismissLoading();//handleDownloadComplete
        KdFileInfo fileInfo = this.fileInfo;
        if (fileInfo == null) {
            return;
        }
        // The rename runs before the record is built and the download path is read, so those steps
        // see the file as renamed.
        YzjDownloadCache.renameDownloadedFile(this.fileInfo);
        YzjStorageData storageData = buildStorageData();
        String downloadPath = YzjDownloadCache.getDownloadPath(this.fileInfo);
        // 添加媒体库
        MediaFileUtils.scanMediaFile(downloadPath);
        // 移动文件到媒体文件夹
        AlbumImageMover.moveImageToAlbum(downloadPath, storageData.fileExt, null);
        // Posted on each success that gets past the null check, before the recorded action is
        // resumed.
        EventBus.getDefault().post(new ActionBtnEvent());
        // Resumes the recorded action. collection, openOther and none all reach the last branch,
        // which opens the file with the third-party flag false. forward re-enters
        // openFileWhenReady with type 1, while upload and save re-enter their WhenReady helpers,
        // which check the local path again.
        if (opFileType == OpFileType.download) {
            String savePath = FileOpenHelper.getLocalPath(this.fileInfo);
            if (!TextUtils.isEmpty(savePath)) {
                showSaveSuccessToast(activity, savePath);
            }
        } else if (opFileType == OpFileType.openWps) {
            if (WpsUtils.checkWpsInstalled(activity, false)) {
                FileOpenHelper.previewFile(activity, this.fileInfo);
            }
        } else if (opFileType == OpFileType.share) {
            FileOpenHelper.openWithThirdApp(activity, this.fileInfo, true);
        } else if (opFileType == OpFileType.uploadPC) {
            uploadToPcWhenReady(this.fileInfo);
        } else if (opFileType == OpFileType.forward) {
            openFileWhenReady(1, this.fileInfo);
        } else if (opFileType == OpFileType.saveCloudDisk) {
            saveToCloudDiskWhenReady(this.fileInfo);
        } else {
            FileOpenHelper.openWithThirdApp(activity, this.fileInfo, false);
        }
    }

    private void showSaveSuccessToast(Context context, String savePath) {
        // The saved path is formatted into the success message.
        ToastUtils.show(context, String.format(AppUtils.getString2(R.string.top_text_share_save_pic_success), savePath));//保存成功提示
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Clearing fileInfo first makes a late onDownloadSuccess return early, and resetting
        // opFileType stops an old action from being resumed.
        fileInfo = null;
        opFileType = OpFileType.none;
        controller.cancelDownload();
        LoadingDialogHelper.getInstance().dismissLoading();
    }
}
