/*
 * Copies images into the shared DCIM/Camera folder and asks the system media scanner to index
 * them. saveImage writes a Bitmap as a PNG into the user's default app directory and then copies
 * it to the camera folder under the same name. moveToAlbum copies an existing file there under a
 * name from MediaFileUtils.makeImageName and can delete the source. Both first go through
 * MediaFileUtils.requestStoragePermission and do the file work inside RxUtils observables, and
 * each successful copy is passed to scanMediaFile. The bitmap path reports its result with toasts,
 * while the move path shows no toast and only logs.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.RxUtils;

import base.AppContext;
import common.FileUtils2;
import res.StringRes2;
import gallery.GalleryStrings;
import logging.Logger;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaSaver {
    //保存本地文件到相册
    private static void moveFileToAlbum(String fromFile, final boolean needDeleteOld) {
        // The target folder is built from the external storage root; mkdirs creates any missing
        // levels, and its result is only logged.
        String cameraPath = String.valueOf(Environment.getExternalStorageDirectory()) +
                File.separator + "DCIM" + File.separator + "Camera" + File.separator;

        File cameraDir = new File(cameraPath);
        if (!cameraDir.exists()) {
            boolean success = cameraDir.mkdirs();
            Logger.log("Robin", "move img to album need create camera dir:" + success);
        }

        // The new name does not come from fromFile, so the original file name is not kept.
        final File cameraFile = new File(cameraDir, MediaFileUtils.makeImageName(null));
        final File fileFrom = new File(fromFile);
        RxUtils.subscribeWithError(emitter -> {
            boolean copyResult = FileUtils2.copyFile(fileFrom, cameraFile);
            // The source is deleted only after a successful copy, so a failed copy leaves it in
            // place.
            if (needDeleteOld && copyResult){
                FileUtils2.deleteFile(fromFile);
            }
            emitter.onNext(copyResult);
            emitter.onComplete();
        }, (Boolean result) -> {
            // Only a successful copy is scanned; errors from the copy reach the error callback,
            // which just logs them.
            if (result){
                scanMediaFile(cameraFile.getAbsolutePath());
            }
        }, error -> {
            if (error != null){
                Logger.i("Robin", "move img to album final:"+error.getMessage());
            }
        });
    }

    /**
     * 通知系统媒体库扫描该文件
     *
     * @param fromPath
     */
    public static void scanMediaFile(String fromPath) {
        // Nothing happens for an empty path or without write permission. On Android 9 (API 28) and
        // lower the scan broadcast is also sent, and on every version the file then goes to
        // MediaScannerConnection; its completion callback is empty, so callers get no notice when
        // indexing ends.
        if (!TextUtils.isEmpty(fromPath) && MediaFileUtils.hasWriteStoragePermission()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(fromPath);
                mediaScanIntent.setData(FileUriUtils.getUri(AppContext.get(), f));
                AppContext.get().sendBroadcast(mediaScanIntent);
            }

            MediaScannerConnection.scanFile(AppContext.get().getApplicationContext(),new String[] {fromPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
    }


    public static void saveImage(final  Context context, final Bitmap bitmap, final String filePath){
        // Without mounted external storage a toast is shown and no permission is requested.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            ToastUtils.show(context, AppUtils.getString2(GalleryStrings.gallery_view_1));
            return;
        }
        // The save runs only when requestStoragePermission calls this callback, not during
        // saveImage itself.
        MediaFileUtils.requestStoragePermission(context, () -> runSaveBitmap(context, bitmap, filePath));
    }

    public static void moveToAlbum(String fromFile, final boolean needDeleteOld) {
        // An empty or missing source path is ignored without any message.
        if (!TextUtils.isEmpty(fromFile) && new File(fromFile).exists()) {
            MediaFileUtils.requestStoragePermission(AppUtils.getAppContext(), () -> runMove(fromFile, needDeleteOld));
        }
    }

    private static void runSaveBitmap(Context context, Bitmap bitmap, String filePath){
        saveBitmapToAlbum(context, bitmap, filePath);
    }

    private static void runMove(String fromFile, boolean needDeleteOld){
        moveFileToAlbum(fromFile, needDeleteOld);
    }

    private static void saveBitmapToAlbum(Context context, Bitmap bitmap, final String filePath) {
        // Write permission is checked again inside the callback, and a toast is shown instead of
        // saving when it is missing.
        if (!MediaFileUtils.hasWriteStoragePermission()){
            ToastUtils.show(context, AppUtils.getString2(StringRes2.tip_no_storage_perm));
            return;
        }

        // The PNG is written to this directory first, and the camera folder gets a second copy
        // made from that file.
        String path = AppFilePaths.getUserDefaultPath();
        //处理内存卡中保存路径出错，此处不给默认的路径
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(context, AppUtils.getString2(GalleryStrings.gallery_view_3));
        } else {
            RxUtils.subscribeAndForget(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    File file = saveBitmapPng(bitmap, path, filePath);
                    // saveBitmapPng returns null on failure, copyFile then returns false and
                    // getCameraFilePath returns "", so the failure toast appears; missing read
                    // permission also leads to "".
                    String newPath = getCameraFilePath(file, filePath);
                    if (!TextUtils.isEmpty(newPath)){
                        ToastUtils.show(context, AppUtils.getString2(GalleryStrings.gallery_view_2));
                    } else {
                        ToastUtils.show(context, AppUtils.getString2(GalleryStrings.gallery_view_3));
                    }

                    emitter.onNext(new Object());
                    emitter.onComplete();
                }
            });
        }
    }

    private static String getCameraFilePath(File file, final String filePath) {
        if (!MediaFileUtils.hasReadStoragePermission()) {
            return "";
        }

        String cameraPath = String.valueOf(Environment.getExternalStorageDirectory()) +
                File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File cameraFile = new File(cameraPath, filePath);
        // If a file of this name already exists in the camera folder, it is neither overwritten
        // nor rescanned, and its path still counts as success.
        if (!cameraFile.exists()) {
            if (!copyFile(cameraFile.getAbsolutePath(), file)) {
                return "";
            }

            final String tempPath = cameraFile.getAbsolutePath();
            scanMediaFile(tempPath);
            return tempPath;
        }
        return cameraFile.getAbsolutePath();
    }

    private static File saveBitmapPng(Bitmap bitmap, String path, String filePath) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        File file = null;
        try {
            // The bitmap is compressed fully into memory before any file is touched; PNG is
            // lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            file = new File(path, filePath);
            File parentFile = file.getParentFile();

            if (!parentFile.exists()) {
                // mkdir creates only the last directory level, while createParentDirs, used for
                // the camera copy, creates every missing level.
                parentFile.mkdir();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so saving again under the same name
            // replaces the earlier PNG.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byteArrayOutputStream.writeTo(fos);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                // The bitmap is recycled on success and on failure, so the caller must not draw it
                // after the save has run.
                if (bitmap != null){
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Copies cacheFile to path through a 1 KB buffer after creating missing parent directories;
     * any IOException makes the result false.
     */
    private static boolean copyFile(String path, File cacheFile) {
        if (cacheFile == null) {
            return false;
        }

        FileInputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            createParentDirs(path);
            fos = new FileOutputStream(path);
            inputStream = new FileInputStream(cacheFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Errors on close are ignored, so the result reflects only the copy itself.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }

        }
    }

    private static void createParentDirs(String path) {
        File parentDir = new File(path).getParentFile();
        parentDir.mkdirs();
    }
}
