/*
 * Drives a file download and two file-service requests. startDownload builds an OkHttp call
 * carrying the network manager's common headers, registers it with RequestManager and runs it on a
 * worker thread that streams the body into the temp file. Progress and the final result are posted
 * to the main thread. The pause, resume and release methods share pauseLock and the volatile flags
 * with that copy loop. The call field lets a finished download report only while it is still the
 * latest and has not been released. queryFileDetail and reportFileAction send small Request
 * subclasses through NetManager.
 */
package app.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.filemanager.cache.YzjDownloadCache;
import fileops.RequestManager;
import okhttp3.Call;

/**
 * Downloads a file of the file service into its temp path (the caller renames it when told of
 * success), and asks the server for the file's detail and records what the user did with it.
 * Callbacks come on the main thread.
 */
public class DownloadPresenter {

    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadProgress(int percent);

        void onDownloadSuccess();

        void onDownloadError();

        /**
         * taskToPreview is the Runnable the caller passed to queryFileDetail, handed back
         * unchanged.
         */
        void onFileDetailLoaded(FileDetail fileDetail, Runnable taskToPreview);
    }

    private final DownloadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    /**
     * The call whose result may still reach the listener. Each startDownload replaces it, and it
     * is cleared when that call reports or is released.
     */
    private volatile Call call;
    /**
     * Read by the worker inside copy: paused makes it wait on pauseLock, released makes it stop
     * and silences the callbacks already posted.
     */
    private volatile boolean paused;
    private volatile boolean released;

    public DownloadPresenter(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The address the server gave for the file, else the file service's address of its id.
     */
    static String downloadUrl(KdFileInfo info) {
        if (!TextUtils.isEmpty(info.getNoFileIdDownloadUrl())) {
            return UrlUtils.getFullUrl(info.getNoFileIdDownloadUrl());
        }
        return YzjRemoteUrlAssembler.buildDownloadUrl(info.getFileId(), YzjRemoteUrlAssembler.DownloadType.NONE, info.getBizKey());
    }

    public void startDownload(final KdFileInfo info) {
        // Both flags are reset, so a presenter that was released earlier can start a new download.
        released = false;
        paused = false;
        listener.onDownloadStart();
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(downloadUrl(info));
        for (Map.Entry<String, String> header : NetManager.getInstance().getCommonHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        final Call thisCall = NetManager.getInstance().getClient().newCall(request.build());
        // The call is stored before the worker starts, so releaseDownload can cancel it and the
        // completion check below can drop a call a newer startDownload replaced.
        call = thisCall;
        RequestManager.add(thisCall);
        final File temp = new File(YzjDownloadCache.getTempPath(info));
        new Thread(() -> {
            boolean ok = false;
            // try-with-resources closes the response and its body stream on every path.
            try (okhttp3.Response response = thisCall.execute()) {
                // Success needs an HTTP 2xx status, a body and a copy that ran to the end; copy
                // returns false when released mid-stream.
                ok = response.isSuccessful() && response.body() != null
                        && copy(response.body().byteStream(), response.body().contentLength(), temp);
            } catch (IOException | RuntimeException e) {
                ok = false;
            } finally {
                // The call leaves RequestManager whether it succeeded or failed.
                RequestManager.remove(thisCall);
            }
            // A cancelled call counts as failed even if every byte arrived.
            final boolean success = ok && !thisCall.isCanceled();
            if (!success) {
                // A partial file is removed so a failed download leaves nothing at the temp path.
                temp.delete();
            }
            post(() -> {
                // Only the latest, unreleased call reports. After releaseDownload or a newer
                // startDownload, this result is dropped.
                if (call != thisCall || released) {
                    return;
                }
                // Clearing the field means a later releaseDownload does not cancel a call that has
                // already finished.
                call = null;
                if (success) {
                    listener.onDownloadSuccess();
                } else {
                    listener.onDownloadError();
                }
            });
        }, "file-download").start();
    }

    private boolean copy(InputStream in, long length, File temp) throws IOException {
        // Missing folders on the temp path are created first.
        File parent = temp.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        // FileOutputStream truncates any existing temp file, so each download writes from byte
        // zero.
        try (OutputStream out = new FileOutputStream(temp)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The pause check runs after each read, so a held download stops with one buffer
                // read but not yet written.
                waitWhilePaused();
                if (released) {
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                // An unknown length (OkHttp gives -1) means no progress is reported. For example,
                // done 4096 of length 8192 gives 409600 / 8192 = 50. The long arithmetic keeps
                // done * 100 from overflowing on large files.
                if (length > 0) {
                    final int percent = (int) (done * 100 / length);
                    // A post is made only when the percent changes, so there is about one post per
                    // percent, not one per buffer.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(() -> {
                            // released is checked again on the main thread, because a release can
                            // land after the post was queued.
                            if (!released) {
                                listener.onDownloadProgress(percent);
                            }
                        });
                    }
                }
            }
        }
        return true;
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            // The loop re-checks after each wake-up. released ends the wait even while paused
            // stays true.
            while (paused && !released) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt restores the thread's flag and returns, so the copy goes on
                    // unpaused.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Holds the running download where it is. */
    public void pauseDownload() {
        // No notify is needed here: the worker waits only once it sees paused as true, and it
        // reads this volatile flag after its next buffer.
        paused = true;
    }

    /** Lets a held download go on. */
    public void resumeDownload() {
        // Changing the flag under the lock keeps the worker from missing it between its check and
        // its wait.
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    /** Stops the download for good; its listener hears nothing more of it. */
    public void releaseDownload() {
        synchronized (pauseLock) {
            // released also clears paused and wakes the worker, so a held download leaves the wait
            // and then sees released.
            released = true;
            paused = false;
            pauseLock.notifyAll();
        }
        // The call is read once and cleared, then cancelled, which makes execute or the body read
        // fail and ends the worker.
        Call running = call;
        call = null;
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Asks the server for the file's detail (read count, readers, the sharer's uploads, preview
     * address), then hands it and the task on to the listener; null detail when the query failed.
     */
    public void queryFileDetail(PersonDetail sharer, KdFileInfo info, final Runnable task) {
        // ext says whether the sharer is an external person, and it is passed to PersonDao for the
        // readers' lookup.
        final boolean ext = sharer != null && sharer.isExtPerson();
        DetailRequest request = new DetailRequest(new Response.Listener<FileDetail>() {
            @Override
            protected void onSuccess(FileDetail detail) {
                if (detail.users != null) {
                    // The server sends readers only as ids, and these are resolved into person
                    // details from the local store.
                    detail.personDetailList = new ArrayList<>(PersonDao.getInstance().queryPersons(detail.users, ext, false));
                }
                listener.onFileDetailLoaded(detail, task);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the task is still handed over, with null detail.
                listener.onFileDetailLoaded(null, task);
            }
        });
        request.params.put("fileId", info.getFileId());
        request.params.put("bizkey", info.getBizKey());
        if (sharer != null) {
            // The sharer's wbUserId is preferred; an empty one falls back to the plain id.
            request.params.put("userId", TextUtils.isEmpty(sharer.wbUserId) ? sharer.id : sharer.wbUserId);
        }
        NetManager.getInstance().sendRequest(request);
    }

    public void reloadFileDetail(PersonDetail sharer, KdFileInfo info, Runnable task) {
        // Reloading sends the same query again; nothing is cached between calls.
        queryFileDetail(sharer, info, task);
    }

    /**
     * Tells the server the user opened (type 0) or downloaded (type 1) the file.
     */
    public void reportFileAction(int type, KdFileInfo info) {
        ReportRequest request = new ReportRequest();
        request.params.put("fileId", info.getFileId());
        request.params.put("bizkey", info.getBizKey());
        // The type goes as its decimal string, e.g. "1" for a download.
        request.params.put("type", String.valueOf(type));
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Opens the file's online preview page: the app's own preview, else the third party's.
     */
    public void openOnlinePreview(KdFileInfo info, Activity activity) {
        // The app's own preview address wins. When both addresses are empty, nothing opens.
        String url = !TextUtils.isEmpty(info.getYzjPreviewUrl()) ? info.getYzjPreviewUrl() : info.getThirdPreviewUrl();
        if (!TextUtils.isEmpty(url)) {
            LightAppUIHelper.goToUrl(activity, url, info.getPreviewDisplayName());
        }
    }

    private void post(Runnable task) {
        main.post(task);
    }

    /**
     * A GET to the file-detail endpoint. Its query comes from params, which queryFileDetail fills
     * before sending.
     */
    private static class DetailRequest extends Request<FileDetail> {

        final Map<String, String> params = new HashMap<>();

        DetailRequest(Response.Listener<FileDetail> listener) {
            super(GET, "/docrest/doc/user/getfiledetail", listener);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        protected FileDetail parse(String result) throws ParseException {
            try {
                JSONObject json = new JSONObject(result);
                FileDetail detail = new FileDetail();
                // Missing fields default to 0, false or null, so a sparse reply still parses.
                detail.uploadCount = json.optInt("uploadCount");
                detail.readCount = json.optInt("readCount");
                detail.readOnly = json.optBoolean("readOnly");
                detail.previewUrl = json.optString("previewUrl", null);
                JSONArray users = json.optJSONArray("users");
                // Without a "users" array, detail.users stays null and onSuccess skips the person
                // lookup.
                if (users != null) {
                    detail.users = new ArrayList<>();
                    for (int i = 0; i < users.length(); i++) {
                        detail.users.add(users.getString(i));
                    }
                }
                return detail;
            } catch (JSONException e) {
                // Malformed JSON is rethrown as ParseException, and the request then fails as a
                // parse error.
                throw new ParseException(e);
            }
        }
    }

    /**
     * A fire-and-forget POST: no listener, and its reply is kept as the raw string.
     */
    private static class ReportRequest extends Request<String> {

        final Map<String, String> params = new HashMap<>();

        ReportRequest() {
            super(POST, "/docrest/doc/user/reportfileaction", null);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        protected String parse(String result) {
            return result;
        }
    }
}
