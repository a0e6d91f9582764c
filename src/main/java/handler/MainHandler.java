/*
 * Shares one Handler bound to the main looper, created when the class loads; get and getHandler
 * both return that instance.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper.
 */
public final class MainHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static Handler get() {
        return HANDLER;
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
