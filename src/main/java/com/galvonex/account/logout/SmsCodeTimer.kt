/*
 * Tracks an SMS resend cooldown. The end time is saved in AppSharedPrefs under "sms_code_time",
 * and an in-memory CountDownTimer forwards a tick each second to a single listener. stopCountDown
 * cancels ticking but leaves the saved end time, so isCounting can still return true. reset clears
 * both.
 */
package com.galvonex.account.logout

import android.os.CountDownTimer
import prefs.AppSharedPrefs

object SmsCodeTimer {

    private var endTime = 0L
    private var listener: TickListener? = null

    private var mCountDownTimer: CountDownTimer? = null

    fun stopCountDown() {
        mCountDownTimer?.cancel()
        listener = null
    }

    fun isCounting(): Boolean {
        // Rereads the saved end time on every call. For example, after start(60000) at time t,
        // this returns true until t+60000, even for a new listener.
        endTime = AppSharedPrefs.getInstance().getLong("sms_code_time")
        return System.currentTimeMillis() < endTime
    }

    fun reset() {
        AppSharedPrefs.getInstance().putLong("sms_code_time", 0L)
        stopCountDown()
        endTime = 0L
    }

    /**
     * @param totalTime 倒计时时长（毫秒）
     */
    fun start(totalTime: Long, listener: TickListener) {
        this.listener = listener

        endTime = System.currentTimeMillis() + totalTime
        AppSharedPrefs.getInstance().putLong("sms_code_time", endTime)

        // Cancels any earlier timer so that only one timer forwards events.
        mCountDownTimer?.cancel()
        mCountDownTimer = SmsCodeCountDownTimer(totalTime)
        mCountDownTimer?.start()
    }

    interface TickListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    // 将倒计时事件转发给当前的监听器
    private class SmsCodeCountDownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // The listener is read on each tick, so after stopCountDown nulls it, later events are
            // dropped.
            listener?.onTick(millisUntilFinished)
        }

        override fun onFinish() {
            listener?.onFinish()
        }
    }

}
