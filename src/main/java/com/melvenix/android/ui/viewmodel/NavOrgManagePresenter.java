/*
 * Lets the user take or pick a photo, crops it, uploads the cropped file and reports the result to
 * the view. choosePhoto shows a two-item dialog. Taking a photo creates a target file in photoFile
 * and opens the camera; picking opens an image chooser. The hosting activity must forward
 * onActivityResult here. A camera or pick result starts the crop activity, and a crop result
 * uploads photoFile in the background and then sends a share-file message for it. photoFile is the
 * state shared across these steps, so its value when the crop returns decides what gets uploaded.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.openserver.ShareFileResponse;
import com.dornemex.eas.eclite.message.openserver.ShareFileMessage;
import com.sjyl.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.StoragePaths;

import logging.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import task.AsyncHelper;

import presenter.NetResult;

import app.util2.CommonUtils;
import app.util2.StringUtils;
import app.util2.MediaScanUtils;

import views.OfficeAppChecker;

public class NavOrgManagePresenter implements NetResult {

    /**
     * Receives upload success or failure; it must be set before an upload finishes.
     */
    OfficeAppChecker view;

    private Context context;
    private Activity activity;

    public NavOrgManagePresenter(Context context) {
        this.context = context;
        // The context must be an Activity, because camera, picker and crop screens are started for
        // a result from it.
        this.activity = (Activity) this.context;
    }

    /**
     * Request codes that onActivityResult switches on, so they must stay distinct from one
     * another.
     */
    public final int requestTakePhoto = 10;
    public final int requestPickPhoto = 11;
    public final int requestCropPhoto = 12;

    private String imagePath;
    private Uri pickedUri = null;
    /**
     * Target file of the current capture or crop. createImageFile replaces it, and the crop result
     * uploads whatever it holds at that moment.
     */
    File photoFile;

    private void takePhoto() {

        // 生成相片所在文件
        createImageFile();
        // 跳转到照相界面
        CommonUtils.openCamera(activity, requestTakePhoto, photoFile);
    }

    private void launchCamera() {
        Intent intent;
        // Called after the camera returns; the captured file is scanned into the media store
        // before cropping.
        scanFile(photoFile);
        // Above API 23 the photo goes to the crop activity through a FileProvider content URI and
        // is cropped in place. Older versions rename the photo to a .tmp file, create a new
        // photoFile for the output, and crop from the temp file's content URI.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            // 启动裁切页面
            Uri fileUri = FileProvider.getUriForFile(activity, "com.sjyl.yzj.fileprovider", photoFile);
            intent = CommonUtils.createCropIntent(activity.getApplicationContext(), photoFile, fileUri, true);
        } else {
            File tmpFile = new File(photoFile.getAbsolutePath() + ".tmp");
            photoFile.renameTo(tmpFile);
            // 生成相片所在文件
            createImageFile();

            // 启动裁切页面
            intent = CommonUtils.createCropIntent(context, photoFile, FileUriUtils.toContentUri(tmpFile), true);

        }
        activity.startActivityForResult(intent, requestCropPhoto);
    }

    /**
     * 上传文件
     */
    private void uploadFile(final String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }

        // The background step only records its outcome in fields of this callback; onSuccess reads
        // those fields afterwards and reports to the view.
        AsyncHelper.runAsync(null, new AsyncHelper.AsyncCallback<Object>() {

            private Response<List<KdFileInfo>> response;
            ShareFileResponse openResult = new ShareFileResponse();
            private Exception uploadError;

            @Override
            public void doInBackground(Object data) throws AbsException {
                if (StringUtils.isEmpty(path)) {
                    return;
                }
                String localPath = path;
                List<String> localPaths = new ArrayList<>();
                if (!TextUtils.isEmpty(localPath)) {
                    localPaths.add(localPath);
                }
                String type = "common";
                String netWorkName = biz.IntentRouter.getNetworkName(type);
                SendShareLocalFileRequest request = new SendShareLocalFileRequest(null,
                        netWorkName);
                request.setFilePaths(localPaths);
                request.setBizType(type);
                try {
                    response = NetManager.getInstance().performRequest(request);

                    List<KdFileInfo> fileInfos = response.getResult();
                    // The share message is sent only when the upload succeeded and returned one
                    // file info per path. With a single path, index 0 is the uploaded file.
                    // Otherwise openResult stays in its initial state and onSuccess reports from
                    // it.
                    if (response.isSuccess() && fileInfos != null && localPaths.size() == fileInfos.size()) {
                        String fileId = fileInfos.get(0).getFileId();
                        ShareFileMessage smsg = new ShareFileMessage();
                        smsg.userId = UserPrefs.getWbUserId();

                        smsg.networkId = UserPrefs.getNetworkId();

                        smsg.fileId = fileId;
                        // openResult is passed to receive the reply, which onSuccess then reads
                        // for the URL or the error.
                        com.dornemex.eas.eclite.support.net.NetClient.send(smsg, openResult);
                    }


                } catch (Exception e) {
                    // Exceptions are logged, not rethrown, so they never reach onFail. onSuccess
                    // then reports the recorded exception.
                    Logger.error("NavorgManagePresenter", e.getMessage());
                    uploadError = e;
                }
            }

            @Override
            public void onSuccess(Object data) {

                // A recorded exception takes priority over whatever openResult holds.
                if (uploadError != null) {
                    view.onUploadFail(uploadError.getMessage());
                    return;
                }
                if (openResult.isSuccess()) {
                    // The server URL is preferred; without one, the local file path is reported
                    // instead.
                    if (!StringUtils.isEmpty(openResult.url)) {
                        view.onUploadSuccess(openResult.url);
                    } else {
                        view.onUploadSuccess(path);
                    }
                } else {
                    view.onUploadFail(openResult.getError());
                }
            }

            @Override
            public void onFail(Object data, AbsException exception) {
                view.onUploadFail(exception.getMessage());
            }

        });
    }

    private void showPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String[] items = new String[]{context.getString(R.string.contact_takepicture),
                context.getString(R.string.contact_choose_picture)};
        builder.setTitle(context.getString(R.string.contact_please_choose_operation));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items: 0 takes a photo and 1 picks one from the gallery.
                switch (which) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        Intent intent1 = CommonUtils.createPickImageIntent(context);
                        // The pick intent can be null, in which case the dialog just closes.
                        if (intent1 != null) {
                            activity.startActivityForResult(intent1, requestPickPhoto);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog alert = builder.show();
        ICareService.Companion.getInstance().assistAlertDialog(alert);
    }

    /**
     * 生成图片命名
     */
    public void createImageFile() {
        // Create an image file name
        File image = null;
        // A name is the IMG prefix, the current time to the second and a suffix from 0 to 99, and
        // the first name not already on disk is used. If all 100 names exist, the loop ends on
        // suffix 99 and that existing file is returned.
        String timeStamp = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis()));

        String storageDir = StoragePaths.getImageDir();
        //possible filename
        for (int i = 0; i < 100; i++) {
            String imageFileName = timeStamp + "_" + i;
            image = new File(storageDir, imageFileName + ".jpg");
            if (!image.exists()) {
                break;
            }
        }

        photoFile = image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestPickPhoto:
                // A fresh photoFile becomes the crop output, while the picked URI is the crop
                // input.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    createImageFile();
                    pickedUri = data.getData();
                    //裁剪图片
                    Intent intent = CommonUtils.createCropIntent(activity.getApplicationContext(), photoFile, pickedUri, false);
                    //跳转到裁剪界面
                    activity.startActivityForResult(intent, requestCropPhoto);
                }
                break;
            case requestTakePhoto:
                // A cancelled camera or crop returns early, leaving photoFile as it was.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                launchCamera();
                break;

            case requestCropPhoto:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // photoFile is null when no capture or pick has set it on this instance, and then
                // nothing is uploaded.
                if (photoFile != null) {
                    imagePath = photoFile.getAbsolutePath();
                    this.uploadFile(imagePath);
                }
                break;

            default:
                break;
        }
    }

    private void scanFile(File photoFile) {
        if (null == photoFile) {
            return;
        }
        MediaScanUtils.scanPath(photoFile.getAbsolutePath(), null);
    }

    @Override
    public void choosePhoto() {
        showPickerDialog();
    }

    @Override
    public void setView(OfficeAppChecker view) {
        this.view = view;
    }

}
