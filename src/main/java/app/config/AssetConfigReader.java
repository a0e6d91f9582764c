/*
 * Reads files bundled under the app's "config" asset folder, as a UTF-8 string or as an existence
 * check; both methods swallow IOException and print its stack trace.
 */
package app.config;

import java.io.IOException;
import java.io.InputStream;

import app.core.AppGlobals;
import fileio.StreamUtils;

public class AssetConfigReader {

    /**
     * fileName is relative to the "config" asset folder. Returns null when the asset cannot be
     * opened or read.
     */
    public static String readConfigAsset(String fileName) {
        try {
            InputStream is = AppGlobals.getApplication().getAssets().open("config/" + fileName);
            return StreamUtils.readToString(is, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requires an exact file-name match among the folder's direct entries. Returns false if
     * listing fails or the folder is empty.
     */
    public static boolean hasConfigAsset(String fileName) {
        try {
            String[] files = AppGlobals.getApplication().getAssets().list("config");
            if (files != null && files.length > 0) {
                for (String f : files) {
                    if (f.equals(fileName)) return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
