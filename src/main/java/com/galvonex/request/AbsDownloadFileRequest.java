/*
 * Streams a GET reply into a .part file beside getFilePath's target, then swaps it in for the
 * target. The constructor wraps the DownloadCallback in a Response.Listener that carries the
 * outcome. parseNetworkResponse posts percent progress to the main thread itself through
 * NetManager. Subclasses give the path and may add headers, a known length or a look at the reply
 * headers.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads a URL into the file getFilePath names. The file is written beside it first and moved
 * into place once complete; progress (0..100) and the outcome reach the callback on the main
 * thread.
 */
public abstract class AbsDownloadFileRequest extends Request<String> {

    /**
     * Told of one download: progress, then the saved path or a failure. onFailure hands on to
     * onFailed, so a callback overrides whichever name it uses.
     */
    public abstract static class DownloadCallback {

        public abstract void onSuccess(String path);

        public void onProgress(int progress) {
        }

        public void onFailure() {
            onFailed();
        }

        public void onFailed() {
        }
    }

    public abstract static class DownloadListener extends DownloadCallback {
    }

    public abstract static class Callback extends DownloadCallback {
    }

    private final DownloadCallback callback;

    public AbsDownloadFileRequest(String url, final DownloadCallback callback) {
        // With a null callback no listener is made, so nothing is reported; otherwise the saved
        // path goes to onSuccess, and any NetworkException becomes a bare onFailure with no
        // details.
        super(GET, url, callback == null ? null : new Response.Listener<String>() {
            @Override
            protected void onSuccess(String path) {
                callback.onSuccess(path);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onFailure();
            }
        });
        // Kept for the progress posts, which bypass the listener.
        this.callback = callback;
    }

    /**
     * Where the downloaded file is saved.
     */
    public abstract String getFilePath();

    protected boolean needOpenTokenInHeader() {
        return false;
    }

    protected boolean needUseAgentInHeader() {
        return false;
    }

    protected boolean needAcceptLanguageInHeader() {
        return false;
    }

    /**
     * Sees the reply's headers before the body is read.
     */
    protected void parseHeader(Map<String, String> headers) {
    }

    /**
     * The expected size, for progress; 0 or less takes the reply's Content-Length.
     */
    public long getFileLength() {
        return 0;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map on each call; a put after putAll replaces a common header of the same name.
        Map<String, String> headers = new HashMap<>();
        if (needOpenTokenInHeader()) {
            headers.putAll(NetManager.getInstance().getCommonHeaders());
        }
        if (needUseAgentInHeader()) {
            headers.put("User-Agent", "yzj-android");
        }
        if (needAcceptLanguageInHeader()) {
            headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        }
        return headers;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        if (!response.isSuccessful()) {
            return Response.error(new NetworkException(response.statusCode(), "HTTP " + response.statusCode()));
        }
        parseHeader(response.getHeaders());
        // A total of 0 or less, meaning the size is unknown, turns progress reporting off but
        // still lets the download run.
        long total = getFileLength() > 0 ? getFileLength() : response.getContentLength();
        File target = new File(getFilePath());
        // For a target /d/f.apk the bytes go first to /d/f.apk.part.
        File partial = new File(target.getPath() + ".part");
        File dir = target.getParentFile();
        // Parent directories are created only when missing; a failed mkdirs ends the download
        // before any byte is read.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return Response.error(new NetworkException("cannot create " + dir));
        }
        try (InputStream in = response.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0 && callback != null) {
                    // Integer percent capped at 100: 250 of 1000 bytes gives 25, and a read past a
                    // stated total would give 100.
                    final int progress = (int) Math.min(100, done * 100 / total);
                    // Posts only when the percent changes, and the percent never falls, so there
                    // are at most 101 posts.
                    if (progress != shown) {
                        shown = progress;
                        NetManager.getInstance().runOnMain(() -> callback.onProgress(progress));
                    }
                }
            }
        } catch (IOException e) {
            // The partial file is dropped on a read or write error, so a truncated file is never
            // renamed into place.
            partial.delete();
            return Response.error(new NetworkException(e));
        }
        // && binds before ||: this fails when an old target cannot be deleted, in which case the
        // rename is skipped, or when the rename fails.
        if (target.exists() && !target.delete() || !partial.renameTo(target)) {
            partial.delete();
            return Response.error(new NetworkException("cannot write " + target));
        }
        return Response.success(target.getPath());
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
