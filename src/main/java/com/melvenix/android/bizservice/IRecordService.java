package com.melvenix.android.bizservice;

/**
 * Contract for audio recording. Listeners get one stop or error callback per session, sent through
 * IntentRouter dispatch.
 */
public interface IRecordService {

    enum ErrorType {
        PERMISSION_ERROR,
        RECORD_ERROR,
        OTHER_ERROR
    }

    /**
     * Duration is in whole seconds. autoStop tells a cap-triggered stop apart from a
     * caller-requested one.
     */
    interface RecordListener extends IntentRouter.Listener {
        /**
         * 停止录音
         *
         * @param outputFilePath 存储的路径
         * @param duration       录音时长 秒
         * @param format         保存格式 amr
         * @param fileSize       文件的大小
         * @param autoStop       是否是自动停止的
         * @param maxDurationSec 最大录音时长 秒
         */
        void onRecordStopped(String outputFilePath, long duration, String format, long fileSize, boolean autoStop, int maxDurationSec);

        /**
         * 录音错误回调
         *
         * @param errorType 错误类型
         * @param errorMsg  错误消息
         * @param autoStop  是否自动停止
         */
        void onRecordError(ErrorType errorType, String errorMsg, boolean autoStop);
    }
}
