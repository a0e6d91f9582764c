/*
 * Hands a file and an export name derived from a local path or URL to
 * MediaFileUtils.copyToPicturesDir inside an RxUtils pipeline. On success it updates the copy's
 * EXIF date, and on failure it logs the error message. moveImageToAlbum wires saveImageToAlbum as
 * the producer, refreshMediaScan as the success consumer and logAlbumError as the error consumer.
 */
package app.file;

import android.text.TextUtils;

import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.RxUtils;

import logging.Logger;
import mime.MimeTypes;
import io.reactivex.Emitter;

/**
 * 相册图片转移工具类
 */
public class AlbumImageMover {

    /**
     * Picks an image or video export name by media type; any other file type yields null, so
     * nothing is named.
     */
    private static String resolveLocalPath(String imageFrom) {
        if (FileOpenHelper.isImageFile(imageFrom)) {
            return MediaFileUtils.makeExportImageName(imageFrom);
        } else if (FileOpenHelper.isVideoFile(imageFrom)) {
            return MediaFileUtils.makeExportVideoName(imageFrom);
        } else {
            return null;
        }
    }

    /**
     * A non-empty local path wins over the URL, and only the URL's file name part is used.
     */
    public static String resolveImagePath(String localPath, String imageUrl) {
        if (!TextUtils.isEmpty(localPath)) {
            return resolveLocalPath(localPath);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            return resolveLocalPath(MimeTypes.getFileName(imageUrl));
        } else {
            return null;
        }
    }

    private static void saveImageToAlbum(String localPath, String imageUrl, String destPath, Emitter emitter) throws Exception {
        String path = MediaFileUtils.copyToPicturesDir(destPath, resolveImagePath(localPath, imageUrl));
        // RxJava rejects null items, so a missing copy result is emitted as an empty string.
        emitter.onNext(TextUtils.isEmpty(path) ? "" : path);
        emitter.onComplete();
    }

    private static void refreshMediaScan(String path) throws Exception {
        // Skips the empty string that saveImageToAlbum emits when the copy gave no path.
        if (!TextUtils.isEmpty(path)) {
            MediaFileUtils.updateExifDateTime(path);
        }
    }

    private static void logAlbumError(Throwable throwable) throws Exception {
        if (throwable != null) {
            Logger.i("Robin", "move img to album final:" + throwable.getMessage());
        }
    }

    /**
     * 将图片保存到相册
     *
     * @param destPath 需要保存的文件名
     */
    public static void moveImageToAlbum(String destPath, String local, String url) {
        RxUtils.subscribeWithError(aVoid -> saveImageToAlbum(local, url, destPath, aVoid),
                (String aVoid) -> refreshMediaScan(aVoid),
                AlbumImageMover::logAlbumError);
    }

}
