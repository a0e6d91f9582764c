/*
 * Runs a photo sign-in: the user takes photos, which go through a watermark editor before joining
 * the grid, picks an inner or outer sign type, enters a remark, and submits. Submitting uploads
 * photos one at a time, each request firing the next from its success callback, then sends the
 * collected file ids through the ResUtil presenter, whose PhotoSignListener callbacks finish the
 * activity with a PictureSignBean. On most sign failures it fetches a clock token and returns an
 * offline result instead. The attachments list is shared by the grid adapter, the upload chain and
 * the result builders, and uploadIndex links each upload request to its attachment.
 */
package com.galvonex.checkin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.sjyl.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.homepage.model.ResUtil;
import com.galvonex.checkin.homepage.model.PhotoSignModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.AppFilePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import grid.GridHelper;

import biz.IntentRouter;

import app.util2.TipHelper;
import app.util2.ActivityUtils;
import app.util2.ToastUtils;
import app.util2.LoadingDialogHelper;
import app.util2.CommonUtils;
import app.util2.StringUtils;
import app.util2.ImageUtils;
import app.util2.AppUtils;

import notice.NoticeUtils;

import common.FileUtils2;

import app.checkin.AttendanceUtils;
import app.checkin.CheckInHelper;
import attendance.ClockTokenFetcher;

import app.checkin.map.LoadingHelper;

import base.AppContext;

/***
 * 拍照签到
 */
public class MobileSignAndUploadPictureActivity extends SwipeBackActivity implements PhotoSignModel.PhotoSignListener {

    /**
     * Its text becomes feature at submit time; a blank remark blocks submission.
     */
    private EditText remarkInput;
    private LinearLayout sizeLayout;
    private GridHelper photoGrid;
    private TextView typeText;

    private TextView sizeText;
    private AttachmentAdapter attachmentAdapter;
    /**
     * The adapter is given this same list instance in initViews, so every change here must be
     * followed by notifyDataSetChanged, usually through refreshAttachments.
     */
    protected ArrayList<StatusAttachment> attachments = new ArrayList<>();
    /**
     * Target file for the camera (request code 8), kept in the instance state so the photo can
     * still be found if the activity is recreated while the camera is open.
     */
    private File photoFile;
    private ResUtil presenter;
    private String feature; // 签到备注内容
    private String configId; //签到点的id
    /**
     * Stamped by refreshAttachments; submitSign rejects the photos once 10 minutes have passed
     * since this stamp.
     */
    private long pickTimeMillis;
    /**
     * Mapped to result type 5 when 1 and 6 otherwise in finishWithSignResult.
     */
    private int signType = 2; // 1=内勤,2=外勤
    /**
     * Position of the attachment being uploaded, recomputed by uploadPendingPhotos and read in its
     * success callback to store the returned file id.
     */
    private int uploadIndex = 0; // 上传位置标记
    /**
     * Read from the launching intent, passed to the server submit and copied onto the success
     * result.
     */
    private String removeRecordId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_tackpicture);
        setupTitleBar(this);
        // initViews must run before initData, because initData calls refreshAttachments, which
        // needs attachmentAdapter, sizeText and sizeLayout.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        photoGrid.release();
        // Released first, then nulled, so the grid is not used after destruction.
        photoGrid = null;
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
        LoadingHelper.dismissLoading();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key onSaveInstanceState writes, restoring photoFile only when one was
        // saved.
        Serializable s = savedInstanceState.getSerializable("mobile_sign_pic_output_key");
        if (s != null) {
            this.photoFile = (File) s;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (photoFile != null) {
            outState.putSerializable("mobile_sign_pic_output_key", photoFile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setSystemStatusBg(this);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, false);
        titleBar.setLeftBtnText(getString(R.string.cancel));
        titleBar.setRightBtnText(getString(R.string.contact_submit));
        titleBar.setTopTitle(R.string.checkin_sign_pic_title);
        // The right title button is the submit action.
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitSign();
            }
        });
    }

    private void showTypeDialog() {
        String[] itemStrings = {getString(R.string.checkin_type_inner), getString(R.string.checkin_type_outer)};
        // Preselects index 0 (inner) only when signType is 1; any other value preselects index 1
        // (outer).
        int whichOne = signType != 1 ? 1 : 0;
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.checkin_sign_pic_dialog_title_type)
                .setSingleChoiceItems(itemStrings, whichOne, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the label and signType in step: index 0 sets 1, any other index
                        // sets 2.
                        if (which == 0) {
                            typeText.setText(getString(R.string.checkin_type_inner));
                            signType = 1;
                        } else {
                            typeText.setText(getString(R.string.checkin_type_outer));
                            signType = 2;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(AppUtils.getString2(R.string.btn_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dlg.show();

        // Handed to the care service only after show().
        ICareService.Companion.getInstance().assistAlertDialog(dlg);
    }

    /**
     * Sums getSize over all attachments and shows 70% of the total, for example two 1,000,000-byte
     * photos give 1,400,000 bytes to formatFileSize; an empty list hides the size row.
     */
    private void refreshPicSize() {
        if (attachments != null && !attachments.isEmpty()) {
            long size = 0;
            for (int i = 0; i < attachments.size(); i++) {
                size += attachments.get(i).getSize();
            }
            String sizeStr = StringUtils.formatFileSize((long) (size * 0.7));
            sizeText.setText(AppUtils.getFormattedString(R.string.checkin_sign_add_remark_add_pic_size, sizeStr));
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Drops attachments whose thumb path fails AppUtils.fileExists, removing through the iterator
     * so the loop stays valid, and shows a single toast however many were removed.
     */
    private void removeInvalidAttachments(List<StatusAttachment> attachmentList) {
        if (attachmentList == null) {
            return;
        }
        boolean isRemove = false;
        Iterator<StatusAttachment> attachmentIterator = attachmentList.iterator();
        while (attachmentIterator.hasNext()) {
            StatusAttachment attachment = attachmentIterator.next();
            if (!AppUtils.fileExists(attachment.getThumbUrl())) {
                attachmentIterator.remove();
                isRemove = true;
            }
        }
        if (isRemove) {
            ToastUtils.showRes(this, R.string.checkin_image_process_fail);
        }
    }

    /**
     * 提交签到图片id到服务端
     */
    private void submitPhotoIds() {
        LoadingDialogHelper.getInstance().dismiss();
        // Reached only when every attachment has a file id, so ids "a" and "b" produce "a,b," with
        // a trailing comma.
        StringBuilder ids = new StringBuilder();
        for (StatusAttachment attachment : attachments) {
            ids.append(attachment.getFileId()).append(",");
        }
        // Originals are cached or deleted before the presenter call, so this happens even if the
        // sign later fails.
        cacheOriginalImages(attachments);
        long time = System.currentTimeMillis();
        presenter.submitPhotoSign(removeRecordId, ids.toString(), signType, feature, configId, time);
    }

    /**
     * Builds the offline result from the token's server time, gives it a freshly generated record
     * id, marks it offline, and returns it with RESULT_OK before finishing.
     */
    private void finishWithSignResult(String photoIds, String token, long serverTime) {
        PictureSignBean mobileSignAndPicResult = new PictureSignBean(attachments);
        mobileSignAndPicResult.setPhotoIds(photoIds);
        mobileSignAndPicResult.setFeature(feature);
        mobileSignAndPicResult.setConfigId(configId);
        mobileSignAndPicResult.setTime(serverTime);
        mobileSignAndPicResult.setToken(token);
        if (signType == 1) {
            mobileSignAndPicResult.setType(5);
        } else {
            mobileSignAndPicResult.setType(6);
        }
        mobileSignAndPicResult.setSignOffline(true);
        mobileSignAndPicResult.setRecordId(AppUtils.generateUuid());
        Intent it = new Intent();
        it.putExtra("mobile_sign_take_picture_result_key", mobileSignAndPicResult);
        setResult(RESULT_OK, it);
        finish();
    }

    private void showUploadFailed() {
        // Dismissing the loading dialog here keeps the user able to retry; uploaded file ids stay
        // on their attachments, so the next submit resumes with the first photo still lacking one.
        LoadingDialogHelper.getInstance().dismiss();
        ToastUtils.showRes(AppContext.get(), R.string.checkin_pic_upload_failed);
    }


    /**
     * Passes the rotation from ImageUtils.getRotateDegree to the watermark activity under request
     * code 5; the result comes back through onActivityResult case 5.
     */
    private void openWatermarkEditor(String imagePath) {
        int ddegress = ImageUtils.getRotateDegree(imagePath);
        ImageUrl imageUrl = new ImageUrl(imagePath);
        imageUrl.setThumbUrl(imagePath);
        imageUrl.setRotateDegree(ddegress);
        DAttendPhotoWaterMarkActivity.startForResult(this, 300, "", imageUrl, 5);
    }

    /**
     * Seeds attachments from any list the caller passed, validates them and stamps the freshness
     * time through refreshAttachments, then registers this activity as the presenter's callback.
     */
    private void initData() {
        Intent it = getIntent();
        if (it != null) {
            ArrayList<StatusAttachment> list = (ArrayList<StatusAttachment>) AppUtils.cast(it.getSerializableExtra("mobile_sign_take_picture_pic_list_key"));
            removeRecordId = it.getStringExtra("mobile_remove_record_id");
            configId = it.getStringExtra("mobile_sign_config_id");
            if (list != null) {
                attachments.addAll(list);
            }
        }
        refreshAttachments();
        presenter = new ResUtil(MobileSignAndUploadPictureActivity.this);
        presenter.setPhotoSignCallback(this);
    }

    private void initViews() {
        remarkInput = (EditText) findViewById(R.id.et_mobilesign_takepicture);

        LinearLayout gridLayout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        sizeLayout = (LinearLayout) findViewById(R.id.layout_picsign_size);
        photoGrid = new GridHelper(gridLayout);
        typeText = (TextView) findViewById(R.id.tv_type);
        sizeText = (TextView) findViewById(R.id.tv_picsign_size);
        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin_add);
        attachmentAdapter.setData(this.attachments);
        // The grid shows five photos per row.
        photoGrid.setColumnCount(5);
        photoGrid.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        photoGrid.setVerticalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        photoGrid.setAdapter(attachmentAdapter);
        photoGrid.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view's tag holds its adapter position.
                int index = (Integer) v.getTag();
                StatusAttachment attachment = (StatusAttachment) attachmentAdapter.getItem(index);
                // UNKNOWN-typed items open the camera with a hint, while IMAGE items open the
                // photo viewer under request code 2, whose result can replace the whole list.
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    launchCameraWithHint(AppUtils.getString2(R.string.mobilesign_locatefailed_opencamera_sign));
                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CommonUtils.startPhotoFilter(MobileSignAndUploadPictureActivity.this, attachments, 2, index);
                }
            }
        });

        View typeLayout = findViewById(R.id.class_layout);
        typeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });
        // The label is set to match the default signType of 2.
        typeText.setText(getString(R.string.checkin_type_outer));
        signType = 2;
    }

    /**
     * Checks run in order: at least one photo, photos younger than 600,000 ms, then a non-blank
     * remark; only then is the loading dialog shown and the upload chain started.
     */
    private void submitSign() {
        if (attachments == null || attachments.isEmpty()) {
            ToastUtils.showText(this, getString(R.string.checkin_sign_pic_toast_least_one_photo));
            return;
        }
        if (System.currentTimeMillis() - pickTimeMillis >= (10 * 60 * 1000)) {
            //照片超过10分钟需重新拍摄
            attachments.clear();
            attachmentAdapter.setEditMode(false);
            attachmentAdapter.notifyDataSetChanged();
            NoticeUtils.show(this, getString(R.string.checkin_sign_pic_toast_timeout));
            return;
        }
        feature = remarkInput.getText().toString();
        if (StringUtils.isBlank(feature)) {
            ToastUtils.showText(this, getString(R.string.checkin_sign_pic_toast_remark_location));
            return;
        }
        if (attachments.size() > 0) {
            if (!ActivityUtils.isActivityFinished(this)) {
                LoadingDialogHelper.getInstance().show(this, AppContext.get().getString(R.string.checkin_pic_upload_solving));
            }
        }
        uploadPendingPhotos();
    }

    private void startCameraCapture() {
        // The photo is named by MediaFileUtils and stored under the user's check-in folder, and
        // the camera is opened with request code 8.
        String picName = MediaFileUtils.makeImageName(null);
        photoFile = new File(AppFilePaths.getUserCheckinPath(), picName);
        CommonUtils.openCamera(this, 8, photoFile);
    }

    private void launchCameraWithHint(String hintMsg) {
        startCameraCapture();
        // The tip is set after the camera is launched.
        TipHelper.setTip(hintMsg);
    }

    private void vibrateDevice() {
        // Vibrates for 200 ms and skips vibration when the service is unavailable.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    private void clearSignCache() {
        com.galvonex.utils.SignCacheManager.getInstance().clear();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8:
                if (photoFile != null) {
                    String imgPath = photoFile.getAbsolutePath();
                    // If the camera left no file or one under 1000 bytes, the "data" bitmap extra
                    // is saved to the same path; either way that path goes to the watermark
                    // editor.
                    if (photoFile.exists() == false || photoFile.length() < 1000) {
                        if (data != null && data.hasExtra("data")) {
                            Bitmap bm = data.getParcelableExtra("data");
                            if (bm != null && bm.getByteCount() > 0) {
                                ImageUtils.saveBitmap(bm, imgPath);
                            }
                        }
                    }
                    openWatermarkEditor(imgPath);
                } else {
                    // Without a target file there is nothing to open, so only a toast is shown.
                    ToastUtils.showText(this, (AppUtils.getString2(R.string.checkin_sign_add_remark_toast_1)));
                }
                break;
            case 2:
                if (data == null) {
                    return;
                }
                ArrayList<StatusAttachment> photolibsattachments = (ArrayList<StatusAttachment>) AppUtils.cast(data.getSerializableExtra("sl"));
                if (photolibsattachments != null) {
                    int position = data.getIntExtra("mdp", -1);
                    // The returned list replaces the current one when a position is given or the
                    // size changed; with the same size and no "mdp" extra (-1), the result is
                    // ignored.
                    if (position >= 0 || attachments.size() != photolibsattachments.size()) {
                        attachments.clear();
                        attachments.addAll(photolibsattachments);
                        refreshAttachments();
                    }
                }
                break;
            case 5:
                // The watermarked image is appended as an attachment, then revalidated and
                // restamped.
                ImageUrl attachment = (ImageUrl) AppUtils.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
                if (attachment != null) {
                    attachments.add(attachment);
                    refreshAttachments();
                }
                break;
        }

    }

    private void refreshAttachments() {
        // Pruning comes first so the grid and size row reflect only existing files; each refresh
        // also resets the 10-minute freshness window.
        removeInvalidAttachments(attachments);
        attachmentAdapter.notifyDataSetChanged();
        pickTimeMillis = System.currentTimeMillis();
        refreshPicSize();
    }

    /**
     * Only attachments with a file id are handled: their original is passed to
     * CheckInHelper.showMessage when shouldSyncClockPhotos is set, and deleted otherwise.
     */
    private void cacheOriginalImages(List<StatusAttachment> attachments) {
        if (!AppUtils.isCollectionEmpty(attachments)) {
            for (StatusAttachment attachment : attachments) {
                if (TextUtils.isEmpty(attachment.getFileId())) {
                    continue;
                }
                if (CheckInHelper.shouldSyncClockPhotos()) {
                    CheckInHelper.showMessage(attachment.getOriginalUrl(), true);
                } else {
                    FileUtils2.deleteFile(attachment.getOriginalUrl());
                }
            }
        }
    }

    //添加水印后的图片开始上传
    private void uploadPendingPhotos() {
        // Picks only the first photo without a file id; for [id, none, none] uploadIndex stops at
        // 1 and one thumb path is sent. When all have ids, uploadIndex equals the size and the ids
        // are submitted.
        ArrayList<String> attachments2 = new ArrayList<String>();
        uploadIndex = 0;
        for (StatusAttachment attachment : attachments) {
            if (TextUtils.isEmpty(attachment.getFileId())) {
                attachments2.add(attachment.getThumbUrl());
                break;
            }
            uploadIndex++;
        }
        if (attachments2.size() <= 0) {
            submitPhotoIds();
            return;
        }
        // The constructor gets the bizType resolved by IntentRouter, while setBizType below uses
        // the literal "attendance".
        final String bizType = IntentRouter.resolve("attendance");
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {

            @Override
            protected void onSuccess(List<KdFileInfo> fileInfos) {
                // A response without file ids, or an index that is no longer in the list, counts
                // as a failure; otherwise the first returned id is stored and the next photo is
                // uploaded.
                if (CheckInHelper.hasFileIds(fileInfos) && attachments != null && attachments.size() > uploadIndex) {
                    attachments.get(uploadIndex).setFileId(fileInfos.get(0).getFileId());
                    uploadPendingPhotos();
                    return;
                }
                showUploadFailed();
            }

            @Override
            protected void onFail(NetworkException error) {
                showUploadFailed();
            }
        }, bizType);
        request.setFilePaths(attachments2);
        // The request's own toString serves as its tag.
        request.setTag(request.toString());
        request.setBizType("attendance");
        NetManager.getInstance().sendRequest(request);
    }


    @Override
    public void onPhotoSignSuccess(PictureSignBean result) {
        LoadingDialogHelper.getInstance().dismiss();
        if (result != null) {
            if (result.getType() == 1) {
                result.setType(5);
            } else if (result.getType() == 2) {
                result.setType(6);
            }
            result.setSignOffline(false);
            result.setRemoveRecordId(removeRecordId);
            vibrateDevice();
            clearSignCache();
            Intent it = new Intent();
            it.putExtra("mobile_sign_take_picture_result_key", result);
            setResult(RESULT_OK, it);
            finish();
        }
    }

    @Override
    public void onNoPermission() {
        LoadingDialogHelper.getInstance().dismiss();
        // Lack of attendance permission ends the attempt with an unauthorized dialog.
        AttendanceUtils.showUnauthDialog(this);
    }

    @Override
    public void onPhotoSignFailed(int errorCode, String noGroup, final PictureSignBean bean) {
        // 1006 shows a time-mismatch toast and the listed codes show a generic error; any other
        // code falls through to the offline path through a clock token.
        if (errorCode == 1006) {
            LoadingDialogHelper.getInstance().dismiss();
            ToastUtils.showRes(AppContext.get(), R.string.mobilesign_time_wrong);
            return;
        }
        if (errorCode == 1111 || errorCode == 2222 || errorCode == 1004 || errorCode == 1005 || errorCode == -2) {
            LoadingDialogHelper.getInstance().dismiss();
            ToastUtils.showRes(AppContext.get(), R.string.checkin_dialog_signin_error);
            return;
        }
        ClockTokenFetcher.fetch(new ClockTokenFetcher.Callback() {

            @Override
            public void onToken(DAttendClockTokenBean data) {
                LoadingDialogHelper.getInstance().dismiss();
                // A missing or empty token ends the offline path with an error toast.
                if (data == null || TextUtils.isEmpty(data.getToken())) {
                    ToastUtils.showRes(AppContext.get(), R.string.checkin_dialog_signin_error);
                    return;
                }
                // Photos without a file id contribute their thumb path instead, for example "a"
                // plus "/x.jpg" gives "a,/x.jpg,".
                StringBuilder photoIds = new StringBuilder();
                for (StatusAttachment attachment : attachments) {
                    if (!TextUtils.isEmpty(attachment.getFileId())) {
                        photoIds.append(attachment.getFileId()).append(",");
                    } else {
                        photoIds.append(attachment.getThumbUrl()).append(",");
                    }
                }
                cacheOriginalImages(attachments);
                // The token's time is used as the sign time, not the device clock.
                finishWithSignResult(photoIds.toString(), data.getToken(), data.getTime());
            }

            @Override
            public void onError(NetworkException exception) {
                LoadingDialogHelper.getInstance().dismiss();
                // A token fetch error leaves the photos in place with only a toast, so the user
                // can submit again.
                ToastUtils.showRes(AppContext.get(), R.string.checkin_dialog_signin_error);
            }
        });
    }
}
