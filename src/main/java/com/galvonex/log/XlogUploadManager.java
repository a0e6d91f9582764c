/*
 * Packs local log files into a single archive and uploads it as an XlogUploadFileRequest. There
 * are three flows: an automatic background upload gated on a device hash and connectivity, a
 * user-triggered send with toast feedback, and an Rx-based upload of chosen logs. A successful
 * upload records the device hash, the current log mark and the log record in AppPrefs, then calls
 * XlogFileHelper.onUploadSuccess. A failed response calls onUploadFailure. The automatic flow
 * sends saveAs "0" and the manual flows send "1". The manual flows also raise XlogController's
 * packing flag around packLogs.
 */
package com.galvonex.log;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;
import com.sjyl.yzj.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxUtils;

import logging.XlogController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils.NetworkUtils;

import task.AsyncHelper;

import io.reactivex.Emitter;
import reactive.EmitterAction;

import app.util2.LoadingDialogHelper;
import app.util2.ToastUtils;

import device.DeviceInfo;

import base.AppContext;

import app.prefs.AppPrefs;

import xlogfile.XlogFileHelper;

/**
 * Holds no upload state of its own; all progress is kept in AppPrefs and XlogFileHelper.
 */
public class XlogUploadManager {
    private static XlogUploadManager instance = null;
    private final String tag = "UploadXLogLocalFileManager";

    private XlogUploadManager() {
    }

    /**
     * Created lazily on first request.
     */
    public static XlogUploadManager getInstance() {
        if (instance == null) {
            synchronized (XlogUploadManager.class) {
                instance = new XlogUploadManager();
            }
        }
        return instance;
    }

    /**
     * 判断是否需要上传日志
     */
    private boolean isUploadNeeded() {
        // An upload is needed only when the stored hash differs from the current device hash.
        String oldHash = AppPrefs.getUploadedLogHash();
        String hash = DeviceInfo.getDeviceHash();
        boolean isNeeded = true;
        if (hash.equals(oldHash)) {
            isNeeded = false;
        }
        return isNeeded;
    }

    /**
     * 上传本地日志文件
     */
    public void uploadLocalLog(final Context ctx) {
        // Both checks run on the calling thread; if either fails, nothing is scheduled and the
        // caller gets no signal.
        if (isUploadNeeded() && NetworkUtils.isConnected(ctx)) {
            AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<Object>() {

                @Override
                public void doInBackground(Object params) throws AbsException {
                    // A null or zero-length archive skips the request entirely, leaving every
                    // preference unchanged.
                    File file = XlogFileHelper.packLogs(false, null);
                    if (file != null && file.length() > 0) {
                        XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                        List<String> list = new ArrayList<String>();
                        list.add(file.getPath());
                        request.setmFilePaths(list);
                        request.setSaveAs("0");
                        final Response response = NetManager.getInstance().performRequest(request);
                        if (response.isSuccess()) {
                            AppPrefs.setUploadedLogHash(DeviceInfo.getDeviceHash());
                            AppPrefs.setUploadedLogMark(XlogFileHelper.currentLogMark());
                            AppPrefs.setUploadedLogRecord(XlogFileHelper.currentLogRecord());
                            XlogFileHelper.onUploadSuccess();
                        } else {
                            // A failed response still stores the hash, so isUploadNeeded turns
                            // false and the automatic upload is not tried again until the device
                            // hash changes.
                            AppPrefs.setUploadedLogHash(DeviceInfo.getDeviceHash());
                            XlogFileHelper.onUploadFailure();
                        }
                    }
                }

                // Results of the automatic upload are not reported to the user.
                @Override
                public void onFinished(Object params) {

                }

                @Override
                public void onError(Object params, AbsException e) {

                }
            });
        }
    }


    /**
     * 发送程序日志
     *
     * @param ctx
     * @param time 大于0时在上传成功后记录该时间
     */
    public void sendDevLog(final Context ctx, final long time) {
        // The toast appears at once; unlike uploadLocalLog, this flow does no connectivity or hash
        // check.
        ToastUtils.showToast(R.string.feature_setting_layout_sending_dev_log);
        AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<Object>() {
            // Carries the response from the background step to onFinished. It stays null when the
            // archive is empty, and then onFinished only dismisses the dialog.
            Response response = null;

            @Override
            public void doInBackground(Object params) throws AbsException {

                XlogController.getInstance().setPacking(true);
                File file = XlogFileHelper.packLogs(true, null);
                XlogController.getInstance().setPacking(false);

                if (file != null && file.length() > 0) {
                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> list = new ArrayList<String>();
                    list.add(file.getPath());
                    request.setmFilePaths(list);
                    // "1" marks a user-initiated upload, as opposed to the automatic "0".
                    request.setSaveAs("1");
                    response = NetManager.getInstance().performRequest(request);
                    if (response.isSuccess()) {
                        AppPrefs.setUploadedLogHash(DeviceInfo.getDeviceHash());
                        AppPrefs.setUploadedLogMark(XlogFileHelper.currentLogMark());
                        AppPrefs.setUploadedLogRecord(XlogFileHelper.currentLogRecord());
                        // Non-positive values, such as the -1 from sendDevLogWithoutTime, leave
                        // the stored log end time untouched.
                        if (time > 0) {
                            AppPrefs.setLogEndTime(time);
                        }
                        XlogFileHelper.onUploadSuccess();
                    } else {
                        // Unlike the automatic flow, a failure here does not store the hash.
                        XlogFileHelper.onUploadFailure();
                    }
                }
            }

            @Override
            public void onFinished(Object params) {
                LoadingDialogHelper.getInstance().dismiss();
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    ToastUtils.showToast(ctx, ctx.getString(R.string.xlog_upload_success));
                } else {
                    // A failed response without an error object produces no toast.
                    if (null != response.getError()) {
                        ToastUtils.showToast(ctx, response.getError().getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(Object params, AbsException e) {
                LoadingDialogHelper.getInstance().dismiss();
                ToastUtils.showToast(ctx, e.getMsg());
            }
        });
    }


    /**
     * 上传选中的日志
     *
     * @param endTime      主动设置的时间
     * @param selectedLogs 选中的日志
     */
    public void uploadSelectedLogs(final long endTime, final String[] selectedLogs) {
        // Offline calls return silently, without packing anything.
        if (!NetworkUtils.isConnected(AppContext.get())) {
            return;
        }

        // The action's outcome and any exception are not reported back to the caller.
        RxUtils.subscribeAndForget(new EmitterAction<Object>() {

            @Override
            public void call(Emitter<Object> objectEmitter) throws Exception {
                XlogController.getInstance().setPacking(true);
                File file = XlogFileHelper.packLogs(true, selectedLogs);
                XlogController.getInstance().setPacking(false);
                if (file != null && file.length() > 0) {
                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> list = new ArrayList<String>();
                    list.add(file.getPath());
                    request.setmFilePaths(list);
                    request.setSaveAs("1");
                    // The end time is stored before the request runs, so it is kept even when the
                    // upload fails.
                    AppPrefs.setLogEndTime(endTime);
                    Response response = NetManager.getInstance().performRequest(request);
                    if (response.isSuccess()) {
                        AppPrefs.setUploadedLogHash(DeviceInfo.getDeviceHash());
                        AppPrefs.setUploadedLogMark(XlogFileHelper.currentLogMark());
                        AppPrefs.setUploadedLogRecord(XlogFileHelper.currentLogRecord());
                        XlogFileHelper.onUploadSuccess();
                    } else {
                        XlogFileHelper.onUploadFailure();
                    }
                }
            }
        });
    }

    /**
     * 不带时间发送程序日志
     */
    public void sendDevLogWithoutTime(Context context) {
        // Passing -1 keeps the stored log end time unchanged on success.
        sendDevLog(context, -1);
    }
}
