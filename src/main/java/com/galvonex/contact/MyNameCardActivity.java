/*
 * Shows the signed-in user's own business card with a QR code and sharing buttons. onCreate first
 * checks login, then reads the entry flags from the intent, binds views and listeners, and finally
 * creates a QrCardPresenter. Data reaches the screen through the NameCardView methods this
 * activity implements: showPersonInfo fills the card fields, showQrCode sets the code image and
 * setShareEnabled can turn sharing off. The share button, the WeChat button and the title-bar menu
 * all hand the whole card view to the presenter, so the rendered card is what gets shared or
 * offered.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.sjyl.yzj.R;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import app.util2.ActivityLauncher;
import app.util2.StringUtils;

import crm.contact.QrCardPresenter;

import account.AccountUtils;

import contract.NameCardPresenter;

import image.ImageLoader;

import views.NameCardView;

import app.util2.ToastUtils;

/**
 * 我的名片
 */
public class MyNameCardActivity extends SwipeBackActivity implements NameCardView {

    private TextView nameView, jobView, companyView, deptView, mobileView, telView, emailView, qrcodeTipsView; // 姓名 职务 公司 部门 手机 电话 邮箱 二维码提醒
    private ImageView avatarView, vipView, qrcodeView; // 头像 加V 二维码
    private LinearLayout extFriendPermissionLayout;
    /**
     * Display strings built by bindPersonInfo. mobile, email and tel carry their label prefix, and
     * photoUrl holds the resolved avatar address.
     */
    private String name, jobTitle, companyName, department, mobile, tel, email, photoUrl;
    private TextView shareButton, shareWxButton;
    private View cardView;
    private NameCardPresenter presenter;


    /**
     * Set by initIntentData from intent extras. initTitleBar chooses its title from these, and
     * fromPersonQrcode is checked first.
     */
    private boolean fromPersonQrcode = false; // 是否从个人二维码入口进来
    private boolean fromPersonalSpace = false; // 是否从个人空间进来

    private void initViews() {
        nameView = findViewById(R.id.tv_myname);
        jobView = findViewById(R.id.tv_myjob);
        companyView = findViewById(R.id.tv_mycompany);
        deptView = findViewById(R.id.tv_mydept);
        mobileView = findViewById(R.id.tv_mymobile);
        telView = findViewById(R.id.tv_mytel);
        emailView = findViewById(R.id.tv_myemail);

        avatarView = findViewById(R.id.iv_myicon);
        vipView = findViewById(R.id.iv_company_vip);
        qrcodeView = findViewById(R.id.iv_myqrcode);
        shareButton = findViewById(R.id.tv_qrcode_share);
        shareWxButton = findViewById(R.id.tv_qrcode_shareWX);
        cardView = findViewById(R.id.rl_namecard_main);

        qrcodeTipsView = findViewById(R.id.tv_myqrcode_tips);
        extFriendPermissionLayout = findViewById(R.id.layout_extfriend_permission_open);
        // Personal-space accounts get a different hint under the QR code.
        if (UserPrefs.isPersonalSpace()) {
            qrcodeTipsView.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTipsView.setText(getResources().getString(R.string.qrcode_myqrcode));
        }
        // With the external-profile setting on, the prompt to open external-friend permission is
        // hidden. In the opposite case showQrCode dims the code.
        if (UserPrefs.getUserExtProfile()) {
            extFriendPermissionLayout.setVisibility(View.GONE);
        }

        // The bottom area of this layout is hidden in every case on this screen.
        findViewById(R.id.ll_namecard_bottom).setVisibility(View.GONE);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // Title precedence is the personal-QR entry, then the personal-space entry, otherwise the
        // invite title. If both flags are true, the personal-QR title wins.
        if (fromPersonQrcode) {
            titleBar.setTopTitle(getResources().getString(R.string.mynamecard_title));
        } else if (fromPersonalSpace) {
            titleBar.setTopTitle(getResources().getString(R.string.mynamecard_qrcode_invite));
        } else {
            titleBar.setTopTitle(getResources().getString(R.string.qrcode_sendqrcode_invite));
        }

        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(8);
        titleBar.bindActivity(this);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setRightBtnText(getResources().getString(R.string.invite_qrcode_more));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // presenter is null until initPresenter runs, and onCreate skips that step for a
                // logged-out user, so the menu tap is ignored then.
                if (null != presenter) {
                    presenter.showMenu(cardView);
                }

            }
        });
    }

    /**
     * 是否将按钮置灰
     *
     * @param boo
     */
    @Override
    public void setShareEnabled(boolean boo) {

        // This method only disables. A true argument leaves both buttons as they are, so once
        // disabled they stay disabled for this activity.
        if (!boo) {
            shareButton.setEnabled(false);
            shareWxButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter without checking the request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showPersonInfo(PersonInfo entity, String officeNo) {
        bindPersonInfo(entity, officeNo);
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        // A null bitmap leaves the image unset and shows a placeholder drawable as the background
        // instead.
        if (bitmap != null) {
            qrcodeView.setImageBitmap(bitmap);
        } else {
            qrcodeView.setBackgroundResource(R.drawable.common_img_place_pic);
        }

        // Without the external-profile setting the code is drawn partly transparent. This matches
        // the permission prompt that initViews leaves visible in that case.
        if (!UserPrefs.getUserExtProfile()) {
            qrcodeView.setAlpha(80);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_namecard);

        // A logged-out user gets a toast and the login screen, and onCreate returns before intent
        // data, views or presenter are set up.
        if (!AccountUtils.isLoggedIn()) {
            ToastUtils.show(MyNameCardActivity.this, R.string.mobile_checkin_login);
            ActivityLauncher.startLogin(MyNameCardActivity.this, null);
            return;
        }

        initIntentData();
        initActionBar(this);
        applyStatusBarColor(R.color.bg1);

        initViews();
        initListeners();

        // The presenter is created last, so every view and listener is already bound before it
        // starts.
        initPresenter();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Both flags default to false, which gives the invite title.
        fromPersonQrcode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
        fromPersonalSpace = intent.getBooleanExtra("intent_is_from_personalspace", false);
    }

    private void initListeners() {
        shareWxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != presenter) {
                    presenter.shareQrToWeChat(cardView);
                }
            }
        });

        shareButton.setOnClickListener(this::onShareClick);
    }

    private void onShareClick(View view) {
        if (presenter == null) return;
        // Storage permission is requested first, and shareCardImage runs as the callback of that
        // request.
        MediaFileUtils.requestStoragePermission(this, this::shareCardImage);
    }

    private void shareCardImage() {
        presenter.shareQrImage(cardView);
    }

    private void initPresenter() {
        // attachView is called before start, so the presenter already has this view when it
        // begins.
        presenter = new QrCardPresenter(this);
        presenter.attachView(this);
        presenter.start();
    }


    private void bindPersonInfo(PersonInfo me, String officeNo) {
        // A null person leaves every field and view as it was.
        if (me == null) {
            return;
        }
        name = me.name;
        jobTitle = me.jobTitle;
        // An empty eName falls back to the company the signed-in user is currently in.
        companyName = StringUtils.isEmpty(me.eName) ? Me.get().getCurrentCompanyName() : me.eName;
        department = me.department;
        // The prefix is added only for a non-empty phone. Otherwise mobile is null and the row is
        // hidden.
        mobile = StringUtils.isEmpty(me.defaultPhone) ? null : "Mobile:" + me.defaultPhone;

        // Unlike mobile, email and tel are assigned only when the new value is non-empty. An empty
        // value keeps whatever they held before, which is null on the first call.
        if (!StringUtils.isEmpty(me.email)) {
            email = "E-mail:" + me.email;
        }
        if (!StringUtils.isEmpty(officeNo)) {
            tel = "Tel:" + officeNo;
        }

        // The avatar source is tried in order: the person's photoUrl resized to 180 through
        // ImageLoader, then a URL assembled from picId, then the signed-in user's own photo. For
        // example, an empty photoUrl with a set picId takes the second branch.
        if (!StringUtils.isEmpty(photoUrl = me.photoUrl)) {
            photoUrl = ImageLoader.getSizedUrl(photoUrl, 180);
        } else if (!StringUtils.isEmpty(me.picId)) {
            photoUrl = YzjRemoteUrlAssembler.assembleUrl(me.picId, YzjRemoteUrlAssembler.DownloadType.NONE, "xuntong");
        } else {
            photoUrl = Me.get().photoUrl;
        }
        // Each row is hidden when its value is empty or equals the not-set placeholder text.
        setTextOrHide(nameView, name);
        setTextOrHide(companyView, companyName);
        setTextOrHide(deptView, department);


        setTextOrHide(emailView, email);
        setTextOrHide(mobileView, mobile);
        setTextOrHide(telView, tel);

        setTextOrHide(jobView, jobTitle);

        if (me.verified) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }

        //个人空间无公司显示
        if (UserPrefs.isPersonalSpace())
            companyView.setVisibility(View.GONE);

        ImageLoader.loadImage(this, photoUrl, avatarView, R.drawable.common_img_people, false);
    }

    private void setTextOrHide(TextView view, String text) {
        // Comparing with the localized not-set string hides values stored as that placeholder. A
        // prefixed value such as "Mobile:123" can never match it.
        if (StringUtils.isEmpty(text) || text.equals(getString(R.string.contact_edit_namecard_un_setting))) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
