/*
 * Handles taps on video message bubbles. A locally cached copy is played at once; otherwise the
 * video is downloaded with progress shown in the bubble's CircleProgressView, then played if the
 * host allows. Tapping again on the bubble whose download is running cancels it. The handler
 * remembers one progress view, one thumbnail view and the last request id, so only one download is
 * tracked at a time. Download callbacks pass through runAsync to reach the main thread before
 * touching views.
 */
package app.chat.bubble;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.KdFileInfo;
import com.sjyl.yzj.R;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.ui.activity.VideoPlayActivityV1;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.optimize.file.validity.FileValidityChecker;
import com.galvonex.request.AbsDownloadFileRequest;

import java.io.File;

import io.reactivex.Observable;

import app.util2.CommonUtils;
import app.util2.ToastUtils;

import io.reactivex.functions.Consumer;

import login.LoginStateChecker;
import storagepath.PathConfig;
import filecache.FileCacheUtils;

public class VideoMessageHandler {
    private Activity activity;
    private CircleProgressView progressView;
    private ImageView imageView;
    /**
     * "-1" means no download request is being tracked.
     */
    private String requestId = "-1";
    private VideoHost videoHost;

    public interface VideoItemClickListener {
        void onVideoClick(VideoMsgEntity videoMsgEntity, CircleProgressView progressView,
                          ImageView videoImageView, String videoPlayUrl, int pos);
    }

    public VideoMessageHandler(Activity activity, VideoHost videoHost) {
        this.activity = activity;
        this.videoHost = videoHost;
    }

    /**
     * Emits a single item on a new thread and delivers it on the Android main thread, so
     * actionMain runs on the UI thread whatever thread calls this.
     */
    private void runAsync(Consumer actionMain) {
        Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                e.onNext(new Object());
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                actionMain);
    }

    /**
     * Cancels the tracked request. While the activity is alive, it also hides the remembered
     * progress view, shows the thumbnail again and drops both references.
     */
    void cancelPendingDownload() {
        if (!"-1".equals(requestId)) {
            NetManager.getInstance().cancelRequest(requestId);
            if (isHostAlive()) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    progressView = null;
                }
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView = null;
                }
            }
        }
    }

    public VideoItemClickListener clickListener = new VideoItemClickListener() {
        @Override
        public void onVideoClick(VideoMsgEntity videoMsgEntity, CircleProgressView progressView,
                                 ImageView videoImageView, String videoPlayUrl, int pos) {

            final KdFileInfo info = new KdFileInfo();
            info.setFileId(videoMsgEntity.fileId);
            info.setFileName(videoMsgEntity.name);
            info.setFileExt(videoMsgEntity.ext);
            // A size that is not a number leaves the file length unset after logging the
            // exception; an empty size gives length 0.
            if (!TextUtils.isEmpty(videoMsgEntity.size)) {
                try {
                    info.setFileLength(Long.parseLong(videoMsgEntity.size));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                info.setFileLength(0);
            }

            // Only an existing file at the mapped local path is played without downloading.
            String spath = FileCacheUtils.getLocalPath(info);
            if (!CommonUtils.isBlank(spath)) {// 存在本地先播放本地的
                File file = new File(spath);
                if (file.exists()) {
                    VideoPlayActivityV1.start(activity, spath, false);
                    return;
                }
            }

            // A matching fileId means the user tapped the bubble whose download is running, so
            // that download is cancelled and its thumbnail restored instead of starting playback.
            if (VideoMessageHandler.this.progressView != null
                    && VideoMessageHandler.this.progressView.getTag() != null &&
                    TextUtils.equals((String) VideoMessageHandler.this.progressView.getTag(), videoMsgEntity.fileId)) {
                VideoMessageHandler.this.progressView = progressView;
                VideoMessageHandler.this.progressView.setTag(null);
                progressView.setVisibility(View.GONE);
                VideoMessageHandler.this.imageView = videoImageView;
                VideoMessageHandler.this.imageView.setVisibility(View.VISIBLE);
                NetManager.getInstance().cancelRequest(requestId);
                requestId = "-1";
                return;
            } else {
                // Any other tracked download is cancelled before a new one starts.
                cancelPendingDownload();//重新下载最新数据
            }

            // Without a login no download starts and the ext_495 toast is shown.
            if (!LoginStateChecker.isLoggedIn()) {
                ToastUtils.show(activity, R.string.ext_495);
                return;
            }

            VideoMessageHandler.this.progressView = progressView;
            // Tagging the progress view with the fileId lets a later tap recognise this download.
            VideoMessageHandler.this.progressView.setTag(videoMsgEntity.fileId);
            // downloadVideo is reached only through this FileValidityChecker callback for the
            // fileId.
            FileValidityChecker
                    .check(videoMsgEntity.fileId, () -> downloadVideo(info, progressView,
                            videoImageView, pos));

        }

        private void downloadVideo(final KdFileInfo info, final CircleProgressView
                        progress, final ImageView
                        image, final int pos) {

            // Videos are saved under the download directory for "xuntong". The returned request id
            // replaces requestId so the download can be cancelled later.
            final String saveDir = PathConfig.getDownloadDir("xuntong");
            VideoDownloadRequest request = new VideoDownloadRequest(saveDir, info, new
                    AbsDownloadFileRequest.DownloadListener() {

                @Override
                public void onProgress(final int pro) {
                    runAsync(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (isHostAlive()) {
                                // The first progress update swaps the thumbnail for the progress
                                // view.
                                if (progress.getVisibility() == View.GONE) {
                                    progress.setVisibility(View.VISIBLE);
                                    image.setVisibility(View.GONE);
                                }
                                progress.setProgress(pro);
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    runAsync(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (isHostAlive()) {
                                //停止下载
                                progress.setTag(null);
                                progress.setVisibility(View.GONE);
                                image.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(String fid) {
                    runAsync(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The download is recorded in the file cache even when the activity is
                            // finishing, so the next tap finds the local file.
                            FileCacheUtils.saveDownloaded(info);
                            if (isHostAlive()) {
                                progress.setVisibility(View.GONE);
                                image.setVisibility(View.VISIBLE);
                                // videoHost.shouldPlay decides from the list position whether
                                // playback starts after the download.
                                if (videoHost.shouldPlay(pos)) {
                                    String spath = FileCacheUtils.getLocalPath(info);
                                    VideoPlayActivityV1.start(activity, spath, false);
                                }

                            }
                        }
                    });
                }

            });
            requestId = NetManager.getInstance().sendRequest(request);

        }
    };

    /**
     * Views are touched only while this returns true.
     */
    private boolean isHostAlive() {
        return activity != null && !activity.isFinishing();
    }

}
