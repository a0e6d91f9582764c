/*
 * Lets the signed-in user view and edit their name card: photo, display name, company, department,
 * job title and phone. On create it fetches the card from the server, and if that fails it shows
 * cached values from Me. Photo, company, job title and phone edits go through other activities,
 * which report back via onActivityResult and update the labels or the photo path. Saving uploads
 * any new local photo first and then sends the card. The label texts are the values sent, so
 * whatever is shown is what gets saved. A display-name change is sent on its own request as soon
 * as it is confirmed.
 */
package com.galvonex.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.sjyl.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.contact.request.SaveCustomCardRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import image.ImageLoader;

import biz.IntentRouter;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.LoadingDialogHelper;
import common.MediaUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

/**
 * 编辑我的名片
 */
public class EditMyNameCardActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView personPictureView;
    //头像按钮，群名称按钮
    private ImageView headPictureView, groupNameView;

    private TextView personNameView;
    private CommonListItem companyItem, departmentItem, jobTitleItem, phoneItem, emailItem;

    /**
     * Absolute path of the cropped photo, set only after a successful crop; when set, saving
     * uploads it and showPersonInfo prefers it over the remote picture.
     */
    private String localPicturePath;

    /**
     * Becomes true once the save button is tapped, whatever the save outcome; exitEditor then
     * returns RESULT_OK to the caller.
     */
    private boolean hasChanges = false;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each code
     * must be distinct.
     */
    public final int REQUEST_CAMERA = 10;
    public final int REQUEST_PICK_PICTURE = 11;
    public final int REQUEST_CROP = 12;
    public final int REQUEST_COMPANY = 13;
    public final int REQUEST_JOB_TITLE = 14;
    public final int REQUEST_PHONE = 15;

    /**
     * Last card returned by the server, or null if the fetch failed or returned nothing;
     * saveNameCard uses its picId as the fallback picture.
     */
    private PersonInfo personInfo;
    /**
     * Team id sent as selectEid on save; it starts from the fetched card and is replaced when a
     * company is picked.
     */
    private String selectEid;

    /**
     * Back arrow leaves through exitEditor; the right button saves.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.contact_edit_namecard_title));
        titleBar.setRightBtnText(getString(R.string.contact_edit_namecard_save));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditor();
            }
        });
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanges = true;
                // Saving does not close the screen; the loading dialog is dismissed in
                // saveNameCard's callbacks.
                uploadPhotoAndSave(localPicturePath);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_mynamecard);
        initActionBar(this);
        // Views must be bound before loadCardInfo, because its callback writes into them.
        initViews();
        loadCardInfo();
    }

    /**
     * Target file for the current camera shot or crop output; it is replaced by each
     * createImageFile call.
     */
    File photoFile;

    /**
     * Builds a unique jpg name in the image directory but creates nothing on disk, only sets
     * photoFile.
     */
    public void createImageFile() {
        Date now = new Date(System.currentTimeMillis());
        // Quoting IMG makes it literal, giving names like IMG_<date>_<time>_0.jpg.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String dir = AppFilePaths.getImagePath();
        File file = null;
        // Tries suffixes _0 to _99 with the same timestamp and stops at the first name not on
        // disk. For example, if _0 and _1 exist, _2 is used.
        for (int i = 0; i < 100; i++) {
            String suffix = "_" + i;
            file = new File(dir, format.format(now) + suffix + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        photoFile = file;
    }

    /**
     * photoFile must be set before launching, since the camera writes into it and startPhotoCrop
     * reads it back.
     */
    private void openCamera() {
        createImageFile();
        CommonUtils.openCamera(this, REQUEST_CAMERA, photoFile);
    }

    /**
     * Lets the media scanner index the new photo before it is handed to the crop activity.
     */
    private void notifyMediaScanner(File file) {
        if (file == null) {
            return;
        }
        MediaUtils.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Camera result: on success the shot in photoFile goes straight to cropping.
            case REQUEST_CAMERA: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                startPhotoCrop();
            }
            break;
            case REQUEST_PICK_PICTURE: {
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                // A fresh photoFile becomes the crop output, and the picked content URI is the
                // crop input.
                createImageFile();
                pickedImageUri = data.getData();
                Intent mIntent = CommonUtils.createCropIntent(getApplicationContext(), photoFile, pickedImageUri, false);
                startActivityForResult(mIntent, REQUEST_CROP);
            }
            break;
            // Crop result: the crop output in photoFile becomes the pending local picture and is
            // shown at once, but nothing is uploaded until save.
            case REQUEST_CROP: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (photoFile != null) {
                    String path = photoFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(path)) {
                        localPicturePath = path;
                        ImageLoader.loadLocalImage(this, path, personPictureView, R.drawable.common_img_people, true);
                    }
                }
            }
            break;
            // Company picker returns a PersonTeamInfo under the intent_result_back_teaminfo extra.
            // Its eid replaces selectEid even when the names are empty.
            case REQUEST_COMPANY:
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                PersonTeamInfo info = (PersonTeamInfo) data
                        .getSerializableExtra("intent_result_back_teaminfo");
                if (info == null) {
                    return;
                }
                String companyname = info.getCompanyName();
                String department = info.getDepartment();
                selectEid = info.geteId();
                // Empty names show the navorg_unsetting label, which saveNameCard turns back into
                // "" when sending.
                if (!TextUtils.isEmpty(companyname)) {
                    companyItem.getSingleHolder().setRightText(companyname);
                } else {
                    companyItem.getSingleHolder().setRightText(getString(R.string.navorg_unsetting));
                }
                if (!TextUtils.isEmpty(department)) {
                    departmentItem.getSingleHolder().setRightText(department);
                } else {
                    departmentItem.getSingleHolder().setRightText(getString(R.string.navorg_unsetting));
                }
                break;
            case REQUEST_JOB_TITLE:
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                // The job editor returns the text under intent_job_result; it is only shown here
                // and is sent on the next save.
                String job = data.getStringExtra("intent_job_result");
                if (!TextUtils.isEmpty(job)) {
                    jobTitleItem.getSingleHolder().setRightText(job);
                } else {
                    jobTitleItem.getSingleHolder().setRightText(getString(R.string.navorg_unsetting));
                }
                break;
            // The phone screen's result is ignored; the card is always fetched again so the phone
            // shown comes from the server.
            case REQUEST_PHONE:
                loadCardInfo();
                break;
            default:
                break;
        }
    }

    private Uri pickedImageUri = null;

    /**
     * Turns the camera shot in photoFile into a crop request for REQUEST_CROP.
     */
    private void startPhotoCrop() {
        notifyMediaScanner(photoFile);
        Intent intent;
        // Above API 23 the same file is both crop input (shared through the FileProvider
        // authority) and crop output.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.sjyl.yzj.fileprovider", photoFile);
            intent = CommonUtils.createCropIntent(getApplicationContext(), photoFile, contentUri, true);
        } else {
            File outputImagePath = new File(photoFile.getAbsolutePath() + ".tmp");
            photoFile.renameTo(outputImagePath);
            createImageFile();
            Uri imageUri = Uri.fromFile(outputImagePath);
            intent = CommonUtils.createCropIntent(this, photoFile, imageUri, true);
        }
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onBackPressed() {
        // exitEditor sets the result when hasChanges is true, and finishes.
        EditMyNameCardActivity.this.exitEditor();
    }

    /**
     * Routes taps from the views registered in initViews; the department and email items have no
     * listener and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_head_picture:
                showPictureChoiceDialog(this);
                break;
            case R.id.edit_group_name:
                showNameEditDialog();
                break;
            case R.id.layout_namecard_company:
                Intent intent = new Intent();
                intent.setClass(this, ShowCurrentPersonCompanyListActivity.class);
                // Passes the currently shown company text so the picker can mark it.
                intent.putExtra("intent_from_current_companyname", companyItem.getSingleHolder().getRightText());
                startActivityForResult(intent, REQUEST_COMPANY);
                break;
            case R.id.layout_namecard_jobtitle:
                openJobEditor();
                break;
            case R.id.layout_namecard_phone:
                openReplacePhone();
                break;
        }
    }

    private void openReplacePhone() {
        Intent intent = new Intent(this, MobileBindReplacePhoneActivity.class);
        intent.putExtra("MobileBindPhoneNumber", phoneItem.getSingleHolder().getRightText());
        startActivityForResult(intent, REQUEST_PHONE);
    }

    private void openJobEditor() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        intent.putExtra("extra_setjob", jobTitleItem.getSingleHolder().getRightText());
        // Asks the job editor only to return its result; the value is saved later with the card.
        intent.putExtra("intent_only_need_result", true);
        startActivityForResult(intent, REQUEST_JOB_TITLE);
    }

    /**
     * The generic findViewById infers the target type for the list items and the photo view; the
     * other three views are cast explicitly.
     */
    private void initViews() {
        personPictureView = findViewById(R.id.im_setting_person_picture);
        headPictureView = (ImageView) findViewById(R.id.edit_head_picture);
        groupNameView = (ImageView) findViewById(R.id.edit_group_name);
        companyItem = findViewById(R.id.layout_namecard_company);
        departmentItem = findViewById(R.id.layout_namecard_department);
        jobTitleItem = findViewById(R.id.layout_namecard_jobtitle);
        phoneItem = findViewById(R.id.layout_namecard_phone);
        personNameView = (TextView) findViewById(R.id.tv_setting_person_name);
        emailItem = findViewById(R.id.layout_namecard_email);

        headPictureView.setOnClickListener(this);
        groupNameView.setOnClickListener(this);
        companyItem.setOnClickListener(this);
        jobTitleItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);

        // Department and email are read-only here, so their arrows are hidden but still take up
        // space.
        departmentItem.getSingleHolder().setArrowVisibility(View.INVISIBLE);
        emailItem.getSingleHolder().setArrowVisibility(View.INVISIBLE);
    }

    /**
     * Fills the views from a fetched card, or from Me when info is null.
     */
    private void showPersonInfo(PersonInfo info) {
        if (info == null) {
            // The fallback shows Me's raw fields with no navorg_unsetting substitution, so empty
            // fields show blank. If Me.get() is also null, the views keep their layout defaults.
            if (Me.get() != null) {
                ImageLoader.loadImage(this, Me.get().photoUrl, personPictureView, R.drawable.common_img_people);
                personNameView.setText(StringUtils.isEmpty(Me.get().name) ? Me.get().defaultPhone : Me.get().name);

                companyItem.getSingleHolder().setRightText(Me.get().getCurrentCompanyName());
                departmentItem.getSingleHolder().setRightText(Me.get().department);
                jobTitleItem.getSingleHolder().setRightText(Me.get().jobTitle);
                phoneItem.getSingleHolder().setRightText(Me.get().defaultPhone);
                emailItem.getSingleHolder().setRightText(Me.get().email);
            }
            return;
        }

        // A locally cropped photo that is not yet saved wins over the server picture, so reloading
        // after a phone change keeps it visible.
        if (!TextUtils.isEmpty(localPicturePath)) {
            ImageLoader.loadImage(this, localPicturePath, personPictureView, R.drawable.common_img_people);
        } else {
            ImageLoader.loadImage(this, YzjRemoteUrlAssembler.getDownloadUrl(info.picId, YzjRemoteUrlAssembler.DownloadType.NONE, "xuntong"), personPictureView, R.drawable.common_img_people);
        }
        personNameView.setText(StringUtils.isEmpty(info.name) ? info.defaultPhone : info.name);

        // Empty fields show the navorg_unsetting label, for example an empty jobTitle shows that
        // label and is sent back as "" on save.
        companyItem.getSingleHolder().setRightText(TextUtils.isEmpty(info.eName) ? getString(R.string.navorg_unsetting) : info.eName);
        departmentItem.getSingleHolder().setRightText(TextUtils.isEmpty(info.department) ? getString(R.string.navorg_unsetting) : info.department);
        jobTitleItem.getSingleHolder().setRightText(TextUtils.isEmpty(info.jobTitle) ? getString(R.string.navorg_unsetting) : info.jobTitle);
        phoneItem.getSingleHolder().setRightText(TextUtils.isEmpty(info.defaultPhone) ? getString(R.string.navorg_unsetting) : info.defaultPhone);
        // The phone arrow is hidden only when a server card is shown, even though the phone row
        // stays clickable.
        phoneItem.getSingleHolder().setArrowVisibility(View.INVISIBLE);
        emailItem.getSingleHolder().setRightText(TextUtils.isEmpty(info.email) ? getString(R.string.navorg_unsetting) : info.email);
    }

    /**
     * Fetches the card asynchronously; both callbacks end in showPersonInfo, so the screen is
     * filled either way.
     */
    private void loadCardInfo() {
        GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(new Response.Callback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo result) {
                personInfo = result;
                if (personInfo != null) {
                    // selectEid is taken from the card only when one arrived, so a later company
                    // pick made before the reload returns is overwritten.
                    selectEid = personInfo.selectEid;
                }
                showPersonInfo(personInfo);
            }

            @Override
            protected void onFail(NetworkException exception) {

                // On failure personInfo keeps its previous value while the views fall back to Me.
                showPersonInfo(null);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Sends the card built from the current label texts, with picId as the picture.
     */
    private void saveNameCard(String picId) {
        // An empty picId keeps the existing picture. It uses the card's picId, or Me's photoId if
        // no card was loaded; if neither is available it stays empty.
        if (TextUtils.isEmpty(picId)) {
            if (personInfo != null) {
                picId = personInfo.picId;
            } else if (Me.get() != null) {
                picId = Me.get().photoId;
            }
        }

        // Both callbacks dismiss the loading dialog that uploadPhotoAndSave opened, and the screen
        // stays open either way.
        SaveCustomCardRequest request = new SaveCustomCardRequest(new Response.Callback<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialogHelper.getInstance().dismissLoading();
                ToastUtils.showToast(EditMyNameCardActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                LoadingDialogHelper.getInstance().dismissLoading();
                ToastUtils.showToast(EditMyNameCardActivity.this, getString(R.string.contact_edit_extperson_save_cardinfo_success));

            }
        });
        String companyStr = companyItem.getSingleHolder().getRightText();
        String departmentStr = departmentItem.getSingleHolder().getRightText();
        String jobTitle = jobTitleItem.getSingleHolder().getRightText();
        // Only empty text or text equal to navorg_unsetting is sent as ""; any other
        // label text is sent as it is.
        if (TextUtils.isEmpty(companyStr)
                || companyStr.equals(getString(R.string.navorg_unsetting))) {
            companyStr = "";
        }
        if (TextUtils.isEmpty(departmentStr)
                || departmentStr.equals(getString(R.string.navorg_unsetting))) {
            departmentStr = "";
        }
        if (TextUtils.isEmpty(jobTitle)
                || jobTitle.equals(getString(R.string.navorg_unsetting))) {
            jobTitle = "";
        }
        request.setCompanyName(companyStr);
        request.setDepartment(departmentStr);
        // The open eid comes from Me here; the other fields come from the labels and selectEid.
        request.setExtEid(Me.get().open_eid);
        request.setPicId(picId);
        request.setJobTitle(jobTitle);
        request.setSelectEid(selectEid);

        NetManager.getInstance().sendRequest(request);
    }

    //上传头像
    private void uploadPhotoAndSave(final String localPath) {
        // The loading dialog shown here stays up until saveNameCard's request finishes.
        LoadingDialogHelper.getInstance().showLoading(this, "");

        // With no new local photo, nothing is uploaded and saveNameCard reuses the existing
        // picture id.
        if (StringUtils.isEmpty(localPath)) {
            saveNameCard("");
            return;
        }

        List<String> logoPathList = new ArrayList<String>();
        if (!TextUtils.isEmpty(localPath)) {
            logoPathList.add(localPath);
        }
        // The upload URL and the bizType below use the same business key string.
        String command = IntentRouter.buildUploadUrl("xuntong");
        SendShareLocalFileRequest sendShareLocalFileRequest =
                new SendShareLocalFileRequest(new Response.Callback<List<KdFileInfo>>() {

                    @Override
                    protected void onFail(NetworkException ex) {
                        // If the upload fails, the card is still saved with the previous picture.
                        saveNameCard("");

                    }

                    @Override
                    protected void onSuccess(List<KdFileInfo> result) {
                        // Only the first returned file id is used, matching the single path sent.
                        if (result != null && result.size() > 0) {
                            KdFileInfo fileinfo = result.get(0);
                            String fid = fileinfo.getFileId();
                            saveNameCard(fid);
                        } else {
                            saveNameCard("");
                        }
                    }
                }, command);
        sendShareLocalFileRequest.setFilePaths(logoPathList);
        sendShareLocalFileRequest.setBizType("xuntong");
        NetManager.getInstance().sendRequest(sendShareLocalFileRequest);
    }

    // 退出编辑并回到之前页面
    private void exitEditor() {
        // A result is set only after a save attempt; otherwise the caller gets the default result.
        if (hasChanges) {
            setResult(RESULT_OK, new Intent());
        }
        EditMyNameCardActivity.this.finish();
    }


    /**
     * Opens an input dialog prefilled with the shown name; confirming sends the change right away,
     * separately from the card save.
     */
    private void showNameEditDialog() {
        DialogUtils.showInputDialog(this,
                AppUtils.getString2(R.string.input_team_name),
                "", personNameView.getText().toString(),

                AppUtils.getString2(R.string.cancel),
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        ActivityUtils.hideSoftInput(EditMyNameCardActivity.this);
                    }
                },
                AppUtils.getString2(R.string.confirm),
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        ActivityUtils.hideSoftInput(EditMyNameCardActivity.this);

                        // The confirm handler reads the typed text from the clicked view's tag.
                        String name = (String) v.getTag();
                        if (CommonUtils.isBlank(name)) {
                            DialogUtils.showAlertDialog(
                                    EditMyNameCardActivity.this,
                                    null,
                                    EditMyNameCardActivity.this
                                            .getString(R.string.contact_edit_namecard_name_error),
                                    AppUtils.getString2(R.string.confirm), null);
                            return;
                        }

                        // An unchanged name sends no request, and the dialog closes either way.
                        if (!EditMyNameCardActivity.this.personNameView.getText().toString().equals(name)) {
                            updateUserName(name);
                        }
                    }
                }, false
        );
    }

    // 显示拍照/选取图片dialog
    private void showPictureChoiceDialog(final Context context) {
        // Builds a two-item chooser: index 0 opens the camera and index 1 opens the image picker.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String[] items = {
                context.getString(R.string.contact_takepicture),
                context.getString(R.string.contact_choose_picture)
        };
        builder.setTitle(context.getString(R.string.contact_please_choose_operation))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                Intent intent = CommonUtils.createPickImageIntent(context);
                                // When no pick intent can be built, the choice does nothing.
                                if (intent != null) {
                                    startActivityForResult(intent, REQUEST_PICK_PICTURE);
                                }
                                break;
                        }
                    }
                });
        // show() creates and displays the dialog, and the resulting dialog is handed to the care
        // service.
        ICareService.Companion.getInstance().assistAlertDialog(builder.show());
    }

    // 发请求改变用户名
    private void updateUserName(final String name) {
        ChangeUserNameRequest changeNameReq = new ChangeUserNameRequest(new Response.Callback<Void>() {

            @Override
            protected void onSuccess(Void result) {
                // On success the new name is written to the stored user, Me, the local user store
                // under xt_me_user_name, and the cached person detail, then shown.
                User user = UserPrefs.getUser();
                if (user != null) {
                    user.userName = name;
                    UserPrefs.setUser(user);
                }
                Me.get().userName = name;
                store.LocalUserStore.getInstance().putString("xt_me_user_name", name);
                PersonDetail pd = Cache.getPersonDetail(Me.get().id);
                if (pd != null) {
                    pd.userName = name;
                    Cache.savePersonDetail(pd);

                }
                EditMyNameCardActivity.this.personNameView.setText(name);

            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showToast(EditMyNameCardActivity.this, exception.getErrorMessage());
            }
        });
        // Sends the stored token pair, the app id, the new name and Me's open eid.
        changeNameReq.setParams(UserPrefs.getToken(),
                UserPrefs.getTokenSecret(), config.AppConfig.APP_ID, name,
                Me.get().open_eid);
        NetManager.getInstance().sendRequest(changeNameReq);
    }

}
