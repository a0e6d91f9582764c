/*
 * Helpers for media files on the device: building the app's folder under the shared Pictures
 * directory, making timestamped image and video names, copying files there, finding downloaded
 * local files, checking and requesting storage permission, adding files to the media library, and
 * stamping EXIF times. createMediaFilePath joins a save type's name builder with
 * getPicturesFilePath, which creates the folder as needed. updateExifDateTime ends by calling
 * scanMediaFile so the new time shows in gallery apps.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import app.util2.AppUtils;
import app.util2.ToastUtils;
import base.AppContext;
import storage.StorageDirs;
import lightapp.LightAppHost;
import logging.Logger;
import permission.LocationPermissions;
import permission.PermissionHelper;
import permission.PermissionResultCallback;
import res.StringRes2;

public class MediaFileUtils {

    public static File getPicturesDir() {
        File picturesDir;
        String modulePath = getAppFolderName();

        // The folder is the app folder name under Pictures on external storage. A failed mkdirs is
        // only logged, and the directory is returned either way.
        picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                "Pictures" + File.separator + modulePath);
        if (!picturesDir.exists()) {

            boolean created = picturesDir.mkdirs();

            Logger.info("CommonFile", "Pictures sub dir has created:" + created);

        }
        return picturesDir;
    }

    /**
     * 请求存储读写权限（带回调）：授予后执行 onGranted，被拒绝时执行 onDenied
     * @param context
     * @param onGranted
     * @param onDenied
     */
    public static void requestStoragePermissionWithCallbacks(Context context, final Runnable onGranted,
                                                             final Runnable onDenied) {
        // When the permissions are already held, onGranted runs at once on the calling thread;
        // either callback may be null.
        String[] permissions = LocationPermissions.permissions;
        if (!PermissionHelper.hasPermissions(context, permissions)) {
            // One level of MutableContextWrapper is unwrapped so the hosting activity underneath
            // can be recognised by the type checks below.
            if (context instanceof MutableContextWrapper) {
                context = ((ContextWrapper)context).getBaseContext();
            }
            if (context instanceof MelveNixFragmentActivity) {
                ((MelveNixFragmentActivity)context).requestStoragePermission(new PermissionResultCallback() {
                    @Override
                    public void onPermissionsGranted(int i, List<String> list) {
                        if (onGranted != null) {
                            onGranted.run();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int i, List<String> list) {
                        if (onDenied != null) {
                            onDenied.run();
                        }
                    }
                });
            } else if (context instanceof LightAppHost) {
                final Context toastContext = context;
                PermissionModel.getInstance().request(context, 0, new PermissionModel.Callback() {
                    @Override
                    public void onSuccess() {
                        if (onGranted != null) {
                            onGranted.run();
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.show(toastContext, StringRes2.tip_no_storage_perm);
                        if (onDenied != null) {
                            onDenied.run();
                        }
                    }
                }, permissions);
            } else {
                // A context that can neither request permission itself nor host a light app cannot
                // ask, so it is treated as a denial.
                ToastUtils.show(context, StringRes2.tip_no_storage_perm);
                if (onDenied != null) {
                    onDenied.run();
                }
            }
        } else {
            if (onGranted != null) {
                onGranted.run();
            }
        }
    }

    private static String formatExifDate(long timeMillis) {
        // The pattern is the EXIF date-time layout, with colons in the date part, built in the
        // device locale.
        return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
            .format(new Date(timeMillis));
    }

    /**
     * Returns the copy's absolute path, or null when the name or source path is empty, the source
     * is missing, or the copy throws. The false argument tells commons-io not to carry over the
     * source's modified time.
     */
    public static String copyToPicturesDir(String srcFilePath, String copyFileName) {
        File picturesDir = getPicturesDir();
        if (!TextUtils.isEmpty(copyFileName)) {
            File targetFile = new File(picturesDir, copyFileName);
            if (!TextUtils.isEmpty(srcFilePath)) {
                File srcFile = new File(srcFilePath);
                try {
                    if (srcFile.exists()) {
                        FileUtils.copyFile(srcFile, targetFile, false);
                        return targetFile.getAbsolutePath();
                    }
                } catch (IOException e) {
                    Logger.error(e.getMessage());
                }
            }
        }

        return null;
    }

    /**
     * 查找 fileName 在本地的已下载文件
     * 依次查找 webView 文件夹、应用内部及外部存储下的本地文件夹
     */
    public static File findLocalFile(Context context, String fileName, String personId) {

        // Search order: the user's webview video folder, then LocalFile in internal storage, then
        // LocalFile in external storage; the first existing file wins.
        File targetFile;
        String localFilePath = StoragePaths.getUserVideoWebviewPath(personId);

        File localFile = new File(localFilePath, fileName);
        if (localFile.exists()) {
            return localFile;
        }

        //尝试从应用内部存储文件下的本地文件夹查找
        targetFile = getLocalFileInAppDir(context, fileName);
        if (targetFile.exists()) {
            return targetFile;
        }

        //如果可用，尝试从外部存储文件下的本地文件夹查找
        File externalDir = StorageDirs.getExternalDir(context);
        externalDir = new File(externalDir, "LocalFile");
        if (externalDir.exists()) {
            targetFile = new File(externalDir, fileName);
            if (targetFile.exists()) {
                return targetFile;
            }
        }

        // When nothing is found, a File for the bare name is returned without any existence check,
        // so callers must test exists() themselves.
        return new File(fileName);
    }

    private static File getLocalFileInAppDir(Context context, String fileName) {
        final File localFileDir = StorageDirs.getInternalDir(context, "LocalFile");
        return new File(localFileDir, fileName);
    }

    public static String getLocalFileDirPath(Context context) {
        final File localFileDir = StorageDirs.getInternalDir(context, "LocalFile");
        // The trailing separator lets callers append a file name directly.
        return localFileDir.getAbsolutePath() + File.separator;
    }

    /**
     * 创建名称为“编辑图片=时间戳”的文件名称
     * @param suffix 后缀，jpg、png
     */
    public static String makeEditImageName(String suffix) {
        // The literal prefix is quoted in the pattern, then the date, time and milliseconds; an
        // empty suffix becomes jpg. Two calls within the same millisecond produce the same name.
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat format = new SimpleDateFormat("'IMG_edit'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        if (TextUtils.isEmpty(suffix)) {
            suffix = "jpg";
        }
        return format.format(date) + "." + suffix;
    }

    /**
     * 创建名称为“导出图集=时间戳”的文件名称
     * @param suffix 后缀，jpg、png
     */
    public static String makeExportImageName(String suffix) {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat format = new SimpleDateFormat("'IMG_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        if (TextUtils.isEmpty(suffix)) {
            suffix = "jpg";
        }
        return format.format(date) + "." + suffix;
    }

    /**
     * 创建名称为“导出视频=时间戳”的文件名称
     * @param suffix 后缀，mp4
     */
    public static String makeExportVideoName(String suffix) {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat format = new SimpleDateFormat("'VID_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        if (TextUtils.isEmpty(suffix)) {
            suffix = "mp4";
        }
        return format.format(date) + "." + suffix;
    }

    public static String makeImageName(String suffix) {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        if (TextUtils.isEmpty(suffix)) {
            suffix = "jpg";
        }
        return format.format(date) + "." + suffix;
    }

    public static String makeVideoName(String suffix) {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat format = new SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        if (TextUtils.isEmpty(suffix)) {
            suffix = "mp4";
        }
        return format.format(date) + "." + suffix;
    }

    public static String getAppFolderName() {
        // The installed package name is used as the folder name, except for one package id that is
        // mapped to a fixed folder name.
        String folderName = app.util2.AppUtils.getPackageName();
        if (TextUtils.equals("com.melvenix.client", folderName)) {
            folderName = "CloudHub";
        }
        return folderName;
    }

    public static String createMediaFilePath(MediaSaveType saveType, String suffix) {
        // Any other save type, including null, falls back to a plain image name.
        if (saveType == MediaSaveType.export_pic) {
            return MediaFileUtils.getPicturesFilePath(MediaFileUtils.makeExportImageName(suffix));
        } else if (saveType == MediaSaveType.export_video) {
            return MediaFileUtils.getPicturesFilePath(MediaFileUtils.makeExportVideoName(suffix));
        } else if (saveType == MediaSaveType.take_photo) {
            return MediaFileUtils.getPicturesFilePath(MediaFileUtils.makeImageName(suffix));
        } else if (saveType == MediaSaveType.edit_pic) {
            return MediaFileUtils.getPicturesFilePath(MediaFileUtils.makeEditImageName(suffix));
        } else if (saveType == MediaSaveType.record_video) {
            return MediaFileUtils.getPicturesFilePath(MediaFileUtils.makeVideoName(suffix));
        } else {
            return MediaFileUtils.getPicturesFilePath(MediaFileUtils.makeImageName(suffix));
        }
    }

    public static String getPicturesFilePath(String fileName) {
        File picturesDir = MediaFileUtils.getPicturesDir();
        return new File(picturesDir, fileName).getAbsolutePath();
    }

    /**
     * 是否有读权限
     */
    public static boolean hasReadStoragePermission() {
        // Below Android 6.0 permissions are granted at install time, so the check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(AppUtils.getAppContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有写权限
     */
    public static boolean hasWriteStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(AppUtils.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 通知指定文件扫描塞进系统媒体库
     * @param filePath 文件地址
     */
    public static void scanMediaFile(String filePath) {
        // Nothing is scanned without write permission. On Android 9 and below the legacy scan
        // broadcast is also sent, and the scanner connection runs on every version.
        if (!TextUtils.isEmpty(filePath) && hasWriteStoragePermission()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = FileUriUtils.getUri(AppContext.get(), new File(filePath));
                scanIntent.setData(uri);
                AppContext.get().sendBroadcast(scanIntent);
            }
            //用媒体库的方式去扫一次
            MediaScannerConnection.scanFile(AppContext.get().getApplicationContext(),
                    new String[]{filePath}, null, null);
        }
    }

    /**
     * 更新exif信息
     * 更新时间戳为当前时间
     * @param filePath 文件路径
     */
    public static void updateExifDateTime(String filePath) {
        // Failures such as an unreadable file or an unsupported format are printed, and the media
        // scan below still runs.
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            long currentTimeMillis = System.currentTimeMillis();
            //时间戳
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME, formatExifDate(currentTimeMillis));
            // since 7.0 时间戳
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion >= Build.VERSION_CODES.N) {
                //拍摄时间戳
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, formatExifDate(currentTimeMillis));
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, formatExifDate(currentTimeMillis));
            }
            exifInterface.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        scanMediaFile(filePath);
    }

    /**
     * 请求存储读写权限
     */
    public static void requestStoragePermission(Context context, Runnable runnable) {
        // With no denial callback, a refusal only shows the toast in the branches that show one.
        requestStoragePermissionWithCallbacks(context, runnable, null);
    }

    /**
     * Alias for scanMediaFile.
     */
    public static void scanFile(String filePath) {
        scanMediaFile(filePath);
    }
}
