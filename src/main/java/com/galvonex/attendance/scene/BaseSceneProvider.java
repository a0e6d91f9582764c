/*
 * Shared helpers for the online and offline clock-in scenes: the camera and permission flow,
 * anchored toasts, photo watermarking, file upload, the minimum-interval check, face result
 * parsing, and launching the clock-related screens with fixed request codes. The camera path runs
 * requestCameraPermission, then openCameraOrRequestStorage, which creates photoFile, then
 * launchCamera, which hands that file's path to the camera. uploadClockPhoto later watermarks a
 * given file and deletes the source. The toast, photoFile, dialog and handler fields are kept
 * across calls, and release clears the toast, the photo file and the dialog and empties the
 * handler's queue.
 */
package com.galvonex.attendance.scene;

import res.AttendDrawableRes;
import res.AttendIdRes;
import res.AttendLayoutRes;
import res.AttendStringRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.provider.DatabaseLocks;
import com.galvonex.attendance.request.file.AttendLocalFileRequest;
import com.galvonex.attendance.ui.activity.AttendSelectLocationActivity;
import com.galvonex.attendance.ui.activity.SAPhotoFilterActivity;
import com.galvonex.attendance.ui.activity.SAUploadOfflineActivity;
import com.galvonex.attendance.ui.activity.SubmitAttendFormActivity;
import com.galvonex.attendance.ui.dialog.SADialogBase;
import com.galvonex.attendance.util.AttendFeatureUtil;
import com.galvonex.attendance.util.AttendImageUtils;
import com.galvonex.attendance.util.AttendTextUtils;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.camera.CameraPicker;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.MediaFileUtils;

import app.prefs.TeamConfig;

import attendcallback.FaceRecognizeCallback;
import attendcallback.FileCallback;
import attendcallback.ShareLinkInfo;

import location.convert.LocationValidator;

import location2.LocationManager2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import launcher.UploadLauncher;

import prefs.AttendPreferences;

import res.StringRes2;

import background.AttendBackgroundManager;

import biz.IntentRouter;

import services.ServiceManager;

import app.util2.AppUtils;
import app.util2.DensityUtil;
import app.util2.ShareInfo;
import app.util2.ToastUtils;

import permission.PermissionHelper;
import permission.PermissionResultCallback;

import base.AppContext;
import date.DateUtil;
import sysutils.DeviceInfoProvider;
import common.FileUtils2;

import report.ReportManager;

/**
 * 在线、离线打卡模式基类 提供模式通用的功能处理
 */
public class BaseSceneProvider {
    /**
     * The single custom toast currently shown. showToast cancels it before creating the next one,
     * so messages replace each other instead of queuing.
     */
    private Toast toast;
    private Handler handler;
    private SADialogBase dialog;
    /**
     * Output file for the current capture. It is replaced on each camera attempt and deleted by
     * release.
     */
    private File photoFile;

    /**
     * The file is created before the sdcard check, so photoFile is replaced even when no card is
     * present and the camera never opens. The requestCode is forwarded to the camera, so the
     * capture result returns under the caller's code.
     */
    private void openCameraOrRequestStorage(final BaseFragmentActivity baseFragmentActivity, int requestCode) {
        photoFile = AttendImageUtils.createPhotoFile();
        if (!AppUtils.hasSdcard()) {
            ToastUtils.show(baseFragmentActivity, AppUtils.getString2(AttendStringRes.sa_no_sdcard), 1);
        } else {
            MediaFileUtils.requestStoragePermissionWithCallbacks(baseFragmentActivity, () -> {
                        launchCamera(baseFragmentActivity, requestCode);
                    },
                    () -> this.showNoStoragePermTip(baseFragmentActivity));
        }
    }

    private void startClockUpload(FragmentActivity fragmentActivity, Serializable clockData, boolean needCard) {
        if (AttendBackgroundManager.getInstance().hasFaceData()) {
            // With face data, the upload screen gets clockData, a 300000 ms (5 * 60 * 1000) value
            // and request code 102. Without it, the default launch with code 101 is used, and
            // clockData and needCard are not passed.
            UploadLauncher.launch(fragmentActivity, clockData, needCard, true, 5 * 60 * 1000, null, TeamConfig.getConfigValue(), 102);
        } else {
            UploadLauncher.launchDefault(fragmentActivity, 101);
        }
    }

    /**
     * 水印人员显示内容
     */
    private String getUserLabel() {
        // Builds the formatted current time from ReportManager followed by today's date text in
        // full-width brackets.
        String name = AttendTextUtils.formatTime(ReportManager.getInstance().getCurrentTime());
        String workDate = "（" + DateUtil.getTodayText() + "）";
        return name + workDate;
    }

    /**
     * 打卡失败提示，根据屏幕内容显示 确保有展示
     */
    private int getToastYOffset(Context context, View anchor) {
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int screenHeight = DeviceInfoProvider.getScreenHeight();
            // With Gravity.BOTTOM the offset is measured up from the screen bottom, so the toast
            // sits 72dp above the anchor's top. Example: screen 2000px, anchor top at 1700px and
            // 72dp = 216px give 300 + 216 = 516px.
            int yOffset = screenHeight - location[1] + DensityUtil.dp2px(context, 72);
            return yOffset;
        } else {
            // Without an anchor, a fixed 236dp offset from the bottom is used.
            int yOffset = DensityUtil.dp2px(context, 236);
            return yOffset;
        }
    }

    /**
     * 水印文案
     *
     * @param text        水印正文
     * @param workDateStr 位置文案
     * @param photoType   图片类型（考勤的打卡状态）
     */
    private String buildWaterMarkText(String text, String workDateStr, int photoType) {
        IRuntimeService runtimeService = (IRuntimeService) ServiceManager.getInstance().getService("runtime");
        if (runtimeService != null) {
            runtimeService.isMixedCloud();
        }
        // Type 402 prefixes the inner label, and 400 prefixes the outside label and appends
        // workDateStr on a new line. 401 replaces the text with the clock-photo title, and any
        // other type returns the text unchanged.
        if (402 == photoType) {
            text = AppUtils.getString2(AttendStringRes.sa_water_mark_inner_text) + text;
        } else if (400 == photoType) {
            text = AppUtils.getString2(AttendStringRes.sa_water_mark_outside_text) + text + "\n" + workDateStr;
        } else if (401 == photoType) {
            text = AppUtils.getString2(AttendStringRes.sa_title_clock_photo);
        }
        return text;
    }

    public void requestOnceLocation(ShareLinkInfo callback) {
        LocationConfig config = LocationConfig.getDefaultOnce();
        config.setThirdLocType(1);
        config.setExcludeAddress(false);
        // Requests a single fix with address data included. Errors and fixes that fail
        // LocationValidator both report false with a short message, and with a null callback the
        // result is dropped.
        LocationManager2.getInstance().startOnceLocation(config, new OnceLocationListener() {
            @Override
            public void onError(int perm, LocationConfig config, int errorCode, String errMsg) {
                if (callback != null) {
                    callback.onLocationResult(false, null, "location failed");
                }
            }

            @Override
            public void onReceivedOnceLocation(int perm, LocationConfig config, YZJLocation location) {
                if (callback != null) {
                    if (LocationValidator.isValid(location)) {
                        callback.onLocationResult(true, location, null);
                    } else {
                        callback.onLocationResult(false, null, "location invalid");
                    }
                }
            }
        });
    }

    /**
     * 启动重新选点
     */
    public void startSelectLocation(Activity activity, YZJLocation yzjLocation,
                                    boolean isFuzzy, SAClockSetting setting, String signType, int rangeType,
                                    String groupId, String formData) {
        // The result arrives under request code 2001.
        activity.startActivityForResult(AttendSelectLocationActivity.createIntent(activity, yzjLocation, isFuzzy,
                setting, signType, rangeType, groupId, formData),
                2001);
    }

    /**
     * 显示吐丝
     *
     * @param customMessage 显示文案
     * @param anchorView    锚点
     */
    public void showToast(String customMessage, View anchorView, boolean isCustomerIcon, boolean showIcon) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used for inflating and showing, so the toast does not hold
        // the calling activity.
        final Context context = AppContext.get().getApplicationContext();
        toast = Toast.makeText(context, customMessage, Toast.LENGTH_SHORT);
        View contentView = LayoutInflater.from(context).inflate(AttendLayoutRes.layout_comm_toast, null);
        TextView toastMsg = contentView.findViewById(AttendIdRes.tvToast);
        toastMsg.setText(customMessage);
        ImageView mIvToast = contentView.findViewById(AttendIdRes.ivToast);
        mIvToast.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        // showIcon only toggles visibility. isCustomerIcon chooses the error drawable over the
        // success one, so showSuccessToast (false, true) shows the success icon.
        mIvToast.setImageResource(isCustomerIcon ? AttendDrawableRes.ic_tip_error : AttendDrawableRes.ic_attend_suc_small);
        toast.setView(contentView);
        toast.setGravity(Gravity.BOTTOM, 0, getToastYOffset(context, anchorView));
        toast.show();
    }

    /**
     * 清理打卡数据缓存
     */
    public void clearAttendCache(Context context) {
        AttendFeatureUtil.clearCache(context);
        AttendFeatureUtil.clearData();
    }

    /**
     * 打开离线上传页面
     */
    public void startOfflineUpload(Activity activity) {
        // The result arrives under request code 2007.
        activity.startActivityForResult(new Intent(activity, SAUploadOfflineActivity.class),
                2007);
    }

    /**
     * 上传文件到文件云
     *
     * @param localFiles 文件路径
     * @param callback   回调
     */
    public String uploadLocalFiles(List<String> localFiles, final FileCallback callback) {
        String bizPath = IntentRouter.resolve("attendance");
        // onFail falls back to a string resource when the exception is null. onSuccess treats a
        // null or empty list as failure but passes no message.
        final AttendLocalFileRequest fileRequest = new AttendLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onResult(false, null,
                            exception == null ?
                                    AppUtils.getString2(AttendStringRes.ext_271)
                                    : exception.getErrorMessage()
                    );
                }
            }

            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                if (callback != null) {
                    boolean success = !AppUtils.isEmpty(result);
                    callback.onResult(success, result, null);
                }
            }
        }, bizPath);
        fileRequest.setFilePaths(localFiles);
        fileRequest.setBizType("attendance");
        // The return value is whatever sendRequest gives back for this request.
        return NetManager.getInstance().sendRequest(fileRequest);
    }

    /**
     * 检查距上次打卡的间隔，若间隔太短则暂不能打卡
     *
     * @param btn 打卡按钮，用于显示获取失败的吐司
     */
    protected boolean canClockNow(DatabaseLocks locks, SAttendStateBtn btn) {
        long lockTime = locks.getLockTime();
        long clockTime = AttendPreferences.getLastClockTime();
        long curNTPTime = ReportManager.getInstance().getCurrentTime();
        // Example: lock 60000 ms, last clock at 1000000 and now 1030000 give disMillis 30000. That
        // is under the lock, so the remaining 30000 ms is shown and false is returned. A disMillis
        // of zero or less, meaning now is not after the stored time, always allows clocking.
        long disMillis = curNTPTime - clockTime;
        if (disMillis < lockTime && disMillis > 0) {
            String message = AttendTimeUtil.formatDuration(lockTime - disMillis);
            showToast(message, btn, false, false);
            return false;
        }
        return true;
    }

    /**
     * 拍照打卡 录入人脸的前置检查
     */
    public void checkFaceEnrollThenClock(final SAClockSetting setting,
                                         final Serializable clockData, boolean needCard, final FragmentActivity fragmentActivity) {
        final AttendBackgroundManager solution = AttendBackgroundManager.getInstance();
        // If the background manager is not ready, it is prepared first and the upload screen opens
        // from the prepare callback. Otherwise the upload screen opens right away.
        if (!solution.isReady()) {
            solution.prepare(setting, () -> {
                this.startClockUploadLater(fragmentActivity, clockData, needCard);
            });
        } else {
            startClockUpload(fragmentActivity, clockData, needCard);
        }
    }

    /**
     * 预览大图
     *
     * @param data    预览数据
     * @param allData 显示所需的所有数据
     */
    public void openPhotoPreview(Activity context, PhotoUrl data, List<PhotoUrl> allData, int photoSize) {
        // Opens only when data has a local path and allData is non-empty. A copy of the list is
        // passed, and a negative index from indexOf becomes 0, so the first photo is shown.
        if (!(data == null || TextUtils.isEmpty(data.getLocalPath())) && !AppUtils.isEmpty(allData)) {
            SAPhotoFilterActivity.start(context, 0,
                    new ArrayList<PhotoUrl>(allData),
                    Math.max(AttendImageUtils.indexOf(allData, data), 0),
                    photoSize);
        }
    }

    /**
     * 在线录入到提交页面
     *
     * @param btnState        打卡按钮状态
     * @param clockAttendType 打卡类型
     * @param clockTimeDiff   时间差
     * @param yzjLocation     位置对象
     * @param address         地址信息
     * @param addrDescribe    地址描述
     * @param placeName       地址名字
     * @param remark          说明信息
     * @param clockSetting    打卡配置
     * @param groupId         打卡组ID
     * @param groupVersion    打卡组版本号
     * @param formData        表单填写数据
     * @param needSyncClock   是否需要同步打卡数据
     * @param faceChecked     是否前置人脸识别
     * @param autoOfflineInsertAttendData 是否在离线情况下自动录入打卡数据
     * @param excepReason     预设的异常原因
     */
    public void submitClockForm(final Activity context, DAttendBtnState btnState, final int clockAttendType,
                                final int clockTimeDiff, YZJLocation yzjLocation, String address, String addrDescribe,
                                String placeName, String remark,
                                SAClockSetting clockSetting,
                                String groupId, int groupVersion, String formData,
                                boolean needSyncClock, boolean faceChecked, boolean autoOfflineInsertAttendData, String excepReason) {
        // The entry time is the device clock from System.currentTimeMillis, not the ReportManager
        // time used by canClockNow. The result returns under request code 2005.
        SubmitAttendFormActivity.start(context, btnState, clockAttendType, clockTimeDiff, address,
                addrDescribe, placeName, yzjLocation,
                System.currentTimeMillis(), remark,
                clockSetting,
                groupId, groupVersion,
                formData, needSyncClock,
                faceChecked, autoOfflineInsertAttendData,
                2005, excepReason);
    }

    /**
     * 提交极简拍照打卡
     */
    public void submitSimplePhotoClock(Activity activity, String remark, SAClockSetting setting,
                                       String groupId, int groupVersion, String formData, boolean needFaceCheck) {
        // Uses the same request code 2005 as submitClockForm, so both flows return through one
        // result branch. Clock type 401 and time difference -2 are passed, and no location or
        // address is supplied.
        SubmitAttendFormActivity.start(activity, DAttendBtnState.TYPE_SIMPLY_PHOTO,
                401,
                -2,
                null, null, null,
                null, System.currentTimeMillis(),
                remark, setting, groupId, groupVersion,
                formData, false, true, needFaceCheck,
                2005,
                null);
    }

    /**
     * 人脸录入结果解析
     */
    public void handleFaceEnrollResult(int resultCode, Intent data) {
        final AttendBackgroundManager solution = AttendBackgroundManager.getInstance();
        // The enroll result is saved only for RESULT_OK with the extra present and a wrapper whose
        // data is non-null. Every other case does nothing and does not notify the caller.
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT") != null) {
            FaceEnrollWrapper faceEnrollWrapper = (FaceEnrollWrapper) AppUtils.cast(data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT"));
            if (faceEnrollWrapper != null && faceEnrollWrapper.data != null) {//人脸录入成功
                solution.saveEnrollResult(faceEnrollWrapper);
            }
        }
    }

    /**
     * 人脸识别结果解析
     */
    public void handleFaceRecognizeResult(int resultCode, Intent data,
                                          FaceRecognizeCallback callback) {
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT") != null) {
            FaceCompareWrapper wrapper = (FaceCompareWrapper) AppUtils.cast(data.getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT"));
            // The callback runs only when auth passed and the comparison succeeded. Failures and
            // cancellations produce no callback at all.
            if (wrapper != null && wrapper.isAuthPassed() && wrapper.compareSuccess) {
                if (callback != null) {
                    callback.onRecognized(wrapper);
                }
            }
        }
    }

    /**
     * 拍照打卡图片水印处理
     *
     * @param clockRemark 打卡流程填写备注
     * @param locaText    位置信息
     * @return 本地路径
     */
    public String uploadClockPhoto(File photoFile, String clockRemark,
                                   String locaText, int photoType) {
        // An empty remark becomes null, and the watermark body then falls back to the location
        // text. Example: remark "" and location "A" with type 400 give outside label + "A", a
        // newline, then "A".
        clockRemark = TextUtils.isEmpty(clockRemark) ? null : clockRemark;
        String remark = TextUtils.isEmpty(clockRemark) ? locaText : clockRemark;
        ShareInfo shareInfo = new ShareInfo();
        // ShareInfo carries the watermark pieces: the user's name as the title, the time label in
        // the image-url field and the body text in the local-path field.
        shareInfo.setTitle(Me.get().name);
        shareInfo.setImageUrl(getUserLabel());
        String text = buildWaterMarkText(remark, locaText, photoType);
        shareInfo.setLocalPath(text);
        // Type 400 maps to 120, and every other type maps to 100.
        shareInfo.setType(photoType == 400 ? 120 : 100);
        String photoPath = AppFilePaths.getPhotoDir();
        String uploadSuccPhotoPath = AttendImageUtils.addWaterMark(photoFile.getAbsolutePath(), photoPath, shareInfo);
        // The unmarked source is always deleted after watermarking, so the caller must use the
        // returned path from then on.
        FileUtils2.deleteFile(photoFile.getAbsolutePath());
        return uploadSuccPhotoPath;
    }


    /**
     * 释放资源
     */
    public void release() {
        // The toast is cancelled, the pending capture file deleted, a visible dialog dismissed and
        // all queued handler work removed. The toast and photo references are also nulled, so a
        // second call is harmless.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (photoFile != null) {
            FileUtils2.deleteFile(photoFile.getAbsolutePath());
            photoFile = null;
        }
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void startClockUploadLater(FragmentActivity fragmentActivity,
                                       Serializable clockData, boolean needCard) {
        startClockUpload(fragmentActivity, clockData, needCard);
    }

    private void launchCamera(BaseFragmentActivity activity, int requestCode) {
        // Relies on photoFile having just been created by openCameraOrRequestStorage, which is the
        // only caller.
        CameraPicker.startCapturing(activity, photoFile.getAbsolutePath(), false,
                0, requestCode);
    }

    private static void showNoStoragePermTip(BaseFragmentActivity activity) {
        ToastUtils.showRes(activity, StringRes2.tip_no_storage_perm);
    }

    public void requestCameraPermission(final BaseFragmentActivity activity, int requestCode) {
        // Uses permission request code 1002. A denial shows a dialog whose button does nothing
        // further, and a grant continues to the storage check and camera.
        activity.requestPermissions(1002, new PermissionResultCallback() {
            @Override
            public void onPermissionsDenied(int permRequestCode, List<String> perms) {
                PermissionHelper.showDeniedDialog(activity, (dialog, which) -> {
                }, AppUtils.getString2(AttendStringRes.sa_no_camera_permission));
            }

            @Override
            public void onPermissionsGranted(int permRequestCode, List<String> perms) {
                openCameraOrRequestStorage(activity, requestCode);
            }
        }, "android.permission.CAMERA");
    }

    public SADialogBase getDialog() {
        return dialog;
    }

    /**
     * 显示带图标的提示
     *
     * @param customMessage 显示文案
     * @param anchorView    锚点
     */
    public void showSuccessToast(String customMessage, View anchorView) {
        showToast(customMessage, anchorView, false, true);
    }

    public String getSceneName() {
        // Returns the runtime class name, so each subclass reports its own name.
        return this.getClass().getSimpleName();
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    <T extends SADialogBase> T setDialog(T dialog) {
        // Package-private setter that returns the same dialog, so callers can store and use it in
        // one expression. getDialog, isDialogShowing and release all read this field.
        this.dialog = dialog;
        return dialog;
    }
}
