/*
 * Collects an outdoor sign-out (location name and address, optional photos, a remark and a visit
 * type), submits it through SignOutPresenter and finishes with the outcome in
 * "mobile_newcheckin_sign_state". onCreate reads the intent, binds views, sets adapters, then
 * listeners; a missing address is filled by reverse geocoding, and the relocate button can refresh
 * it with one location request. Camera shots (request 1) go through the watermark screen (request
 * 5) before joining the shared attachments list, which the photo filter screen (request 2) may
 * replace. On submit, photos without a file id are uploaded one at a time, and then the joined ids
 * go to signOut. The presenter's callbacks end the screen with an online result (state 1), an
 * offline result (state 2) or a cancel.
 */
package com.galvonex.checkin.mobilesign;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Visit;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.util.V9LoadingDialog;
import com.sjyl.yzj.R;
import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.homepage.model.SignOutModel;
import com.galvonex.checkin.homepage.model.SignOutPresenter;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapters.VisitAdapter;

import app.checkin.AttendanceUtils;
import app.checkin.CheckInHelper;
import app.checkin.PoiItemConverter;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ImageUtils;
import app.util2.LoadingDialogHelper;
import app.util2.StringUtils;
import app.util2.TipHelper;
import app.util2.ToastUtils;

import base.AppContext;

import common.FileUtils2;
import login.LoginStateChecker;

import grid.LinearGridHelper;

import location2.LocationManager2;

import logging.Logger;

import biz.IntentRouter;

public class CheckinSignOutActivity extends SwipeBackActivity
        implements CheckinSignOutView, SignOutModel.SignOutListener, TextWatcher {

    /**
     * Position in attachments of the photo being uploaded; uploadImages recomputes it on every
     * pass.
     */
    private int uploadIndex = 0;
    /**
     * Coordinates come only from the intent (default 0) and feed reverse geocoding and signOut;
     * relocation does not change them.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Location title; while empty, both photo taking and submit are refused. Set from the intent,
     * geocoding, relocation or the manual address field.
     */
    private String featureName = "";
    private String featureDetail = "";
    private String configId = "";
    /**
     * Camera target file. It is kept in the saved instance state so request 1 can still find it if
     * the activity is recreated while the camera is open.
     */
    private File imageOutputFile;

    private LinearGridHelper signPhotoGrid;
    private ListView visitList;
    private TextView addRemarkView;

    private View fixedAddressLayout;
    private View sizeLayout;
    private EditText addressEdit, remarkEdit;
    private ImageView relocateButton;
    private AttachmentAdapter attachmentAdapter;
    private TextView remarkSizeView, locationTextView, captureSignTips;
    private TextView addressTextView;
    private VisitAdapter visitAdapter;
    private List<Visit> visits;
    private SignOutPresenter signPresenter;
    public DailyAttendPersistenceModel persistenceModel;
    private V9LoadingDialog loadingDialog;
    private boolean crmVip;
    private YZJLocation location;
    /**
     * Time in ms when the caller last located; 0 turns off the five-minute expiry check in
     * onSubmitClicked.
     */
    private long lastLocationTime;
    private String removeRecordId;
    /**
     * When true, the capture tip is shown and submit requires at least one photo.
     */
    private boolean openExtraPicture;
    /**
     * Any non-zero value hides the relocate button.
     */
    private int extraRange;
    private String newCheckinTip;

    /**
     * Reset on each submit and shared by every photo in it, so a second failure anywhere in the
     * sequence ends the upload.
     */
    private int uploadRetryCount = 0;

    /**
     * Visits are built first because setupViews hands the list to VisitAdapter. String extras that
     * are absent come back as null and replace the "" defaults; the TextUtils.isEmpty checks below
     * treat null as empty.
     */
    private void readIntentExtras() {
        buildVisits();
        Intent intent = getIntent();
        if (intent != null) {
            latitude = intent.getDoubleExtra("mobile_sign_latitude", 0);
            longitude = intent.getDoubleExtra("mobile_sign_longitude", 0);
            featureName = intent.getStringExtra("mobile_sign_feature");
            featureDetail = intent.getStringExtra("mobile_sign_featuredetail");
            configId = intent.getStringExtra("mobile_sign_newcheckin_configid");
            crmVip = intent.getBooleanExtra("mobile_sign_newcheckin_crmvip", false);
            removeRecordId = intent.getStringExtra("mobile_remove_record_id");
            openExtraPicture = intent.getBooleanExtra("mobile_sign_open_extra_picture", false);
            extraRange = intent.getIntExtra("mobile_sign_extra_range", 0);
            lastLocationTime = intent.getLongExtra("mobile_sign_lastlocationtime", 0);
            newCheckinTip = intent.getStringExtra("mobile_sign_newcheckin_tip");

            // May stay null when the extra is missing; it is passed unchanged to signOut.
            location = AppUtils.cast(intent.getSerializableExtra("mobile_sign_extra_location"));
        }

        // The activity registers itself as the presenter's listener, so onSignOutSuccess,
        // onSignOutFailed, onCrmVipResult and onCheckSetting arrive here.
        signPresenter = new SignOutPresenter(this);
        persistenceModel = new DailyAttendPersistenceModel(this);
        signPresenter.setListener(this);
    }

    /**
     * Must run after setContentView and before setupViews, which uses every field assigned here.
     */
    private void bindViews() {
        fixedAddressLayout = findViewById(R.id.rl_fixed_address);
        addressEdit = findViewById(R.id.et_input_address);
        addressTextView = findViewById(R.id.tv_add_remark_address);
        locationTextView = findViewById(R.id.tv_add_remark_location);
        relocateButton = findViewById(R.id.iv_sign_relocation);
        captureSignTips = findViewById(R.id.tv_capture_sign_tips);

        remarkEdit = findViewById(R.id.add_remark_et_remark);
        remarkSizeView = findViewById(R.id.tv_add_remark_size);
        LinearLayout layout = findViewById(R.id.capture_sign_layout);
        sizeLayout = findViewById(R.id.layout_addremark_size);
        signPhotoGrid = new LinearGridHelper(layout);
        addRemarkView = findViewById(R.id.tv_addremark);
        visitList = findViewById(R.id.lv_visit);
        relocateButton.setOnClickListener(relocateClickListener);

    }

    private void bindListeners() {
        signPhotoGrid.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each grid cell's tag holds its index in the attachment adapter.
                int index = (Integer) v.getTag();
                if (TextUtils.isEmpty(featureName)) {
                    ToastUtils.showToast(CheckinSignOutActivity.this,
                            R.string.tip_please_input_sign_out_location);
                    return;
                }
                StatusAttachment a = (StatusAttachment) attachmentAdapter.getItem(index);
                // An UNKNOWN item is the add-photo cell and opens the camera. An IMAGE item opens
                // the photo filter on the whole list with request code 2, and its answer arrives
                // in onActivityResult case 2.
                if (a.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    takePhoto(getString(R.string.checkin_sign_add_remark_camera_tip));
                } else if (a.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CommonUtils.startPhotoFilter(CheckinSignOutActivity.this, attachments, 2,
                            index);
                }
            }
        });
        visitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: the tapped visit toggles, and all others are unchecked.
                // Tapping the checked one again leaves none checked, which is what getCheckedVisit
                // later reports.
                for (int i = 0; i < visits.size(); i++) {
                    Visit v = visits.get(i);
                    if (position == i) {
                        v.setIsCheck(!v.isCheck());
                        HashMap<String, String> map = new HashMap<>();
                        map.put(v.getTitle(), v.isCheck() ? AppUtils
                                .getString2(R.string.choose) : AppUtils
                                .getString2(R.string.cancel));
                    } else {
                        v.setIsCheck(false);
                    }
                }
                visitAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupViews() {
        // Chooses between the fixed address and the manual input before fetchFeatureName can
        // update it asynchronously.
        updateAddressViews();

        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        visitAdapter = new VisitAdapter(getApplicationContext(), visits);

        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin);
        // addAttachments notifies this adapter after changing the attachments list.
        attachmentAdapter.setAttachments(attachments);

        signPhotoGrid.setColumnCount(5);
        signPhotoGrid.setHorizontalSpacing((int) getResources()
                .getDimension(R.dimen.common_margin_dz1));
        signPhotoGrid.setVerticalSpacing((int) getResources()
                .getDimension(R.dimen.common_margin_dz5));
        signPhotoGrid.setAdapter(attachmentAdapter);

        visitList.setAdapter(visitAdapter);

        // INVISIBLE keeps the layout space; onResume or onCrmVipResult make these visible for CRM
        // VIP users.
        addRemarkView.setVisibility(View.INVISIBLE);
        visitList.setVisibility(View.INVISIBLE);

        captureSignTips.setVisibility(openExtraPicture ? View.VISIBLE : View.GONE);
        relocateButton.setVisibility(extraRange != 0 ? View.GONE : View.VISIBLE);

        fetchFeatureName();

        if (!TextUtils.isEmpty(newCheckinTip)) {
            ToastUtils.showText(this, newCheckinTip);
        }
    }

    private void fetchFeatureName() {
        // Geocodes only when no name arrived in the intent. The result is applied only if it has a
        // non-empty feature name, and updateAddressViews then shows the fixed layout only if the
        // address is also non-empty.
        if (TextUtils.isEmpty(featureName)) {
            PoiItemConverter.queryAddress(this, 2000, new LatLng(latitude, longitude),
                    new PoiItemConverter.Callback() {
                        @Override
                        public void onResult(YZJLocation poiItem, LatLng latLng) {
                            if (poiItem != null
                                    && !TextUtils.isEmpty(poiItem.getFeatureName())) {
                                featureName = poiItem.getFeatureName();
                                featureDetail = poiItem.getAddress();
                                updateAddressViews();
                            }
                        }
                    });
        }
    }

    View.OnClickListener relocateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            relocate();
        }
    };

    /**
     * Two visit options: customer follow-up first, then shop tour. The type strings travel with
     * the checked visit in the result intent.
     */
    private void buildVisits() {
        visits = new ArrayList<>();
        Visit shopVisit = new Visit();
        shopVisit.setTitle(getString(R.string.checkin_sign_add_remark_shop_tour));
        shopVisit.setType("LOOK_STORE");
        Visit visit = new Visit();
        visit.setTitle(getString(R.string.checkin_sign_add_remark_customer_follow_up));
        visit.setType("CUSTOMER_VISIT");
        visits.add(visit);
        visits.add(shopVisit);
    }

    /**
     * The one list of photos on screen. It is appended by addAttachments, replaced in case 2, and
     * read by the upload and submit steps.
     */
    ArrayList<StatusAttachment> attachments = new ArrayList<>();

    /**
     * Appends, then redraws the grid and the estimated-size label.
     */
    private void addAttachments(ArrayList<StatusAttachment> attas) {
        attachments.addAll(attas);
        attachmentAdapter.notifyDataSetChanged();
        refreshSizeView();
    }

    private void showSignOutFailure() {
        // The message depends on connectivity, but either way the screen closes as canceled.
        if (!LoginStateChecker.isNetworkConnected()) {
            ToastUtils.showText(AppContext.get(),
                    AppUtils.getString2(R.string.mobilesign_hasnot_network));
        } else {
            ToastUtils.showText(AppContext.get(),
                    AppUtils.getString2(R.string.mobile_signout_failed));
        }
        finishCanceled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; canceled camera, filter or watermark screens leave the state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (imageOutputFile != null) {
                        if (attachmentAdapter != null) {
                            // After the first capture, the add cell switches to the "add" icon
                            // variant.
                            attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin_add);
                        }
                        String path = imageOutputFile.getAbsolutePath();
                        long length = imageOutputFile.length();
                        // If the file is missing or under 1000 bytes and the camera returned a
                        // "data" bitmap, that bitmap is written to the path instead. The watermark
                        // screen opens either way.
                        if ((!imageOutputFile.exists() || length < 1000) && data != null
                                && data.hasExtra("data")) {
                            Bitmap bitmap = data.getParcelableExtra("data");
                            if (bitmap != null && bitmap.getByteCount() > 0) {
                                ImageUtils.saveBitmap(bitmap, path);
                            }
                        }
                        openWatermarkPhoto(path);
                    } else {
                        ToastUtils.showText(this,
                                AppUtils.getString2(R.string.checkin_sign_add_remark_toast_1));
                    }
                    break;
                case 2:
                    // 图片选择
                    ArrayList<StatusAttachment> attas = AppUtils
                            .cast(data.getSerializableExtra("sl"));
                    if (attas != null) {
                        int delPosition = data.getIntExtra("mdp", -1);
                        // With no deletion position ("mdp" is -1) and the same count, the list is
                        // left alone. Otherwise it is replaced wholesale by the returned one.
                        if (delPosition < 0 && attachments.size() == attas.size()) {

                        } else {
                            attachments.clear();
                            addAttachments(attas);
                        }
                    }
                    break;
                case 5:
                    // 添加水印后的照片
                    ImageUrl watermarkPhoto = AppUtils
                            .cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
                    // The watermarked photo is appended and becomes eligible for upload.
                    if (watermarkPhoto != null) {
                        ArrayList<StatusAttachment> array = new ArrayList<StatusAttachment>();
                        array.add(watermarkPhoto);
                        addAttachments(array);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: readIntentExtras sets the data, bindViews the views, setupViews the
        // adapters (which need both), and bindListeners the click handlers on the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_signout);
        initActionBar(this);
        readIntentExtras();
        bindViews();
        setupViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // The grid helper is released and nulled, and the shared LocationManager2 client is
        // stopped with the screen.
        signPhotoGrid.release();
        signPhotoGrid = null;
        LocationManager2.getInstance().stopClient();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera target so a recreated activity can finish case 1.
        Serializable s = savedInstanceState
                .getSerializable("mobilecheckinaddremarkimgoutputkey");
        if (s != null) {
            imageOutputFile = (File) s;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the visit section when the caller already flagged a CRM VIP; the presenter can
        // also enable it via onCrmVipResult.
        if (crmVip) {
            visitList.setVisibility(View.VISIBLE);
            addRemarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (imageOutputFile != null) {
            savedInstanceState.putSerializable("mobilecheckinaddremarkimgoutputkey",
                    imageOutputFile);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    private void openCameraPhoto() {
        // Each capture gets a fresh file name under the user check-in path; request code 1 routes
        // the result to case 1.
        imageOutputFile = new File(StoragePaths.getUserCheckinPath(),
                MediaFileUtils.makeImageName(null));
        CommonUtils.openCamera(this, 1, imageOutputFile);
    }

    private void takePhoto(String content) {
        openCameraPhoto();
        TipHelper.setTip(content);
    }

    /**
     * Only photos that already have a file id are handled. Depending on the photo cache setting,
     * each local original is either deleted or cached. An empty list does nothing.
     */
    private void cacheAttachments(List<StatusAttachment> attachments) {
        if (!AppUtils.isCollectionEmpty(attachments)) {
            for (StatusAttachment attachment : attachments) {
                if (TextUtils.isEmpty(attachment.getFileId())) {
                    continue;
                }
                if (!CheckInHelper.isPhotoCacheEnabled()) {
                    FileUtils2.deleteFile(attachment.getOriginalUrl());
                } else {
                    CheckInHelper.cachePhoto(attachment.getOriginalUrl(), true);
                }
            }

        }
    }

    public void relocate() {
        // Without a network, only a toast is shown and no request is made.
        if (!AttendanceUtils.isNetworkAvailable()) {
            ToastUtils.showText(this, getString(R.string.ext_159));
            return;
        }

        loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(getString(R.string.ext_160));
        // Touching outside does not close the dialog. Cancelling with back only dismisses it, and
        // the location request keeps running; its callbacks check isShowing before dismissing.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        requestLocation();
    }

    private void requestLocation() {
        LocationConfig config = LocationConfig.getDefaultOnce();
        config.setCheckGlobalLocPerm(true);
        LocationManager2.getInstance()
                .locateOnce(new OnceLocationListener() {
                    @Override
                    public void onReceivedOnceLocation(int reqId, LocationConfig config, YZJLocation amapLocation) {
                        // Callbacks that arrive after the screen began finishing are dropped so
                        // views are not touched.
                        if (ActivityUtils.isFinishing(CheckinSignOutActivity.this)) {
                            return;
                        }
                        Logger.log("SignOutActivity", amapLocation.toString());

                        location = amapLocation;
                        // Name and address are replaced only by non-empty values, so a partial
                        // result keeps the older text for the missing part.
                        if (!TextUtils.isEmpty(amapLocation.getFeatureName())) {
                            featureName = amapLocation.getFeatureName();
                            locationTextView.setText(featureName);
                        }
                        if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                            featureDetail = amapLocation.getAddress();
                            addressTextView.setText(featureDetail);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(int reqId, LocationConfig config, int errorCode, String errorMsg) {
                        if (ActivityUtils.isFinishing(CheckinSignOutActivity.this)) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void uploadImages() {
        ArrayList<String> pics = new ArrayList<String>();
        uploadIndex = 0;
        // Stops at the first attachment without a file id, so uploadIndex is that attachment's
        // position. Example: [A with id, B without, C without] gives pics = [B's thumb path] and
        // uploadIndex 1. After B gets an id, the next pass finds C at index 2.
        for (StatusAttachment attachment : attachments) {
            if (TextUtils.isEmpty(attachment.getFileId())) {
                pics.add(attachment.getThumbUrl());
                break;
            } else {
                uploadIndex++;
            }
        }

        // One file per request; the thumbnail path is the file sent.
        if (pics.size() > 0) {
            String message = IntentRouter.resolve("attendance");

            SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                    new Response.Callback<List<KdFileInfo>>() {
                        @Override
                        protected void onFail(NetworkException networkException) {
                            // The first failure retries the same photo. A second failure counts
                            // even if it is on a later photo: with one failure on B and one on C
                            // the count is 2, and the upload stops with a toast while the screen
                            // stays open.
                            uploadRetryCount++;
                            if (uploadRetryCount > 1) {
                                showUploadFailed();
                            } else {
                                uploadImages();
                            }
                        }

                        @Override
                        protected void onSuccess(List<KdFileInfo> result) {
                            // A success is used only if it returns at least one file info and the
                            // index is still in range. The first file id is stored and the next
                            // pass continues; any other success counts as a failure.
                            if (CheckInHelper.isNotEmpty(result)) {
                                if (attachments != null && attachments.size() > uploadIndex) {
                                    StatusAttachment attachment = attachments.get(uploadIndex);
                                    attachment.setFileId(result.get(0).getFileId());
                                    uploadImages();
                                    return;
                                }
                            }
                            uploadRetryCount++;
                            if (uploadRetryCount > 1) {
                                showUploadFailed();
                            } else {
                                uploadImages();
                            }
                        }
                    }, message);
            request.setFilePaths(pics);
            request.setTag(request.toString());
            request.setBizType("attendance");
            Logger.log("checkin", "send share local file request: filePath:" + pics);
            NetManager.getInstance().sendRequest(request);
        } else {
            // The loading dialog is shown before uploads only when photos exist, so it is
            // dismissed only then before signing out.
            if (attachments.size() > 0) {
                LoadingDialogHelper.getInstance().dismiss();
            }
            submitWithoutPhotos();
        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_type_outer);
        titleBar.setRightBtnText(AppUtils.getString2(
                R.string.act_mobile_sign_add_remark_btn_remark_confirm_text));
        titleBar.setRightBtnStatus(0);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        titleBar.setSystemStatusBg(this);
        // The right title button is the submit button.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked();
            }
        });
    }

    private void updateAddressViews() {
        // If either the name or the address is missing, the manual field is shown and this
        // activity's TextWatcher copies the typed text into featureName. Otherwise both texts
        // appear read-only.
        if (TextUtils.isEmpty(featureName) || TextUtils.isEmpty(featureDetail)) {
            addressEdit.setVisibility(View.VISIBLE);
            addressEdit.addTextChangedListener(this);
            fixedAddressLayout.setVisibility(View.GONE);
        } else {
            fixedAddressLayout.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.GONE);
            locationTextView.setText(featureName);
            addressTextView.setText(featureDetail);
        }
    }

    private void refreshSizeView() {
        // The label shows 60% of the summed attachment sizes. Example: sizes 400000 and 600000
        // give 1000000 * 0.6 = 600000, which is then formatted. With no photos the label is
        // hidden.
        if (attachments != null && !attachments.isEmpty()) {
            long size = 0L;
            for (int i = 0; i < attachments.size(); i++) {
                size = size + attachments.get(i).getSize();
            }

            String str = StringUtils.formatFileSize((long) (size * 0.6));
            remarkSizeView.setText(getString(
                    R.string.checkin_sign_add_remark_add_pic_size, str));
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.GONE);
        }
    }

    private void onSubmitClicked() {
        // 300000 ms is five minutes. If more has passed since the caller's location fix, the
        // screen returns state 3 so the caller can locate again, and nothing is submitted.
        if (lastLocationTime != 0 && System.currentTimeMillis() - lastLocationTime > 300000) {
            ToastUtils.showText(AppContext.get(), AppUtils.getString2(R.string.mobilesign_relocate));
            Logger.log("checkin", "点击外勤打卡按钮，发起提交失败 页面超时.");
            finishRelocate();
            return;
        }

        if (TextUtils.isEmpty(featureName)) {
            ToastUtils.showToast(this, R.string.tip_please_input_sign_out_location);
            return;
        }

        if (!AttendanceUtils.isNetworkAvailable()) {
            ToastUtils.showToastWithDuration(this, R.string.checkin_pic_upload_failed_notnetwork, 0);
            return;
        }

        Logger.log("checkin", "点击外勤打卡按钮，发起提交.");

        // With the extra-picture option, photos are mandatory. Without it, photos are optional,
        // and with none the sign-out is sent at once with an empty photo id string.
        if (openExtraPicture) {
            if (attachments.size() == 0) {
                ToastUtils.showToastWithDuration(this, R.string.checkout_take_photo_tip, 0);
            } else {
                if (!ActivityUtils.isFinishing(this)) {
                    LoadingDialogHelper.getInstance()
                            .show(this, AppContext.get().getString(R.string.checkin_pic_upload_solving));
                }
                uploadRetryCount = 0;
                uploadImages();
            }
        } else {
            if (attachments.size() > 0) {
                if (!ActivityUtils.isFinishing(this)) {
                    LoadingDialogHelper.getInstance()
                            .show(this, AppContext.get().getString(R.string.checkin_pic_upload_solving));
                }
                uploadRetryCount = 0;
                uploadImages();
            } else {
                String remark = remarkEdit.getText().toString().trim();
                // A remark with no text is sent as an empty string.
                if (!StringUtils.hasText(remark)) remark = "";

                signPresenter.signOut(removeRecordId,
                        latitude,
                        longitude,
                        "",
                        featureName,
                        featureDetail,
                        remark,
                        configId,
                        location);
            }
        }

    }

    /**
     * Closes the upload dialog but leaves the activity open so the user can submit again.
     */
    private void showUploadFailed() {
        LoadingDialogHelper.getInstance().dismiss();
        ToastUtils.showToast(AppContext.get(), R.string.checkin_pic_upload_failed);
    }

    /**
     * State 2 hands the values from the failure callback back to the caller, flagged offline,
     * together with the checked visit.
     */
    private void returnOfflineResult(String failRecordId,
                                     String location,
                                     String realFeatureDesc,
                                     String photoIds,
                                     String configId,
                                     String token,
                                     long signTime) {
        Intent intent = new Intent();
        intent.putExtra("mobile_newcheckin_sign_state", 2);
        intent.putExtra("mobile_sign_feature", location);
        intent.putExtra("mobile_sign_featuredetail", realFeatureDesc);
        intent.putExtra("mobile_sign_newcheckin_configid", configId);
        intent.putExtra("mobile_sign_newcheckin_photoids", photoIds);
        intent.putExtra("mobile_sign_newcheckin_token", token);
        intent.putExtra("mobile_sign_newcheckin_time", signTime);
        intent.putExtra("mobile_sign_newcheckin_offline", true);
        intent.putExtra("mobile_sign_failrecordid", failRecordId);
        intent.putExtra("mobile_sign_visit", visitAdapter.getCheckedVisit());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The result is canceled with an empty intent and no state value.
     */
    private void finishCanceled() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * State 1 carries the server bean and the checked visit.
     */
    private void returnSignResult(DAttendNetWrapBean bean) {
        Intent intent = new Intent();
        intent.putExtra("mobile_newcheckin_sign_state", 1);
        intent.putExtra("mobile_newcheckin_sign_bean", bean);
        intent.putExtra("mobile_sign_visit", visitAdapter.getCheckedVisit());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * State 3 carries no data besides the state.
     */
    private void finishRelocate() {
        Intent intent = new Intent();
        intent.putExtra("mobile_newcheckin_sign_state", 3);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Runs once every attachment has a file id. The ids are joined with a trailing comma, e.g.
     * "f1,f2," (or "" when there are none). Local files are cached or deleted before signOut.
     */
    private void submitWithoutPhotos() {
        String remark = remarkEdit.getText().toString().trim();
        if (!StringUtils.hasText(remark)) remark = "";
        StringBuilder fileIds = new StringBuilder();
        for (StatusAttachment a : attachments) {
            fileIds.append(a.getFileId()).append(",");
        }

        cacheAttachments(attachments);
        signPresenter.signOut(removeRecordId,
                latitude,
                longitude,
                fileIds.toString(),
                featureName,
                featureDetail,
                remark,
                configId,
                location);
    }

    private void openWatermarkPhoto(String path) {
        // The rotation is read from the saved file and attached to the ImageUrl. The current
        // location label is passed to the watermark screen, whose result returns on request code
        // 5.
        int rotateDegree = ImageUtils.getRotateDegree(path);

        ImageUrl url = new ImageUrl(path);
        url.setThumbUrl(path);
        url.setRotateDegree(rotateDegree);

        DAttendPhotoWaterMarkActivity.launch(this,
                200,
                locationTextView.getText().toString(),
                url,
                5);
    }


    @Override
    public void onSignOutSuccess(DAttendNetWrapBean data) {
        returnSignResult(data);
    }

    @Override
    public void onSignOutFailed(int errorCode,
                   String errMsg,
                   double longitude,
                   double latitude,
                   String failRecordId,
                   String location,
                   String realFeatureDesc,
                   String photoIds,
                   String configIds,
                   String token,
                   long signTime) {

        // This error code shows the time-wrong toast and closes as canceled, whether or not a
        // token came back.
        if (1006 == errorCode) {
            ToastUtils.showToast(AppContext.get(), R.string.mobilesign_time_wrong);
            finishCanceled();
            return;
        }

        // A non-empty token turns the failure into an offline result (state 2). Without one, a
        // failure toast is shown and the screen is canceled.
        if (!TextUtils.isEmpty(token)) {
            returnOfflineResult(failRecordId,
                    location,
                    realFeatureDesc,
                    photoIds,
                    configIds,
                    token,
                    signTime);
        } else {
            showSignOutFailure();
        }
    }

    @Override
    public void onCrmVipResult(boolean isCrmVip) {
        // Only enables the visit section; a false result never hides one already shown.
        if (isCrmVip) {
            visitList.setVisibility(View.VISIBLE);
            addRemarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckSetting() {
        AttendanceUtils.checkSetting(CheckinSignOutActivity.this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Updates featureName only while the manual field is shown, trimmed. Clearing the field
        // empties featureName, which blocks both photo taking and submit.
        if (addressEdit.getVisibility() == View.VISIBLE) {
            featureName = s.toString().trim();
        }
    }

}
