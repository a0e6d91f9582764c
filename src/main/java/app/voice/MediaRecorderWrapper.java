/*
 * Records microphone audio to an AMR-WB file through one lazily created MediaRecorder.
 * startRecording builds the recorder when none exists, configures it and starts it, and releases
 * it on any failure; stopRecording resets and releases it. The recorder is nulled in both cases,
 * so getAmplitude reports 0 outside a session and each new session gets a fresh recorder.
 */
package app.voice;

import android.media.MediaRecorder;

import common.FileUtils2;
import logging.Logger;

import java.io.File;

public class MediaRecorderWrapper {

    private MediaRecorder mediaRecorder = null;

    /**
     * 获取声音强度
     */
    public int getAmplitude() {
        // Returns MediaRecorder's maximum amplitude since the previous call, or 0 when no recorder
        // exists.
        int amplitude = 0;
        if (mediaRecorder != null) {
            // 灵敏度
            amplitude = mediaRecorder.getMaxAmplitude();
        }
        return amplitude;
    }

    /**
     * 开始录音，文件将保存在指定文件中，采用AMR-WB格式，麦克风录音
     *
     * @param file 全路径名字,filepath+filename
     * @return if success to start recording return true, else return false
     */
    public boolean startRecording(File file) {
        Logger.log("开始录音 16K 语音");
        if (mediaRecorder == null) {
            try {
                mediaRecorder = new MediaRecorder();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            // The calls follow MediaRecorder's required order: source, then output format, then
            // file and encoder, then prepare before start. A call made in the wrong state throws
            // and lands in the catch below.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (Exception e) {
            Logger.log("录音失败 16bit error: e:" + e.toString());
            e.printStackTrace();
            // Releasing and nulling here lets the next startRecording build a new recorder instead
            // of reusing one left in an error state.
            mediaRecorder.release();
            mediaRecorder = null;
            return false;
        }
    }

    /**
     * 开始录音，文件将保存在指定路径下的指定文件名中
     *
     * @param filePath 路径名字
     * @param fileName 文件名
     * @return if success to start recording return true, else return false
     */
    public boolean startRecordingToFile(String filePath, String fileName) {
        File file = FileUtils2.createFile(filePath, fileName);
        // If file creation fails, this returns false without creating or touching the recorder.
        if (file == null) {
            return false;
        }
        return startRecording(file);
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        Logger.log("停止录音 MediaRecoder");
        if (null != mediaRecorder) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

}
