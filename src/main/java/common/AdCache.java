package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ad.AdCacheStore;
import app.core.AppGlobals;
import logging.Logger;

/**
 * The ads of each location (e.g. "index" for the splash): fetched from the server once per start
 * of the screen that shows them, kept in AdCacheStore for the next start, their pictures kept as
 * files.
 */
public final class AdCache {

    private static final String TAG = "AdCache";
    private static final Set<String> FETCHED = Collections.synchronizedSet(new HashSet<String>());

    private AdCache() {
    }

    private static SharedPreferences store() {
        return AppGlobals.getApplication().getSharedPreferences(AdCacheStore.NAME, Context.MODE_PRIVATE);
    }

    /**
     * Makes the next getAds of the location ask the server again.
     */
    public static void reset(String location) {
        FETCHED.remove(location);
    }

    /**
     * Whether the list kept from the last fetch holds an ad.
     */
    public static boolean hasAds(String location) {
        CommonAdList list = stored(location);
        return list != null && list.ads != null && !list.ads.isEmpty();
    }

    /**
     * The ads of the location; the first call after reset fetches them from the server (blocking,
     * so off the main thread), later ones and failed fetches give the kept list.
     */
    public static CommonAdList getAds(String location) {
        if (!FETCHED.contains(location)) {
            java.util.Map<String, String> params = Collections.singletonMap("location", location);
            Response<String> response = NetManager.getInstance().performRequest(new DataRequest("gateway/ad/list", params, null));
            if (response.isSuccess()) {
                FETCHED.add(location);
                store().edit().putString(location, response.getResult()).commit();
            } else {
                Logger.debug(TAG, "ad list failed: " + response.getError().getErrorMessage());
            }
        }
        return stored(location);
    }

    private static CommonAdList stored(String location) {
        String json = store().getString(location, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, CommonAdList.class);
    }

    /**
     * The file the picture of an ad of the location is kept in (it may not exist yet).
     */
    public static String getCachedPath(String pictureUrl, String location) {
        File dir = new File(AppGlobals.getApplication().getCacheDir(), "ad/" + location);
        return new File(dir, Integer.toHexString(String.valueOf(pictureUrl).hashCode()) + ".img").getPath();
    }

    /**
     * Keeps a copy of the shown picture, in the background, for the next start.
     */
    public static void cacheAdImage(final String imageUri, final String location) {
        final File target = new File(getCachedPath(imageUri, location));
        if (TextUtils.isEmpty(imageUri) || target.exists()) {
            return;
        }
        new Thread(() -> {
            File part = new File(target.getPath() + ".part");
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(imageUri).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "ad picture not kept: " + e);
                part.delete();
                return;
            }
            part.renameTo(target);
        }, "ad-cache").start();
    }
}
