package com.melvenix.android.integration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clears Glide's image caches from any thread: the memory cache is cleared on the main thread,
 * the disk cache on a worker thread, as Glide requires.
 */
public class GlideConfiguration {

    private static final ExecutorService DISK = Executors.newSingleThreadExecutor();

    public static void clearMemoryCache(Context context) {
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Glide.get(app).clearMemory());
        }
    }

    public static void clearDiskCache(Context context) {
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DISK.execute(() -> Glide.get(app).clearDiskCache());
        } else {
            Glide.get(app).clearDiskCache();
        }
    }

    public static void clearMemory(Context context) {
        clearMemoryCache(context);
    }

    public static void clearDisk(Context context) {
        clearDiskCache(context);
    }
}
