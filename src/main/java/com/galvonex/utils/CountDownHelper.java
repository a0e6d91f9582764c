/*
 * Drives a repeating timer that steps a millisecond counter and reports each step to a listener on
 * the main thread. start stops any earlier run, reports onStart at once, then ticks every
 * intervalMillis after an equal first delay. Each tick moves the counter and posts onTick, or,
 * once the counter is at or below zero, stops the timer and posts onFinish. formatTime turns the
 * counter into clock text.
 */
package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownHelper {
    private CountDownListener listener;
    private long intervalMillis = 1000L;
    private boolean formatted = true;
    private long millisLeft;
    /**
     * Created up front, but stop cancels it and sets it to null, so start builds a new one when it
     * is missing; a cancelled Timer cannot take new tasks.
     */
    private Timer timer = new Timer();
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private SimpleDateFormat hourFormat;
    private SimpleDateFormat minuteFormat;

    private SimpleDateFormat getHourFormat() {
        if (hourFormat == null) {
            hourFormat = new SimpleDateFormat("H:mm:ss", Locale.CHINA);
        }
        return hourFormat;
    }

    private SimpleDateFormat getMinuteFormat() {
        if (minuteFormat == null) {
            minuteFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        }
        return minuteFormat;
    }

    /**
     * Seconds come from millisLeft, not from the argument; H:mm:ss is used once a whole hour
     * remains, else mm:ss. For 3,725,000 ms that is 3725 s and hour 1, so the hour pattern is used
     * and the calendar hour is set to 1.
     */
    private String formatTime(long timeMillis) {
        long secondsLeft = millisLeft / 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, (int) (secondsLeft / 3600));
        if (formatted) {
            long minutes = secondsLeft / 60;
            long hour = minutes / 60;
            if (hour > 0) {
                return getHourFormat().format(calendar.getTime());
            } else {
                return getMinuteFormat().format(calendar.getTime());
            }
        } else {
            return String.valueOf(secondsLeft);
        }
    }

    /**
     * A true format argument throws before any state changes; mills true subtracts intervalMillis
     * on each tick, false adds it.
     */
    public void start(long millisInFuture, boolean mills, boolean format) {
        if (format) {
            throw new IllegalStateException("what...");
        }
        stop();
        running = true;
        // Negative starts are clamped, so start(-500, true, false) reports 0 in onStart.
        millisLeft = millisInFuture < 0 ? 0 : millisInFuture;
        if (timer == null) {
            timer = new Timer();
        }
        if (listener != null)
            listener.onStart(millisLeft, formatTime(millisLeft));
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mills)
                    millisLeft -= intervalMillis;
                else
                    millisLeft += intervalMillis;
                if (millisLeft <= 0) {
                    // Stopping first clears tick runnables still queued on the handler, so
                    // onFinish is the last callback.
                    stop();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onFinish();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onTick(millisLeft, formatTime(millisLeft));
                        }
                    });
                }
            }
        }, intervalMillis, intervalMillis);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        running = false;
    }

    public String getText() {
        return formatTime(millisLeft);
    }

    public CountDownHelper setListener(CountDownListener listener) {
        this.listener = listener;
        return this;
    }

    public void startCountUp(long millis) {
        start(millis, false, false);
    }

    public interface CountDownListener {
        void onTick(long millis, String text);

        void onStart(long millis, String text);

        void onFinish();
    }

    public static class EmptyCountDownListener implements CountDownListener {
        @Override
        public void onTick(long millis, String text) {

        }

        @Override
        public void onStart(long millis, String text) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Changes the counter without touching the timer; a running timer steps on from the new value.
     */
    public void setMillisLeft(long millisLeft) {
        this.millisLeft = millisLeft;
    }
}
