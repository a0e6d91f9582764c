/*
 * Collects helpers used by the attendance check-in flow. They turn status attachments into picker
 * entries, read and normalise the current Wi-Fi BSSID and SSID, and measure distance between two
 * map points. They also upload one local file and report its file id through ShareCallback, and
 * open prompts for unauthorised users and disabled location. Every method is static and keeps no
 * state of its own. getCurrentBssid chains getWifiInfo into formatBssid.
 */
package app.checkin;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.sjyl.yzj.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import config.AppConfig;
import base.AppContext;
import login.LoginStateChecker;
import biz.IntentRouter;
import store.LocalUserStore;
import app.util2.ActivityLauncher;
import app.util2.AppUtils;

public class AttendanceUtils {


    /**
     * Receives the outcome of uploadShareFile: onSuccess with the first returned file id, or
     * onFailure on a network error or an empty result.
     */
    public interface ShareCallback {
        void onSuccess(String fileId);

        void onFailure();
    }

    /**
     * Maps each attachment, in order, to a PictureFile carrying its thumbnail URL, original URL as
     * path, content type and the current user's request headers; a null or empty input yields an
     * empty list, never null.
     */
    static ArrayList<BMediaFile> toPictureFiles(List<StatusAttachment> statusAttachments) {
        ArrayList<BMediaFile> localSource = new ArrayList<>();
        if (AppUtils.isCollectionEmpty(statusAttachments)) {
            return localSource;
        }
        for (int i = 0; i < statusAttachments.size(); i++) {
            PictureFile localFile = new PictureFile();
            StatusAttachment feedPhotoInfo = statusAttachments.get(i);
            localFile.setImgThumbUrl(feedPhotoInfo.getThumbUrl());
            localFile.setPath(feedPhotoInfo.getOriginalUrl());
            localFile.setMime(feedPhotoInfo.mContentType);
            localFile.setHeaders(LocalUserStore.getInstance().getHeaders());
            localSource.add(localFile);
        }
        return localSource;
    }

    /**
     * 获取Wifi信息
     *
     * @return 如果不能获取Wifi信息，则返回null
     */
    public static WifiInfo getWifiInfo() {
        // Stays null unless Wi-Fi is enabled and the active network is of Wi-Fi type, so a device
        // with Wi-Fi on but another network active also gets null; any exception is swallowed and
        // also gives null.
        WifiInfo info = null;
        try {
            Context context = AppContext.get().getApplicationContext();
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null && wm.isWifiEnabled()) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return null;
                }
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ConnectivityManager.TYPE_WIFI == ni.getType()) {
                    info = wm.getConnectionInfo();
                }
            }
        } catch (Exception ignored) {
        }

        return info;
    }

    public static String getPlaceholderImagePath() {
        // The raw resource is copied only the first time, when the file is absent; later calls
        // reuse the file on disk.
        File image = new File(StoragePaths.getImagePath(), "default_place_holder.jpg");
        if (!image.exists()) {
            InputStream raw = AppContext.get().getResources().openRawResource(R.raw.one_place_holder);
            try {
                FileUtils.copyInputStreamToFile(raw, image);
            } catch (IOException e) {
                // The path is still returned after a failed copy, so the file at that path may be
                // missing.
                e.printStackTrace();
            }
        }
        return image.getAbsolutePath();
    }


    /**
     * 获取当前Wifi信息
     *
     * @return BSSID
     */
    public static String getCurrentBssid() {
        WifiInfo wi = getWifiInfo();
        return formatBssid(wi);
    }

    /**
     * 给定WiFiInfo，将其转化为BSSID字符串。
     *
     * @return BSSID
     */
    public static String formatBssid(WifiInfo wi) {
        if (wi != null) {
            String bssid = wi.getBSSID();
            // A null or empty BSSID, or one equal to this literal, gives an empty string rather
            // than null; null is returned only for a null WifiInfo.
            if (!TextUtils.isEmpty(bssid) && !TextUtils.equals(bssid, "02:00:00:00:00:00")) {
                // 存在BSSID，formate BSSID
                String[] unformatBssid = bssid.split(":");
                StringBuilder sb = new StringBuilder();
                int len = 0;
                if (unformatBssid != null && (len = unformatBssid.length) > 0) {
                    for (int i = 0; i < len; i++) {
                        // Pads one-character groups to two, so "a:b2:3:44:5:6" becomes
                        // "0a:b2:03:44:05:06".
                        if (unformatBssid[i].length() < 2) {
                            unformatBssid[i] = "0" + unformatBssid[i];
                        }

                        sb.append(unformatBssid[i]);
                        if (i != (len - 1)) {
                            sb.append(":");
                        }
                    }
                }
                bssid = sb.toString();
            } else {
                bssid = "";
            }
            return bssid;
        }
        return null;
    }

    /**
     * 返回一个已经清理过SSID。
     * <p>
     * 例如： "office"  返回 office
     */
    public static String getCleanSsid(WifiInfo wi) {
        String ssid;
        if (wi != null && !TextUtils.isEmpty(ssid = wi.getSSID())) {
            // Removes every double quote, not only the surrounding pair, so "\"office\"" becomes
            // office.
            ssid = ssid.replace("\"", "");
        } else {
            ssid = null;
        }
        return ssid;
    }

    public static void uploadShareFile(String filePath, String dateFormat, final ShareCallback callback) {
        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);
        String url = IntentRouter.resolve("attendance");
        // The listener reports only the first KdFileInfo's id; a null or empty list is treated as
        // failure, and a null callback is tolerated on both paths.
        SendShareLocalFileRequest req = new SendShareLocalFileRequest(new Response.ResponseListener<List<KdFileInfo>>() {
            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                if (kdFileInfos != null && kdFileInfos.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(kdFileInfos.get(0).getFileId());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }, url);
        req.setFilePaths(list);
        // The request's own string form is used as its tag.
        req.setTag(req.toString());
        // The dateFormat argument is sent as the request's biz type.
        req.setBizType(dateFormat);
        NetManager.getInstance().sendRequest(req);
    }

    public static boolean isWithinDistance(LatLng l1, LatLng l2, double minDistance) {
        if (l1 == null || l2 == null) {
            return false;
        }
        // Comparison is strict: with minDistance 100, a distance of 99.9 passes and exactly 100
        // fails; either point null also fails.
        double distance = AMapUtils.calculateLineDistance(l1, l2);
        return distance < minDistance;
    }

    public static boolean canUseAttendance() {
        return LoginStateChecker.check();
    }

    public static void showUnauthDialog(Activity activity) {
        // The same resource string serves as the dialog message and as the address opened in the
        // web view when the button is clicked.
        final String url = AppUtils.getString2(R.string.checkin_failed_by_user_unauth);
        DialogUtils.showDialog(activity, "", url, AppUtils.getString2(R.string.gesture_password_13), new MyDialogBase.ClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openWebView(AppContext.get(), url, false);
            }
        });
    }

    public static String buildShareUrl(String clockId) {
        // clockId is inserted as given into the query string, after the configured base URL.
        return String.format("%s/attendancelight/attendanceshare.json?clockid=%s", AppConfig.baseUrl, clockId);
    }

    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(AppContext.get());
    }

    /**
     * Sends the user to the location settings when location is off.
     */
    public static void checkSetting(Activity activity) {
        // Does nothing when location is already enabled.
        if (!AppUtils.isLocationEnabled(activity)) {
            AppUtils.openLocationSettings(activity);
        }
    }
}
