/*
 * Captures microphone audio in one of two modes and turns the live level into a 1 to 6 bar value;
 * static helpers convert recorded files. In the MediaRecorder mode, startRecording and
 * stopMediaRecording delegate to MediaRecorderWrapper. In PCM mode, recordToFile blocks its
 * calling thread, writing 16 kHz mono 16-bit PCM until stopRecording clears isRecording from
 * another thread. recordMode decides where getVoiceLevel reads its input: the wrapper's amplitude
 * or the static volume that calculateVolume updates during PCM capture.
 */
package app.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import audio.AmrDecoder;
import audio.AmrToPcmConverter;
import audio.AudioConverter;
import audio.AudioFileConverter;
import audio.ConvertCallback;
import audio.RecordCallback;

import common.FileUtils2;
import logging.Logger;
import fileio.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceRecorder {

    // MediaRecorder 录音模式
    private static final int RECORD_MODE_MEDIA_RECORDER = 3;
    // AudioRecord 录制pcm模式
    private static final int RECORD_MODE_PCM = 4;

    /**
     * Keeps the recordToFile loop running; it is atomic because stopRecording clears it from a
     * thread other than the blocked loop.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);// 是否在录音
    /**
     * Last PCM level, in the range 0 to 100; it is static, so every VoiceRecorder instance shares
     * it.
     */
    private static int volume = 0;
    private MediaRecorder mediaRecorder = null;
    private int recordMode = RECORD_MODE_MEDIA_RECORDER;
    private MediaRecorderWrapper mediaHelper = new MediaRecorderWrapper();

    /**
     * 计算声音大小
     */
    private void calculateVolume(byte[] buffer, double readSize) {
        // Each byte pair is read as one little-endian 16-bit sample, with the low byte unsigned
        // and the high byte signed, and the squares are summed. readSize counts bytes, so dividing
        // by it and multiplying by 2 gives the mean square per sample; for example, samples all
        // equal to 1000 give 10 * log10(1000000) = 60.
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算,Get the contents of the buffer and perform square-summation operation
        for (int i = 0; i < buffer.length; i = i + 2) {
            v += ((buffer[i] & 0xff) | (buffer[i + 1] << 8)) * ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
        }
        volume = (int) (10 * Math.log10(v / readSize * 2));
        // Silence makes log10(0) negative infinity, which casts to Integer.MIN_VALUE and is
        // clamped here to 0; loud input is capped at 100.
        if (volume <= 0) {
            volume = 0;
        }
        if (volume >= 100) {
            volume = 100;
        }
    }

    /**
     * 灵敏度
     */
    private int getAmplitude() {
        // Only the MediaRecorder mode has an amplitude source; in PCM mode this stays 0.
        int amplitude = 0;
        if (recordMode == RECORD_MODE_MEDIA_RECORDER) {
            amplitude = mediaHelper.getAmplitude();
        }

        return amplitude;
    }

    /**
     * 获取录音的分贝
     */
    public int getVoiceLevel() {
        int mVoiceValue = 0;
        if (recordMode == RECORD_MODE_MEDIA_RECORDER) {
            mVoiceValue = getAmplitude();
        } else if (recordMode == RECORD_MODE_PCM) {
            mVoiceValue = getVolume();
        }
        // The 31 entries map indices 0 to 30 onto bars 1 to 6, in runs of 6, 5, 6, 5, 4 and 5.
        int volume[] = new int[]{1, 1, 1, 1, 1, 1, // 6 1
                2, 2, 2, 2, 2,  // 5 2
                3, 3, 3, 3, 3, 3,// 6 3
                4, 4, 4, 4, 4, // 5 4
                5, 5, 5, 5, // 4 5
                6, 6, 6, 6, 6,// 5 6
        };
        int volumeIOS[] = new int[]{1, 2, 3, 4, 5, 6};

        int result = 0;
        int index = 0;
        // PCM levels of 48 or below keep index 0, which is bar 1; the 60 from the calculateVolume
        // example falls in 59 to 65, giving index 3 and bar 4.
        if (recordMode == RECORD_MODE_PCM) {
            if (mVoiceValue > 48) {
                if (mVoiceValue > 48 && mVoiceValue <= 55) {
                    index = 1;
                } else if (mVoiceValue > 55 && mVoiceValue <= 59) {
                    index = 2;
                } else if (mVoiceValue > 59 && mVoiceValue <= 65) {
                    index = 3;
                } else if (mVoiceValue > 65 && mVoiceValue <= 70) {
                    index = 4;
                } else if (mVoiceValue > 70) {
                    index = 5;
                }
            }
        } else if (recordMode == RECORD_MODE_MEDIA_RECORDER) {
            // Amplitude is capped at 8192 and scaled to 0..31. For example, 4096 gives 4096 * 31 /
            // 8192 = 15 with integer division, which is bar 3; only the cap itself reaches 31,
            // which is pulled back to 30, the last index.
            if (mVoiceValue > 8192) {// 8*1024
                mVoiceValue = 8192;
            }
            index = (mVoiceValue * 31) / (8192);

            if (index == 31) {
                index = 30;
            }
        }
        if (recordMode == RECORD_MODE_PCM) {
            result = volumeIOS[index];
        } else if (recordMode == RECORD_MODE_MEDIA_RECORDER) {
            result = volume[index];
        }
        return result;
    }

    /**
     * 将amr文件转换为pcm文件
     */
    public static void convertAmrToPcm(final String dirPath, final String amrFilePrefix, final String pcmFileName, final ConvertCallback callback) {
        // The PCM output file is created before decoding; if that fails, the callback reports
        // failure with empty strings and no converter is built.
        File pcmFile = FileUtils2.createFile(dirPath, pcmFileName);
        if (pcmFile == null || !pcmFile.exists()) {
            if (callback != null) {
                callback.onResult(false, "", "");
            }
            Logger.log("转换Amr文件到Pcm文件失败 Pcm文件创建失败。");
            return;
        }

        Logger.log("开始转换Amr文件到Pcm文件 info: filePath:" + dirPath + " amrFileName:" + amrFilePrefix + " pcmFileName:" + pcmFileName);

        AmrToPcmConverter converter = new AmrToPcmConverter(dirPath + File.separator + amrFilePrefix, dirPath + File.separator + pcmFileName,
                new AmrDecoder.DecodeCallback() {
                    @Override
                    public void onFinish(int errorCode) {
                        // Any nonzero error code reports failure, but only -1 also deletes the PCM
                        // file; other codes leave it on disk.
                        if (errorCode != 0) {
                            Logger.log("转换Amr文件到Pcm文件失败");

                            if (callback != null) {
                                callback.onResult(false, "", "");
                            }
                            if (errorCode == -1) {
                                FileUtils2.deleteFile(dirPath, pcmFileName);
                            }
                            return;
                        }
                        Logger.log("转换Amr文件到Pcm文件成功");
                        if (callback != null) {
                            callback.onResult(true, dirPath, pcmFileName);
                        }
                    }
                });
        // Decoding starts only if prepare() succeeds, and onFinish above reports the outcome; a
        // missing or non-AMR input is reported at once as (false, "", "").
        if (converter.prepare()) {
            converter.start();
        } else if (callback != null) {
            callback.onResult(false, "", "");
        }
    }

    /**
     * 语音文件转换
     */
    public static void convertFile(final String dirPath, final String srcName, final String dstName, final ConvertCallback callback) {
        // Unlike the AMR path, the source must already exist here; the destination is passed to
        // the converter as dirPath joined with dstName.
        File file = FileUtils2.getFile(dirPath, srcName);
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onResult(false, "", "");
            }
            Logger.log("语音转换 失败 文件不存在。");
            return;
        }
        Logger.log("开始转换文件");


        AudioFileConverter fileConverter = new AudioFileConverter(file,
                dirPath + "/" + dstName,
                new AudioConverter.Callback() {
                    @Override
                    public void onFinish(int errorCode) {
                        if (errorCode != 0) {
                            Logger.log("转换文件失败");

                            if (callback != null) {
                                callback.onResult(false, "", "");
                            }
                            return;
                        }
                        Logger.log("转换文件成功");
                        if (callback != null) {
                            // On success the callback receives dirPath and dstName, the converted file.
                            callback.onResult(true, dirPath, dstName);
                        }
                    }
                });
        // init runs before convert, and the outcome arrives only through onFinish.
        fileConverter.init();
        fileConverter.convert(640);
    }

    /**
     * 录制pcm
     *
     * @param filePath 路径名字
     * @param callback 录音结果回调
     */
    public void recordToFile(final String filePath, final String fileName, RecordCallback callback) {
        // Switching to PCM mode first makes getVoiceLevel read the volume computed by the loop
        // below.
        recordMode = RECORD_MODE_PCM;

        Logger.log("startAudioRecoder");
        File pcmFile = FileUtils2.createFile(filePath, fileName);
        if (pcmFile == null) {
            if (callback != null) {
                callback.onResult(false, "", "");
            }
        } else {
            Logger.markRecordStart();
            FileOutputStream mOutputStream = null;
            BufferedOutputStream mBufferedOutputStream = null;
            DataOutputStream mDataOutputStream = null;
            AudioRecord audioRecord = null;

            try {
                mOutputStream = new FileOutputStream(pcmFile);
                mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
                mDataOutputStream = new DataOutputStream(
                        mBufferedOutputStream);

                // The flag is raised here, so only a stopRecording call made after this point ends
                // the loop below.
                isRecording.set(true);

                int sampleRateInHz = 16000;
                int channelConfig = AudioFormat.CHANNEL_IN_MONO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

                // 最小缓冲区
                int bufferSizeInBytes = AudioRecord.getMinBufferSize(
                        sampleRateInHz, channelConfig, audioFormat);

                // getMinBufferSize returns a negative error code for unsupported parameters; this
                // early return still passes through finally, which closes the streams.
                if (bufferSizeInBytes <= 0) {
                    Logger.log("录音失败：errorCode: " + bufferSizeInBytes);
                    if (callback != null) {
                        callback.onResult(false, "", "");
                    }
                    return;
                }

                audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC, sampleRateInHz,
                        channelConfig, audioFormat, bufferSizeInBytes);

                byte[] buffer = new byte[bufferSizeInBytes];
                int index = 0;
                audioRecord.startRecording();

                Logger.log("正在录音");

                // 开始录音，直到停止录制
                while (isRecording.get()) {
                    int readSize = audioRecord.read(buffer, 0,
                            bufferSizeInBytes);

                    // Negative reads are AudioRecord error codes; they are skipped, and the loop
                    // reads again without writing.
                    if (readSize < 0) {
                        continue;
                    }

                    // 每读取4次计算一次音量，并写入录音输出文件
                    if (index % 4 == 0) {
                        calculateVolume(buffer, readSize);
                    }
                    // Only the readSize bytes actually filled are written, so a short read adds no
                    // stale bytes from the previous pass.
                    mDataOutputStream.write(buffer, 0, readSize);
                    index++;
                }
                Logger.log("录音完成");
                // The recorder is stopped and released before the streams are flushed; the streams
                // themselves are closed in finally on every path.
                audioRecord.stop();
                audioRecord.release();
                mDataOutputStream.flush();
                mBufferedOutputStream.flush();
                mOutputStream.flush();
            } catch (Throwable t) {
                // Any Throwable, including one from the stream or recorder setup, releases the
                // recorder if it was built and reports failure; markRecordEnd is skipped on this
                // path.
                if (audioRecord != null) {
                    audioRecord.release();
                }
                if (callback != null) {
                    callback.onResult(false, "", "");
                }
                return;
            } finally {

                StreamUtils.closeQuietly(mDataOutputStream);
                StreamUtils.closeQuietly(mBufferedOutputStream);
                StreamUtils.closeQuietly(mOutputStream);
            }
            Logger.markRecordEnd();

            // A file with no bytes counts as a failed recording, even though capture ended
            // normally.
            if (pcmFile.length() <= 0 && callback != null) {
                callback.onResult(false, "", "");
                return;
            }
            if (callback != null) {
                callback.onResult(true, filePath, fileName);
            }
        }
    }


    /**
     * @param mode     录音模式
     * @param filePath 路径名字
     * @param fileName 文件名
     */
    public boolean startRecording(int mode, String filePath, String fileName) {
        // The mode is stored even for PCM, where this method only returns false because PCM
        // capture runs through recordToFile; any other unknown mode falls back to the
        // MediaRecorder path.
        this.recordMode = mode;
        boolean isSuccess = false;
        switch (mode) {
            case RECORD_MODE_PCM:
                isSuccess = false;
                break;
            case RECORD_MODE_MEDIA_RECORDER:
                isSuccess = mediaHelper.startRecordingToFile(filePath, fileName);
                break;
            default:
                isSuccess = mediaHelper.startRecordingToFile(filePath, fileName);
                break;
        }
        return isSuccess;
    }

    /**
     * 停止录制pcm
     */
    public void stopRecording() {
        Logger.log("stopAudioRecoder");
        // Only clears the flag; the recordToFile loop sees it after its current read returns, then
        // stops and releases the AudioRecord itself.
        isRecording.set(false);
    }

    /**
     * 停止MediaRecoder
     */
    public void stopMediaRecording() {
        // Does nothing unless the last mode set was the MediaRecorder one.
        if (recordMode == RECORD_MODE_MEDIA_RECORDER) {
            mediaHelper.stopRecording();
        }
    }

    /**
     * 获取音量大小
     */
    private int getVolume() {
        return volume;
    }

}
