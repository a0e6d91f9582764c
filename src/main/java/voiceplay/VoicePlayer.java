/*
 * Plays voice messages one at a time through one shared MediaPlayer, whose player, listener and
 * message id are static state guarded by the class lock. play starts a local file at once, or
 * downloads the file on a background pool and reports the result to the listener on the UI thread.
 * Starting a new playback first stops the old one, and the old listener hears onCancel.
 * VoiceNotifier separately holds a screen-dim wake lock for callers that start and stop it.
 */
package voiceplay;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import executor.ThreadPool;
import logging.Logger;

/**
 * Plays one voice message at a time. A message whose file is not here yet is downloaded first
 * (onDownloadStart, then onDownloadFinish, after which the listener plays it again).
 */
public final class VoicePlayer {

    /**
     * Told how a playback goes.
     */
    public interface Listener {
        /**
         * Called first in play, before any download, start or error callback.
         */
        void setMessage(RecMessageItem message);

        void onDownloadStart();

        void onDownloadFinish();

        void onPlayStart(MediaPlayer player);

        void onCompletion(MediaPlayer player);

        void onPlayError();

        void onCancel();

        String getSessionId();
    }

    /**
     * Keeps the screen from sleeping while a voice message plays.
     */
    public static final class VoiceNotifier {

        private static VoiceNotifier instance;
        private final PowerManager.WakeLock wakeLock;

        private VoiceNotifier(Context context) {
            // The application context is used so the singleton keeps no activity alive.
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "yzj:voice");
            // Not reference-counted, so one stop releases the lock however many times start ran.
            wakeLock.setReferenceCounted(false);
        }

        public static synchronized VoiceNotifier with(Context context) {
            if (instance == null) {
                instance = new VoiceNotifier(context);
            }
            return instance;
        }

        public void start() {
            // The lock lapses after 600000 ms (ten minutes) even if stop is never called.
            wakeLock.acquire(10 * 60 * 1000L);
        }

        public void stop() {
            // The timed acquire may already have lapsed, so release happens only while the lock is
            // still held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Shared playback state, read and written only under the VoicePlayer.class lock: start sets
     * all three together, and stop or completion clears them together.
     */
    private static MediaPlayer player;
    private static Listener current;
    private static String playingMsgId;

    private VoicePlayer() {
    }

    public static synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static synchronized String getPlayingMsgId() {
        return playingMsgId;
    }

    /**
     * Stops what plays; its listener hears onCancel.
     */
    public static void stop() {
        // The listener is captured under the lock but notified after leaving it, so onCancel runs
        // without the class lock held.
        Listener cancelled;
        synchronized (VoicePlayer.class) {
            cancelled = current;
            current = null;
            playingMsgId = null;
            if (player != null) {
                player.release();
                player = null;
            }
        }
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    public static void play(final RecMessageItem message, final Listener listener, Activity activity, boolean fromStart) {
        listener.setMessage(message);
        // A local file that exists plays at once. Otherwise the file id from paramJson is needed
        // to download it.
        if (!TextUtils.isEmpty(message.localPath) && new File(message.localPath).isFile()) {
            start(message, listener);
            return;
        }
        final String fileId = fileIdOf(message);
        // Uri.encode makes the id a single path segment but leaves . and .. unchanged, and those
        // would name a directory, not a file in the audio folder.
        if (TextUtils.isEmpty(fileId) || ".".equals(fileId) || "..".equals(fileId)) {
            listener.onPlayError();
            return;
        }
        listener.onDownloadStart();
        // The download runs on the remote pool, and each listener call from it is posted to the
        // activity's UI thread.
        ThreadPool.remote().execute(() -> {
            String safeId = Uri.encode(fileId);
            File file = new File(StoragePaths.getAudioLocalMsgPath(), safeId);
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(UrlUtils.getFullUrl("/docrest/file/downloadfile/" + safeId)).build();
            try (okhttp3.Response response = NetManager.getInstance().getClient().newCall(request).execute();
                 InputStream in = response.body().byteStream();
                 FileOutputStream out = new FileOutputStream(file)) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // localPath is set before onDownloadFinish. When the listener plays the message
                // again, the first branch finds the file and playback starts at once.
                message.localPath = file.getAbsolutePath();
                activity.runOnUiThread(listener::onDownloadFinish);
            } catch (Exception e) {
                Logger.warn("VoicePlayer", "download failed: " + e.getMessage());
                activity.runOnUiThread(listener::onPlayError);
            }
        });
    }

    private static void start(RecMessageItem message, Listener listener) {
        // Stopping first releases any previous player, and its listener gets onCancel before the
        // new player is prepared.
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(message.localPath);
            mp.setOnCompletionListener(done -> {
                synchronized (VoicePlayer.class) {
                    // Only the player that is still current clears the shared state. A callback
                    // from a replaced player leaves the newer playback's state alone, though its
                    // own listener still hears onCompletion.
                    if (player == done) {
                        player.release();
                        player = null;
                        current = null;
                        playingMsgId = null;
                    }
                }
                listener.onCompletion(done);
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            // On failure the new player is released, and the shared state stays cleared by the
            // stop call above.
            mp.release();
            listener.onPlayError();
            return;
        }
        // State is published only after prepare and start succeed, so isPlaying and
        // getPlayingMsgId do not report a player that failed to start.
        synchronized (VoicePlayer.class) {
            player = mp;
            current = listener;
            playingMsgId = message.msgId;
        }
        listener.onPlayStart(mp);
    }

    private static String fileIdOf(RecMessageItem message) {
        if (TextUtils.isEmpty(message.paramJson)) {
            return null;
        }
        try {
            // Null for empty paramJson, invalid JSON or a missing file_id key. For
            // {"file_id":"a1"} it returns a1.
            return new JSONObject(message.paramJson).optString("file_id", null);
        } catch (Exception e) {
            return null;
        }
    }
}
