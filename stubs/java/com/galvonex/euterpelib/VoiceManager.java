// Stand-in for the speech SDK (euterpelib): voice messages are recorded with the platform recorder
// (AMR); speech recognition and speech synthesis are not available here, so no text is recognised
// and synthesis reports an error.
package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import voice.VoiceCallback;
import voice.callback.VoiceListener;

public class VoiceManager {

    /** Synthesis is not available. */
    public static final int ERROR_NO_ENGINE = -1;

    private static final int MAX_AMPLITUDE = 32767;
    private static final int VOLUME_LEVELS = 6;

    private MediaRecorder recorder;
    private VoiceCallback callback;
    private File recordFile;
    private long recordStart;
    public VoiceManager(Context context) {
    }

    /**
     * Starts recording into a new AMR file in {@code dir}. {@code mode} 4 records from the voice
     * communication source, any other mode from the microphone.
     */
    public void startRecord(int mode, VoiceCallback callback, String dir) throws IOException {
        stopRecord(false);
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        recordFile = new File(folder, System.currentTimeMillis() + ".amr");
        MediaRecorder r = new MediaRecorder();
        r.setAudioSource(mode == 4 ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC);
        r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        r.setOutputFile(recordFile.getAbsolutePath());
        r.prepare();
        r.start();
        recorder = r;
        this.callback = callback;
        recordStart = System.currentTimeMillis();
    }

    /**
     * Ends the recording. With {@code finish} the file is handed to the callback, else it is
     * deleted.
     */
    public void stopRecord(boolean finish) {
        MediaRecorder r = recorder;
        if (r == null) {
            return;
        }
        recorder = null;
        try {
            r.stop();
        } catch (RuntimeException e) {
            finish = false;
        } finally {
            r.release();
        }
        long timeSpan = System.currentTimeMillis() - recordStart;
        VoiceCallback cb = callback;
        callback = null;
        if (finish && cb != null) {
            cb.onRecordFinished(recordFile.getName(), false, timeSpan);
        } else if (recordFile != null) {
            recordFile.delete();
        }
    }

    /**
     * Loudness of the recording since the last call, 0 (silence) to 6.
     */
    public int getVolumeLevel() {
        MediaRecorder r = recorder;
        if (r == null) {
            return 0;
        }
        int amplitude = r.getMaxAmplitude();
        return Math.min(VOLUME_LEVELS, (int) Math.ceil(amplitude * (double) VOLUME_LEVELS / MAX_AMPLITUDE));
    }

    /**
     * The SDK plays synthesised speech; nothing is synthesised here, so there is nothing to stop.
     */
    public void setPlaying(Boolean playing) {
    }


    public void synthesize(String text, String path, String voiceName, VoiceListener listener) {
        if (listener != null) {
            listener.onError(ERROR_NO_ENGINE);
        }
    }
}
