/*
 * Records microphone audio to an AMR-WB file through one shared instance, reporting the outcome to
 * RecordListener callbacks as ON_ERROR or ON_RECORD_STOP events. The caller sets the save
 * directory and optionally the maximum duration, calls createOutputFile to fix the target file,
 * then startRecording; stopRecording ends the session, called either by the caller or by the tick
 * handler once the limit is reached. A daemon Timer fires every 100 ms and posts each tick to a
 * main-looper handler, where onTimerTick counts elapsed time. recorder, timer and outputFile are
 * shared across these calls, and start and stop are synchronized on the instance.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.IntentRouter;
import com.sjyl.yzj.R;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import app.util2.AppUtils;

public class RecordService extends IntentRouter<IRecordService.RecordListener, RecordService.UpdateType>
        implements IRecordService {
    private MediaRecorder recorder;
    private File outputFile;
    /**
     * Limit in seconds: 60 unless setMaxDuration supplies a value from 1 to 3600.
     */
    private int maxDurationSeconds = 60;
    private TimerTask timerTask = null;
    private Timer timer = null;
    /**
     * Counts 100 ms ticks since the last startRecording, which resets it to zero.
     */
    private long elapsedTicks = 0;

    /**
     * Set true on start, false on stop or on any start failure.
     */
    public boolean recording = false;
    /**
     * Caller-supplied start time in ms; stopRecording subtracts it from stopTime, and the
     * automatic stop passes System.currentTimeMillis, so the duration is only meaningful when
     * startTime comes from that same clock.
     */
    private long startTime = 0;
    private String saveDir;


    public enum UpdateType {
        ON_ERROR,
        ON_RECORD_STOP,
        ON_SUCCESS,
    }

    /**
     * Bound to the main looper so ticks posted from the Timer thread run on the main thread;
     * messages sent to it are not acted on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };


    private static volatile RecordService instance;

    /**
     * Double-checked locking: the volatile field is read once into temp outside the lock and again
     * inside it, so only one instance is created even when threads race on first use.
     */
    public static RecordService getInstance() {
        RecordService temp = instance;
        if (temp == null) {
            synchronized (RecordService.class) {
                temp = instance;
                if (temp == null) {
                    temp = new RecordService();
                    instance = temp;
                }
            }
        }
        return temp;
    }

    // 每100ms调用一次，10次为1秒
    private void onTimerTick() {
        elapsedTicks++;
        // Integer division: 599 ticks give 59 seconds and 600 give 60, so with the default limit
        // the automatic stop fires on the 600th tick.
        int seconds = (int) (elapsedTicks / 10);
        try {
            // Ticks already posted can still run after stopRecording has released the recorder;
            // they simply return.
            if (recorder == null) {
                return;
            }
            int ratio = recorder.getMaxAmplitude();

            int db = 0;
            if (ratio > 8192) {
                ratio = 8192;
            }
            db = (31 * ratio / 8192);
            if (seconds >= maxDurationSeconds) {
                stopRecording(true, System.currentTimeMillis());
            }
        } catch (Exception ex) {
            // A failure while reading the amplitude or stopping ends the session with autoStop
            // false.
            stopRecording(false, System.currentTimeMillis());
            ex.printStackTrace();
        }
    }

    /**
     * Sets the file the next startRecording writes to, under the audio path derived from saveDir;
     * an empty name becomes System.nanoTime() plus .amr, otherwise .amr is appended to the given
     * name. startRecording reads outputFile, so this must run first.
     */
    public File createOutputFile(String outFileName) {
        String webviewPath = StoragePaths.getUserAudioWebviewPath(saveDir);
        if(TextUtils.isEmpty(outFileName)){
            outputFile = new File(webviewPath,  System.nanoTime() + ".amr");
        }else{
            outputFile = new File(webviewPath,  outFileName+".amr");
        }
        return outputFile;
    }


    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void notifyListener(RecordListener listener, UpdateType what, Object... params) {
        // ON_SUCCESS has no case and is ignored; the casts must match the params order of the
        // dispatch calls in startRecording and stopRecording.
        switch (what) {
            case ON_ERROR:
                listener.onRecordError((ErrorType) params[0], (String) params[1], (boolean) params[2]);
                break;
            case ON_RECORD_STOP:
                listener.onRecordStopped((String) params[0], (Long) params[1], (String) params[2], (Long) params[3], (boolean) params[4], (int) params[5]);
                break;
            default:
                break;
        }
    }

    public synchronized void startRecording(long startTime) {
        // startTime and the tick count are updated before anything can fail, so a failed start
        // still leaves them changed.
        this.startTime = startTime;
        elapsedTicks = 0;
        recording = true;
        // A recorder left over from an unstopped session is reset, released and dropped without a
        // stop event.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(recorder!=null){
            recorder.reset();
            recorder.release();
            recorder=null;
        }
        try {
            recorder = new MediaRecorder();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            dispatch(UpdateType.ON_ERROR, ErrorType.RECORD_ERROR, AppUtils.getResString(R.string.cannot_start_media_dev_im), true);
            return;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
               // Once recorder is null the task stops posting, so a task still firing after a stop
               // adds nothing to the handler.
               if (recorder == null) {
                    return;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onTimerTick();
                    }

                });
            }
        };
        // A daemon timer does not keep the process alive.
        timer = new Timer(true);
        try {
            // The source, format, output file and encoder are set before prepare; every failure in
            // this block releases the recorder and timer and is reported as PERMISSION_ERROR.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            recorder.prepare();
            recorder.start();
            // First tick after 100 ms, then every 100 ms, matching the ten-ticks-per-second count
            // in onTimerTick.
            timer.schedule(timerTask, 100, 100);
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            timer.cancel();
            timer = null;
            recorder.release();
            recorder = null;

            dispatch(UpdateType.ON_ERROR, ErrorType.PERMISSION_ERROR, AppUtils.getResString(R.string.record_setting_failed_im), true);
            return;
        }
    }

    public synchronized void stopRecording(boolean autoStop, long stopTime) {

        // The timer is cancelled before the recorder is released so no later tick reads a released
        // recorder.
        recording = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        // With no recorder, for example on a second stop call, an OTHER_ERROR is sent instead of a
        // stop event.
        if (recorder == null) {
            dispatch(UpdateType.ON_ERROR, ErrorType.OTHER_ERROR, AppUtils.getResString(R.string.not_init_frist_use_record), autoStop);
            return;
        }
        recorder.reset();
        recorder.release();
        recorder = null;
        // Duration is whole seconds by integer division, so a stopTime 65,400 ms after startTime
        // reports 65; the size is read from the file after the recorder is released.
        dispatch(UpdateType.ON_RECORD_STOP, outputFile.getPath(),
                (stopTime - startTime) / 1000L, "amr", outputFile.length(), autoStop, maxDurationSeconds);
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setMaxDuration(int second) {
        if(second>0&&second<=60*60*1){
            this.maxDurationSeconds=second;
        }
    }
}
