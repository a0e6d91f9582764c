/*
 * Shows a single promotional image dialog through a static instance. A caller gets the instance,
 * passes the ad and listener through showAd, then calls show; onCreate builds the layout and sizes
 * the image from the screen width. Tapping the image closes the dialog and opens its detail link,
 * either through the app's scheme router or as a web page. Any other dismissal reports the ad's
 * key to the listener, and dismiss clears the static instance so the next getInstance creates a
 * new dialog.
 */
package app.checkin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.CommonAd;
import com.sjyl.yzj.R;
import com.galvonex.web.ui.LightAppUIHelper;

import logging.Logger;

import image.ImageLoader;

import app.util2.CommonUtils;
import app.util2.SchemeRouter;
import app.util2.ToastUtils;

public class CheckinAdDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {

    private OnAdDismissListener listener;
    private boolean dismissedByUser;

    public interface OnAdDismissListener {
        void onAdDismissed(String key);
    }

    private Context context;
    private ImageView imageView;
    private CommonAd ad;

    /**
     * Shared until dismiss or clearInstance; its context must be an Activity, since bindAdView
     * casts it.
     */
    private static CheckinAdDialog sInstance;
    private boolean shown = false;

    private CheckinAdDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * While an instance exists the passed context is ignored, so the dialog keeps the context it
     * was first created with.
     */
    public static CheckinAdDialog getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CheckinAdDialog(context);
        }
        return sInstance;
    }

    private void bindAdView() {
        // With no ad set, the layout is shown without an image or close handling.
        if (ad == null) {
            return;
        }
        imageView = (ImageView) findViewById(R.id.iv_photo);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        //按屏宽 * 71.2 % 设置宽度
        int rWidth = (int) (dMetrics.widthPixels * 0.712);
        // For example, a 1080 px wide screen gives a width of 768 px and a height of 7680 / 7.18,
        // which truncates to 1069 px.
        layoutParams.width = rWidth;
        //按照固定比例，宽：高 7.18：10 设置图片
        layoutParams.height = (int) (rWidth * 10 / 7.18);
        imageView.setLayoutParams(layoutParams);

        //异步加载图广图
        String res = ad.pictureUrl;
        ImageLoader.display(getContext(), res, imageView, R.drawable.bg_dialog_checkin_ad, CommonUtils.dp2px(getContext(), 6.0F));
        imageView.setOnClickListener(this);

        // The close view still gets a click listener when hidden, but cannot be tapped while gone.
        if (ad.canClose) {
            findViewById(R.id.tv_close_ad).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_close_ad).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_close_ad).setOnClickListener(this);
    }

    /**
     * Writes to the static instance rather than this, so it must be called on the object from
     * getInstance while that instance is current; it only prepares the dialog, and show must
     * follow.
     */
    public void showAd(CommonAd ad, OnAdDismissListener listener) {
        shown = true;
        sInstance.setAd(ad);
        sInstance.setListener(listener);
        sInstance.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void dismiss() {
        // Clearing the static field here means the next getInstance builds a new dialog rather
        // than reusing a dismissed one.
        super.dismiss();
        sInstance = null;
    }

    @Override
    public void onClick(View v) {
        // dismissedByUser stays false on this path, so onDismiss reports the ad key to the
        // listener.
        if (v.getId() == R.id.tv_close_ad) {
            //关闭弹广图
            dismiss();
        } else if (v.getId() == R.id.iv_photo) {
            // Set before dismiss so that onDismiss skips the listener for image taps.
            dismissedByUser = true;
            dismiss();
            String res = ad.detailUrl;
            try {
                Uri uri = Uri.parse(res);
                // Links with the cloudhub scheme are routed inside the app, and the router's
                // result is ignored; every other link opens as a web page.
                if ("cloudhub".equals(uri.getScheme())) {
                    SchemeRouter.dispatchWithListener(context, uri.toString(), new SchemeRouter.SchemeHandler() {

                        @Override
                        public void handle(String scheme, String errorCode, String errorMsg) {
                        }
                    });
                } else {
                    LightAppUIHelper.goToUrl(getContext(), res);
                }
            } catch (Exception e) {
                Logger.error("CheckinAdDialog", "uri处理失败" + res, e);
                ToastUtils.showToast(getContext(), R.string.checkin_dialog_ad_data_error);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_pop_ads);
        this.setCancelable(true);
        // The back key can close the dialog, but touches outside it cannot.
        this.setCanceledOnTouchOutside(false);
        this.setOnDismissListener(this);
        bindAdView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //调用dismiss并不是因为点击了广告图
        if (!dismissedByUser && listener != null) {
            // Reads ad.key, so an ad must have been supplied through showAd.
            listener.onAdDismissed(ad.key);
        }
    }

    @Override
    @Deprecated
    /**
     * 请使用showAd
     */
    public void show() {
        // Shows only while the instance exists, is not already on screen and showAd has marked it
        // ready.
        if (sInstance != null && !sInstance.isShowing() && isReady()) {
            super.show();
        }
    }

    private void setAd(CommonAd ad) {
        this.ad = ad;
    }

    private void setListener(OnAdDismissListener listener) {
        this.listener = listener;
    }

    public void clearInstance() {
        sInstance = null;
    }

    public boolean isReady() {
        return shown;
    }
}
