/*
 * Loads the "EnvConfig" native library and records whether this succeeded in envLoaded. It first
 * tries the system library path. If that fails, it copies "libEnvConfig.so" from the assets root
 * into the app's private files folder when the file is not already there. It then loads that file
 * by absolute path.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 本地库加载类
 */
public class NativeLibLoader {

    private static final NativeLibLoader instance = new NativeLibLoader();
    /**
     * Starts true and is overwritten with the load result each time loadEnvConfig runs.
     */
    public static boolean envLoaded = true;

    public static void loadEnvConfig(Context context) {
        // Uses the application context so the loader keeps no reference to a shorter-lived
        // context.
        context = context.getApplicationContext();
        boolean success = getInstance().loadLibrary(context, "EnvConfig");
        envLoaded = success;
    }

    /**
     * 加载so库，失败时将so文件从assets目录拷贝出来后，使用绝对路径方式加载。
     */
    private boolean loadLibrary(Context context, String libName) {
        boolean success;
        try {
            System.loadLibrary(libName);
            success = true;
            Log.i("=== LoadSoLibrary ===", "从默认位置加载[" + libName + "]成功");
        } catch (UnsatisfiedLinkError e) {
            success = false;
            Log.w("=== LoadSoLibrary ===", "从默认位置加载[" + libName + "]失败", e);
        }

        if (!success) {
            // Builds the platform file name from the short name, so "EnvConfig" becomes
            // "libEnvConfig.so". The same name is used for both the asset and the private file.
            success = loadFromFile(context, "lib" + libName + ".so");
        }
        return success;
    }

    /**
     * 从本地目录加载.so文件
     */
    private static boolean loadFromFile(Context context, String libName) {
        // getFileStreamPath resolves the name inside the app's private files folder.
        File file = context.getFileStreamPath(libName);

        // Copies only when the file is missing, so a file already there is loaded as is.
        if (!file.exists()) {
            boolean copySuccess = copyAssetToFile(context, libName, file);
            if (!copySuccess) {
                return false;
            }
        }
        try {

            // System.load needs an absolute path, unlike System.loadLibrary. The catch handles
            // both ordinary exceptions and UnsatisfiedLinkError.
            System.load(file.getAbsolutePath());
            Logger.info("=== LoadSoLibrary ===", "从文件加载成功:" + file.getPath());
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            Logger.error("=== LoadSoLibrary ===", "从文件加载失败:" + file.getPath(), e);
            return false;
        }
    }

    private static boolean copyAssetToFile(Context context, String assetName, File distFile) {
        boolean success;
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            FileUtils.copyInputStreamToFile(in, distFile);
            success = true;
        } catch (IOException e) {
            success = false;
            Logger.error("=== LoadSoLibrary ===", "拷贝so文件失败。from assets : " + assetName + " to " + distFile.getPath(), e);
        } finally {
            // Runs in finally so the asset stream is closed on both success and copy failure,
            // including when open itself failed and in is null.
            IOUtils.closeQuietly(in);
        }
        return success;
    }

    private NativeLibLoader() {
    }

    public static NativeLibLoader getInstance() {
        return instance;
    }

}
