/*
 * Shows an outside contact's name card, built from a PersonInfo passed as a Serializable intent
 * extra. Each text row is filled from the person's own fields first. Custom remarks, or else the
 * remark bean, fill in or replace rows, and rows left empty are hidden. When the person has an id,
 * a QR code for the profile invite URL with that id is drawn asynchronously. A loading dialog is
 * shown while the card is bound and is dismissed by the QR callbacks. Tapping the QR image opens a
 * share dialog once the code exists. The save button captures the card view as a JPEG under
 * DCIM/Camera and asks the media scanner to index it.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.sjyl.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.scan.helper.QRBizHelper;
import com.galvonex.utils.MediaFileUtils;

import callback.BitmapCallback;

import java.io.File;

import image.ImageLoader;
import image.BitmapUtil;

import app.util2.ToastUtils;
import app.util2.LoadingDialogHelper;
import app.util2.CommonUtils;
import app.util2.StringUtils;

import config.AppConfig;

import task.AsyncHelper;

import dialog.IntentRouter;

import naming.QrEncoder;
import naming.QrEncoderImpl;

public class ExtFriendNameCardActivity extends SwipeBackActivity {

    /**
     * Extra key under which readIntent looks for the PersonInfo.
     */
    public static String personInfoExtraKey = "INTETN_PERSON_INFO";
    TextView nameText;
    TextView jobText;
    TextView companyText;
    TextView deptText;
    TextView mobileText;
    TextView telText;
    TextView emailText;
    TextView saveButton;
    TextView qrcodeTipsText;
    RelativeLayout dialogRoot;
    ImageView iconImage;
    ImageView qrcodeImage;
    Bitmap placeholderBitmap = null;
    /**
     * Stays null until QR generation succeeds and is reset to null on failure; the QR click
     * handler checks it before sharing.
     */
    Bitmap qrcodeBitmap = null;
    /**
     * Turns the person's id into the base name of the saved card image.
     */
    QrEncoder fileNameGenerator = new QrEncoderImpl();
    private PersonInfo personInfo;
    private String photoUrl;
    private View cardRoot;
    /**
     * onCreate appends the person's id to this URL once, and the result becomes the QR content.
     */
    private String qrcodeUrl = AppConfig.baseUrl + "/invite/c/qrcode?yzjfuntion=profile&id=";

    /**
     * If decoding the center image throws, the QR code is drawn again with no center picture.
     */
    private void showQrCode(String url) {
        try {
            placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.maginfier_upright);
            generateQrCode(url, placeholderBitmap, personInfo);
        } catch (Exception e) {
            e.printStackTrace();
            generateQrCode(url, null, personInfo);
        }
    }

    private void initViews() {
        dialogRoot = findViewById(R.id.ll_dialog_root);
        cardRoot = findViewById(R.id.rl_namecard_main);

        nameText = findViewById(R.id.tv_myname);
        jobText = findViewById(R.id.tv_myjob);
        companyText = findViewById(R.id.tv_mycompany);
        deptText = findViewById(R.id.tv_mydept);
        mobileText = findViewById(R.id.tv_mymobile);
        telText = findViewById(R.id.tv_mytel);
        emailText = findViewById(R.id.tv_myemail);
        iconImage = findViewById(R.id.iv_myicon);
        qrcodeImage = findViewById(R.id.iv_myqrcode);
        saveButton = findViewById(R.id.tv_save_namecard);
        qrcodeTipsText = findViewById(R.id.tv_myqrcode_tips);
        if (UserPrefs.isPersonalSpace()) {
            qrcodeTipsText.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTipsText.setText(getResources().getString(R.string.qrcode_myqrcode));
        }
        qrcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrcodeBitmap != null) {
                    showShareDialog();
                }
            }
        });
    }

    private void readIntent() {
        Intent data = getIntent();
        // When there is no intent or no extra, personInfo stays null; bindPersonInfo then returns
        // early and no QR code is made.
        if (data == null) {
            return;
        }
        personInfo = (PersonInfo) data.getSerializableExtra(personInfoExtraKey);
    }

    private void bindPersonInfo(final PersonInfo info) {
        if (info == null) return;
        // Dismissed in generateQrCode's success or error callback.
        LoadingDialogHelper.getInstance().show(this, getString(R.string.contact_please_wait));
        setTextOrHide(nameText, info.name);
        setTextOrHide(companyText, info.company_name);
        setTextOrHide(jobText, info.jobTitle);
        // An empty phone number gives "", which setTextOrHide hides instead of showing a bare
        // "Mobile：" label.
        setTextOrHide(mobileText, StringUtils.isEmpty(info.defaultPhone) ? "" : "Mobile：" + info.defaultPhone);
        photoUrl = info.photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            // The photo URL is resized to 180 before loading. An empty URL is passed as it is,
            // with common_img_people as the placeholder.
            photoUrl = ImageLoader.resizeUrl(photoUrl, 180);
        }
        ImageLoader.loadImage(this, photoUrl, iconImage, R.drawable.common_img_people);
        // Custom remarks take precedence. The remark bean is consulted only when the remark list
        // is null or empty, and it fills company and job title only where the person's own field
        // is empty.
        if (info.customRemarks != null && info.customRemarks.size() > 0) {
            for (int i = 0; i < info.customRemarks.size(); i++) {
                LoginContact remark = info.customRemarks.get(i);
                applyCustomRemark(remark, info);
            }
        } else if (info.remarkBean != null) {
            if (!StringUtils.isEmpty(info.remarkBean.companyName) && StringUtils.isEmpty(info.company_name)) {
                companyText.setVisibility(View.VISIBLE);
                companyText.setText(info.remarkBean.companyName);
            }
            if (!StringUtils.isEmpty(info.remarkBean.jobTitle) && StringUtils.isEmpty(info.jobTitle)) {
                jobText.setVisibility(View.VISIBLE);
                jobText.setText(info.remarkBean.jobTitle);
            }
        }

        // Runs last so each of the seven rows is shown or hidden by its final text. This also
        // covers rows that no step above ever set, such as department, email or phone when there
        // are no remarks.
        updateFieldVisibility();

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaFileUtils.requestStoragePermission(ExtFriendNameCardActivity.this,
                        new Runnable() {
                            @Override
                            public void run() {
                                // Handed to requestStoragePermission as the action to run. It
                                // captures the whole card view, and the person's id sets the file
                                // name.
                                saveCardImage(cardRoot, info.id);
                            }
                        });

            }
        });

    }

    private void updateFieldVisibility() {
        toggleVisibility(companyText);
        toggleVisibility(deptText);
        toggleVisibility(emailText);
        toggleVisibility(mobileText);
        toggleVisibility(nameText);
        toggleVisibility(telText);
        toggleVisibility(jobText);
    }

    private void saveCardImage(View dialogLayout, String id) {
        // With no view or an empty id, nothing is saved and no toast is shown.
        if (dialogLayout != null && !StringUtils.isEmpty(id)) {
            String fileName = fileNameGenerator.generate(id);
            boolean isSaved = false;
            String picPath = Environment.getExternalStorageDirectory() + File.separator
                    + "DCIM" + File.separator + "Camera" + File.separator;
            File file = new File(picPath + fileName + ".jpg");
            // If an image with this name already exists, it is rescanned and reported as existing
            // instead of being overwritten.
            if (file.exists()) {
                Intent scanSdCard = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                scanSdCard.setData(uri);
                this.sendBroadcast(scanSdCard);
                ToastUtils.show(this, getString(R.string.contact_picture_exist));
                return;
            }
            Bitmap bmp = BitmapUtil.captureView(dialogLayout);
            if (bmp != null) {
                // Quality 90. An empty returned path counts as a failure, and then the "save
                // failed" toast is shown.
                String filePath = BitmapUtil.saveBitmap(fileName, 90, bmp);
                if (!StringUtils.isEmpty(filePath)) {
                    Intent scanSdCard = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    scanSdCard.setData(uri);
                    this.sendBroadcast(scanSdCard);
                    isSaved = true;
                }
                // The captured bitmap is no longer used after saving, so it is recycled straight
                // away.
                bmp.recycle();
            }
            if (isSaved) {
                ToastUtils.show(this, getString(R.string.contact_picture_save_success));
            } else {
                ToastUtils.show(this, getString(R.string.contact_error_picture_save));
            }
        }
    }

    private void applyCustomRemark(LoginContact remark, PersonInfo info) {
        if (remark == null) return;
        // Remark names are matched against localized string resources, so a remark is recognized
        // only when its name equals the label in the current language. Name, company and mobile
        // are filled only when the person's own field is empty; department, job title, email and
        // office phone overwrite the row. Email and phone get their label added first, so an empty
        // value still shows a non-empty "Email：" or "Tel：" row.
        if (remark.name.equals(getString(R.string.contact_name))) {
            if (!StringUtils.isEmpty(remark.value) && StringUtils.isEmpty(info.name)) {
                setTextOrHide(nameText, remark.value);
            }
        } else if (remark.name.equals(getString(R.string.contact_enterpirse_name)) || remark.name.equals(getString(R.string.contact_company))) {
            if (!StringUtils.isEmpty(remark.value) && StringUtils.isEmpty(info.company_name)) {
                setTextOrHide(companyText, remark.value);
            }
        } else if (remark.name.equals(getString(R.string.contact_department))) {
            setTextOrHide(deptText, remark.value);
        } else if (remark.name.equals(getString(R.string.contact_jobtitle))) {
            setTextOrHide(jobText, remark.value);
        } else if (remark.name.equals(getString(R.string.contact_email))) {
            setTextOrHide(emailText, "Email：" + remark.value);
        } else if (remark.name.equals(getString(R.string.contact_offical_phone))) {
            setTextOrHide(telText, "Tel：" + remark.value);
        } else if (remark.name.equals(getString(R.string.contact_communicate_way))) {
            if (!StringUtils.isEmpty(remark.value) && StringUtils.isEmpty(info.defaultPhone)) {
                setTextOrHide(mobileText, "Mobile：" + remark.value);
            }
        }
    }

    private void toggleVisibility(TextView tv) {
        // Decides from the text already in the view, not from a value passed in.
        if (StringUtils.isEmpty(tv.getText().toString())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    private void setTextOrHide(TextView v, String value) {
        // Hiding does not clear the view's existing text.
        if (StringUtils.isEmpty(value)) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setText(value);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle(getResources().getString(R.string.extpersoninfo_namecard_title));
    }

    public void showShareDialog() {
        // The photo URL is worked out again from personInfo. This is reached only after a QR
        // bitmap exists, which needs a non-null personInfo.
        photoUrl = personInfo.photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            photoUrl = ImageLoader.resizeUrl(photoUrl, 180);
        }
        IntentRouter.createQrCodeDialog(this, photoUrl, personInfo.name, qrcodeBitmap).show();
    }

    private int sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_namecard_base);
        initActionBar(this);
        initViews();
        readIntent();
        bindPersonInfo(personInfo);
        // The QR code is generated only when the person has a non-empty id.
        if (personInfo != null && !StringUtils.isEmpty(personInfo.id)) {
            qrcodeUrl += personInfo.id;
            showQrCode(qrcodeUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending tasks registered under sourceType when the screen is destroyed.
        AsyncHelper.getInstance().getTaskManager().cancel(sourceType, true);
    }

    private void generateQrCode(String content, Bitmap centerPic, PersonInfo info) {
        // 二维码的宽和高
        QRBizHelper.Companion.createQrCode(this, CommonUtils.dp2px(this, 176.0F), CommonUtils.dp2px(this, 176.0F), content, centerPic, new BitmapCallback() {
            @Override
            public void onError(@NonNull Exception e) {
                // Clearing the bitmap makes later taps on the QR area do nothing.
                qrcodeBitmap = null;
                qrcodeImage.setVisibility(View.GONE);
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismiss();
                }
            }

            @Override
            public void onSuccess(@NonNull Bitmap bitmap) {
                qrcodeBitmap = bitmap;
                qrcodeImage.setVisibility(View.VISIBLE);
                qrcodeImage.setImageBitmap(qrcodeBitmap);
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismiss();
                }
            }
        });
    }
}
