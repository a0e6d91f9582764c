/*
 * Collects a check-in feedback reason and up to five photos, then submits them. Tapping a strip
 * item either opens the camera (request 10), whose photo goes to the watermark screen (request 5)
 * and is appended, or opens the photo preview (request 2), which may replace the list. Submitting
 * either sends the feedback request directly or first uploads the photos through
 * AttachmentUploadResponse. That callback deletes uploaded local originals, joins the returned
 * file ids and chains into sendFeedbackRequest. requestId always holds the most recent request,
 * which onDestroy cancels.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.sjyl.yzj.R;
import com.galvonex.checkin.request.DAttendFeedbackRequest;
import com.galvonex.checkin.widget.DAFeedbackTagsView;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.StoragePaths;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import capture.CaptureSignHelper;

import biz.IntentRouter;

import org.json.JSONObject;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ImageUtils;
import app.util2.LoadingDialogHelper;
import app.util2.ToastUtils;

import common.FileUtils2;

import base.AppContext;

public class MobileCheckInFeedbackActivity extends SwipeBackActivity {

    private static final String TAG = "MobileCheckInFeedbackActivity";

    /**
     * Shared by the adapter, the photo preview and the upload callback; it is only changed in
     * place (clear/addAll) and never reassigned, so all of them keep referring to this one list.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();
    private EditText feedbackEdit;
    /**
     * "-1" until the first request is sent; each send overwrites it, so onDestroy cancels only the
     * latest upload or feedback request.
     */
    private String requestId = "-1";
    private String checkinId;
    /**
     * Overwritten in initViews by the "type" extra, which is null if the caller omitted it.
     */
    private String type = "";
    /**
     * Set by launchCamera before the camera opens and read back in onActivityResult case 10.
     */
    private File photoFile;
    private AttachmentAdapter attachmentAdapter;
    private CaptureSignHelper captureSignHelper;

    /**
     * Returns the originalUrl of the first attachment in list order whose URLs are both non-empty,
     * whose thumbUrl contains fileName as a substring and whose originalUrl starts with filePath;
     * otherwise returns null. For example, fileName "a.jpg" and filePath "/c" match thumb
     * "/c/a.jpg" with original "/c/a.jpg".
     */
    private String findOriginalUrl(String fileName, List<StatusAttachment> originAttachments, String filePath) {
        String targetOriginUrl = null;
        if (!AppUtils.isCollectionEmpty(originAttachments)) {
            for (StatusAttachment attachment : originAttachments) {
                String originUrl = attachment.getOriginalUrl();
                String thumbUrl = attachment.getThumbUrl();
                if (!(TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(thumbUrl)) &&
                        thumbUrl.contains(fileName) && !TextUtils.isEmpty(filePath) &&
                        originUrl.startsWith(filePath)) {
                    targetOriginUrl = originUrl;
                    break;
                }
            }
        }
        return targetOriginUrl;
    }

    /**
     * Appends a comma after every id, including the last: ["f1","f2"] gives "f1,f2,", while an
     * empty list or null gives "".
     */
    private String joinWithComma(ArrayList<String> fileIds) {
        if (fileIds == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String fileId : fileIds) {
                builder.append(fileId);
                builder.append(",");
            }
            return builder.toString();
        }
    }

    /**
     * 启动水印拍照
     */
    private void openWatermarkPhoto(String photoPath) {
        // The same path serves as both the full and thumb URL, with its rotation attached; request
        // code 5 routes the edited photo back to case 5 of onActivityResult.
        int rotateDegree = ImageUtils.getRotateDegree(photoPath);
        ImageUrl imageUrl = new ImageUrl(photoPath);
        imageUrl.setThumbUrl(photoPath);
        imageUrl.setRotateDegree(rotateDegree);
        DAttendPhotoWaterMarkActivity.start(this, 400, type, imageUrl, 5);
    }

    private void addAttachments(ArrayList<StatusAttachment> newAttachments) {
        try {
            // Appends and then refreshes the strip; any exception is logged and only surfaces as
            // an image-processing toast.
            attachments.addAll(newAttachments);
            attachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.i(TAG, e.getMessage());
            ToastUtils.showToast(this, R.string.image_processing_failed, Toast.LENGTH_LONG);
        }
    }

    private void launchCamera() {
        // The file is remembered in photoFile before the camera starts so that case 10 can find
        // the captured image.
        String photoName = MediaFileUtils.makeImageName(null);
        CommonUtils.openCamera(this, 10, photoFile = new File(StoragePaths.getUserCheckinPath(), photoName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and cancelled edits are dropped here, so photoFile may stay set
        // without ever being used.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 2: photo preview, 5: watermark photo, 10: camera
        switch (requestCode) {
            case 2:
                ArrayList<StatusAttachment> editAttachments = (ArrayList<StatusAttachment>) AppUtils.cast(data.getSerializableExtra("sl"));
                if (editAttachments != null) {
                    int deletedPosition = data.getIntExtra("mdp", -1);
                    // The list is replaced unless nothing was deleted (mdp < 0) and the size is
                    // unchanged. With 3 attachments, a result of 3 items and mdp -1 keeps the
                    // list; a result of 2 items with mdp 1 clears it and refills it with the 2.
                    if (!(deletedPosition < 0 && attachments.size() == editAttachments.size())) {
                        attachments.clear();
                        addAttachments(editAttachments);
                    }
                }
                break;
            case 5:
                // The watermark screen returns one ImageUrl, which is added to the list as a
                // StatusAttachment.
                ImageUrl imageUrl = (ImageUrl) AppUtils.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
                if (imageUrl != null) {
                    ArrayList<StatusAttachment> newAttachments = new ArrayList<>();
                    newAttachments.add(imageUrl);
                    addAttachments(newAttachments);
                }
                break;
            case 10:
                if (photoFile != null) {
                    if (attachmentAdapter != null) {
                        // After the first capture the add icon switches to the check-in "add"
                        // drawable.
                        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin_add);
                    }
                    openWatermarkPhoto(photoFile.getAbsolutePath());
                } else {
                    ToastUtils.showToast(AppContext.getAppContext(), getString(R.string.toast_87));
                }
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button is labelled "submit"; its click handler is attached in onCreate.
        titleBar.setTopTitle(R.string.checkin_feedback_title);
        titleBar.setRightBtnText(R.string.contact_submit);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_check_in_feedback);
        initActionBar(this);

        // Must run before the listener below, because the click reads feedbackEdit, which
        // initViews assigns.
        initViews();

        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is passed on; whitespace-only input becomes empty and is rejected
                // by submitFeedback.
                submitFeedback(feedbackEdit.getText().toString().trim());
            }
        });
    }

    private void initViews() {
        attachmentAdapter = new AttachmentAdapter(this);
        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin);
        attachmentAdapter.setDataList(attachments);
        feedbackEdit = findViewById(R.id.et_feedback);
        DAFeedbackTagsView tagsView = findViewById(R.id.tags_view);

        Intent intent = getIntent();
        if (intent != null) {
            // Keys match those written by start(); type and checkinId later become feedback
            // request parameters.
            type = intent.getStringExtra("type");
            checkinId = intent.getStringExtra("checkin_id");
            List<String> tags = (List<String>) AppUtils.cast(intent.getSerializableExtra("tags"));
            tagsView.setTags(tags);
        }

        tagsView.setOnTagChangeListener(new DAFeedbackTagsView.OnTagChangeListener() {
            @Override
            public void onTagChanged(DAFeedbackTagsView view, String tag, boolean isShowViewMore) {
                // Picking a tag replaces the whole text rather than appending, and the caret moves
                // to the end.
                feedbackEdit.setText(tag);
                feedbackEdit.setSelection(feedbackEdit.getText().toString().length());
            }
        });

        captureSignHelper = new CaptureSignHelper((LinearLayout) findViewById(R.id.capture_sign_layout));
        captureSignHelper.setMaxCount(5);
        captureSignHelper
                .setItemSpacing((int) getResources()
                        .getDimension(R.dimen.common_margin_dz1));
        captureSignHelper.setEdgeMargin((int) getResources()
                .getDimension(R.dimen.common_margin_dz5));
        captureSignHelper.setAdapter(attachmentAdapter);
        captureSignHelper.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the view tag. UNKNOWN-typed items open the camera, IMAGE
                // items open the preview with request code 2, and other types are ignored.
                int position = (int) v.getTag();
                StatusAttachment attach = (StatusAttachment) attachmentAdapter.getItem(position);
                if (attach.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    launchCamera();
                } else if (attach.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CommonUtils.startPhotoFilter(MobileCheckInFeedbackActivity.this, attachments, 2, position);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Also dismisses the loading dialog that submitFeedback may have left showing if the
        // screen closes mid-request.
        captureSignHelper.release();
        captureSignHelper = null;

        NetManager.getInstance().cancelRequest(requestId);
        LoadingDialogHelper.getInstance().dismiss();
        super.onDestroy();
    }

    /**
     * The caller receives RESULT_OK on requestCode only after a successful submit, because
     * sendFeedbackRequest's success path sets it before finishing.
     */
    public static void start(Activity activity, String checkInId, String checkInType, ArrayList<String> tags, int requestCode) {
        Intent intent = new Intent(activity, MobileCheckInFeedbackActivity.class);
        intent.putExtra("type", checkInType);
        intent.putExtra("checkin_id", checkInId);
        intent.putExtra("tags", tags);
        activity.startActivityForResult(intent, requestCode);
    }

    private void submitFeedback(String feedback) {
        if (feedback == null || feedback.isEmpty()) {
            ToastUtils.showToast(this, R.string.checkin_feedback_toast_reason_empty);
            return;
        }

        // Each exit path dismisses this dialog: the success or error callbacks, or onDestroy.
        LoadingDialogHelper.getInstance().show(this, R.string.checkin_feedback_submitting);

        if (attachments.isEmpty()) {
            sendFeedbackRequest(feedback, null);
            return;
        }

        AttachmentUploadResponse uploadResponse = new AttachmentUploadResponse();
        uploadResponse.setAttachments(attachments);
        // The file type is resolved from "attendance", and the same key is also set as the
        // request's biz type.
        String fileType = IntentRouter.resolveBizType("attendance");
        SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(uploadResponse, fileType);
        ArrayList<String> localFilePaths = new ArrayList<>();
        for (StatusAttachment attachment : attachments) {
            // Each thumbUrl is uploaded as the local file path; the originals are matched and
            // deleted later in AttachmentUploadResponse.onSuccess.
            localFilePaths.add(attachment.getThumbUrl());
        }
        sendShareLocalFileRequest.setFilePaths(localFilePaths);
        sendShareLocalFileRequest.setBizType("attendance");
        requestId = NetManager.getInstance().sendRequest(sendShareLocalFileRequest);
    }

    /**
     * fileIds is null when there are no attachments; otherwise it is the comma-terminated id
     * string from joinWithComma.
     */
    private void sendFeedbackRequest(@NonNull String feedback, @Nullable String fileIds) {
        DAttendFeedbackRequest request = new DAttendFeedbackRequest(new Response.Callback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject result) {
                LoadingDialogHelper.getInstance().dismiss();
                try {
                    // Only a JSON "success" value of true counts as success. A null result shows
                    // the failure toast. A missing or non-boolean "success" makes getBoolean
                    // throw, which is only logged, so no toast appears.
                    if (result != null && result.getBoolean("success")) {
                        ToastUtils.showToast(AppContext.getAppContext(), R.string.checkin_feedback_submit_success);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(AppContext.getAppContext(), R.string.checkin_feedback_submit_fail);
                    }
                } catch (Exception e) {
                    Logger.i(TAG, e.getMessage());
                }
            }

            @Override
            protected void onError(NetworkException ex) {
                ToastUtils.showToast(AppContext.getAppContext(), R.string.checkin_feedback_submit_fail);
                LoadingDialogHelper.getInstance().dismiss();
            }

            @Override
            protected boolean isActive() {
                // Ties callbacks to the activity's validity, checked through ActivityUtils.
                return ActivityUtils.isActivityValid(MobileCheckInFeedbackActivity.this);
            }
        });
        request.setParams(type, feedback, checkinId, fileIds);
        requestId = NetManager.getInstance().sendRequest(request);
    }

    /**
     * Upload callback that bridges the file upload to the feedback request; setAttachments must be
     * called before sending so the originals can be located.
     */
    public final class AttachmentUploadResponse extends Response.Callback<List<KdFileInfo>> {
        private List<StatusAttachment> attachments;

        @Override
        protected void onSuccess(List<KdFileInfo> fileInfoList) {
            ArrayList<String> fileIds = new ArrayList<>();

            // Only originals stored under the check-in photo directory, where launchCamera writes,
            // can be matched and deleted.
            String filePath = StoragePaths.getUserCheckinPath();
            for (KdFileInfo fileInfo : fileInfoList) {
                fileIds.add(fileInfo.getFileId());
                String fileName = fileInfo.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    // remove the local original once it has been uploaded
                    String originFileUrl = findOriginalUrl(fileName, attachments, filePath);
                    if (!TextUtils.isEmpty(originFileUrl)) {
                        FileUtils2.delete(originFileUrl);
                    }
                }
            }
            // The feedback text is re-read at this point, so edits made during the upload are the
            // ones sent.
            sendFeedbackRequest(feedbackEdit.getText().toString().trim(), joinWithComma(fileIds));
        }

        @Override
        protected boolean isActive() {
            return ActivityUtils.isActivityValid(MobileCheckInFeedbackActivity.this);
        }

        @Override
        protected void onError(NetworkException ex) {
            // Attachments stay in place after a failed upload, so another submit uploads them
            // again.
            ToastUtils.showToast(AppContext.getAppContext(), R.string.checkin_feedback_submit_fail);
            LoadingDialogHelper.getInstance().dismiss();
        }

        void setAttachments(List<StatusAttachment> attachments) {
            this.attachments = attachments;
        }
    }
}
