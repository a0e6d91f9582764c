/*
 * Wraps CountDownTimer so each helper runs at most one countdown and passes its ticks and its
 * finish to the caller's callback.
 */
package commonutil;

import android.os.CountDownTimer;

/**
 * A countdown on the main thread that ticks every second; start again replaces the running one.
 */
public class CountDownHelper {

    public interface CountDownCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private CountDownTimer timer;

    public void start(long millis, final CountDownCallback callback) {
        // Stops the running timer first, so only the new countdown reaches a callback.
        cancel();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                callback.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Cleared before the callback, so a start called from inside onFinish keeps its
                // new timer instead of having it nulled afterwards.
                timer = null;
                callback.onFinish();
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
