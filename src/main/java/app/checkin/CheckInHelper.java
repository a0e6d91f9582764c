/*
 * Gathers attendance configuration and helper checks. These cover face-recognition state, a
 * location report throttled to once per 30 minutes through a timestamp kept in AppPrefs, and JSON
 * serialisation of a location's extra fields. They also include a sync-photo switch read from
 * preferences and opening the media picker preloaded with existing attachments. Several members
 * simply delegate to others here or to AttendanceUtils, MediaSaver and AppPrefs. The only shared
 * state is the preference keys they read and write.
 */
package app.checkin;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.networksdk.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.fakelocation.FakeLocationDetector;
import app.media.MediaSelection;
import app.mediapicker.MediaPicker;
import app.prefs.AppPrefs;
import app.util2.AppUtils;
import app.util2.MediaSaver;
import location.convert.LocationValidator;
import location2.LocationManager2;

/**
 * description: 考勤工具配置类
 */
public class CheckInHelper {

    /**
     * 是否开启了人脸识别
     */
    public static boolean isFaceRecognizeOpen(DAFaceEnrollWrapper faceEnrollWrapper) {
        if (faceEnrollWrapper == null) {
            return false;
        }
        return faceEnrollWrapper.isOpenFaceRecognize();
    }

    /**
     * 是否有效的人脸数据
     */
    public static boolean isFaceEnrolled(DAFaceEnrollWrapper faceEnrollWrapper) {
        // True only when the wrapper exists, recognition is open and enroll data is present; a
        // null wrapper gives false.
        return faceEnrollWrapper != null
                && isFaceRecognizeOpen(faceEnrollWrapper)
                && faceEnrollWrapper.getEnrollData() != null;
    }

    public static void reportLocationIfDue(int reportTpye, boolean isSussess, YZJLocation location, int errorcode, String errorMessage) {
        final long email = AppPrefs.getInstance().getLong("prefs_daily_attend_location_recent");
        final long day = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms: with a stored time of 1,000,000 and now 2,500,000 the gap
        // is 1,500,000, so nothing is sent; at 2,800,000 or later it is sent.
        if ((day - email) >= 30 * 60 * 1000) {
            LocationManager2.dispatchLocation(reportTpye, "CheckIn", isSussess, location, errorcode, errorMessage);
            // The timestamp is written only after a dispatch, so skipped calls do not push the
            // next allowed report later.
            AppPrefs.getInstance().putLong("prefs_daily_attend_location_recent", day);
        }
    }

    public static String locationToJson(YZJLocation location){
        // Invalid locations give null rather than an empty JSON object.
        if (!LocationValidator.isValid(location)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("satelliteNumber", location.getSatelliteNumber());
            jsonObject.put("altitude", location.getAltitude());
            jsonObject.put("direction", location.getDirection());
            jsonObject.put("adCode", location.getAdCode());
            jsonObject.put("accuracy",location.getAccuracy());
            jsonObject.put("sourceType",location.getSourceType());
            jsonObject.put("fakeType", FakeLocationDetector.getFakeType(location));

            return jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否同步打卡相册
     */
    public static boolean shouldSyncClockPhotoAccordingSwitch() {
        // Defaults to true when the preference has never been set.
        return AppPrefs.getInstance().getBool(
                "biz_daily_attend_sync_clock_photo_album", true);
    }

    public static String describeError(NetworkException exception) {
        if (exception != null) {
            return "errCode=" + exception.getErrorCode() + ",errMsg=" + exception.getErrorMessage();
        }

        return "exception NULL";
    }

    /**
     * 打开照片选择器
     */
    public static void openMediaPicker(Activity activity, List<StatusAttachment> photoInfoList) {
        // Clears the shared selection first so picks from an earlier session are not carried into
        // this one.
        MediaSelection.getInstance().clear();
        ArrayList<BMediaFile> pictures = AttendanceUtils.toPictureFiles(photoInfoList);
        // Existing attachments are shown as the starting list, at most 9 items in total, opening
        // at the first.
        MediaPicker.with(activity)
                .setPreview(true)
                .setShowOriginal(true)
                .setMaxCount(9)
                .setMediaType(0)
                .setMediaList(pictures)
                .setStartIndex(0)
                .setMode(3).start();
    }

    /**
     * 判断当前图片中是否含有效的fileId.
     *
     * @return 如果至少有一个，即返回true;反之，即false
     */
    public static boolean hasFileIds(List<KdFileInfo> kdFileInfos) {
        // Returns true at the first entry with a non-empty file id; a null or empty list, or one
        // where every id is empty, gives false.
        if (AppUtils.isCollectionEmpty(kdFileInfos)) {
            return false;
        }
        for (KdFileInfo kdFileInfo : kdFileInfos) {
            if (!TextUtils.isEmpty(kdFileInfo.getFileId())) {
                return true;
            }
        }
        return false;
    }

    public static void showMessage(String msg, boolean isSuccess) {
        MediaSaver.moveToAlbum(msg, isSuccess);
    }

    /**
     * This, isPhotoCacheEnabled and shouldSyncClockPhotoAccordingSwitch all read the same
     * preference, so they always agree.
     */
    public static boolean shouldSyncClockPhotos() {
        return shouldSyncClockPhotoAccordingSwitch();
    }

    public static boolean isPhotoCacheEnabled() {
        return shouldSyncClockPhotoAccordingSwitch();
    }

    public static void cachePhoto(String path, boolean deleteOld) {
        showMessage(path, deleteOld);
    }

    /**
     * Despite the name, a non-empty list whose file ids are all empty still returns false.
     */
    public static boolean isNotEmpty(List<KdFileInfo> kdFileInfos) {
        return hasFileIds(kdFileInfos);
    }
}
