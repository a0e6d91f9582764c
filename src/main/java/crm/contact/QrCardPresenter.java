/*
 * Runs the personal name-card screen: it shows the user's card, generates a QR code for an invite
 * link, and offers saving, sharing and editing actions. start first shows a card built from the
 * local user and a QR for the long link, then tries to shorten the link. Whatever the outcome,
 * loadCardInfo then fetches the server card and regenerates the QR with the resulting shareUrl.
 * Every QR generation ends in loadExtProfile, whose result decides whether the save menu item
 * appears and whether the QR is replaced by a blurred copy. attachView must come before start,
 * since all of these steps call the view.
 */
package crm.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.sjyl.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.GenerateshortlinkRequest;
import com.galvonex.request.GetUserExtProfileRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.helper.QRBizHelper;
import com.galvonex.utils.ProgressHelper;
import com.galvonex.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import task.AsyncHelper;
import bean.ExtProfile;
import callback.BitmapCallback;
import config.AppConfig;
import contract.NameCardPresenter;
import image.BitmapUtil;
import logging.Logger;
import naming.QrEncoder;
import naming.QrEncoderImpl;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import views.NameCardView;

public class QrCardPresenter implements NameCardPresenter {

    private NameCardView view;
    private FragmentActivity activity;
    private SharedUtil sharedUtil;
    /**
     * The card currently shown; each load replaces it, either from the server or rebuilt from the
     * local user.
     */
    PersonInfo personInfo = null;
    /**
     * The last unblurred QR bitmap, null after a failed generation; loadBlurredAvatar blurs this
     * one.
     */
    Bitmap qrBitmap = null;
    QrEncoder encoder = new QrEncoderImpl();
    /**
     * Starts as the long invite link with user, network and ext ids; shortenLink may replace it
     * with the short link plus the profile parameters.
     */
    private String shareUrl;

    public QrCardPresenter(FragmentActivity activity) {
        this.activity = activity;
        shareUrl = AppConfig.serverUrl +
                "/invite/views/partner/partner.html" +
                "?inviterId=" + Me.get().getUserId() +
                "&networkId=" + UserPrefs.getNetworkId() +
                "&yzjfuntion=profile&id=" + Me.get().getExtId();
    }

    private void loadExtProfile () {
        GetUserExtProfileRequest request = new GetUserExtProfileRequest(new com.galvonex.networksdk.network.Response.Listener<ExtProfile>() {
            @Override
            protected void onSuccess(ExtProfile extProfile) {
                // A null profile changes nothing. Otherwise the can-add flag is stored in prefs,
                // where showMenu reads it, and a false flag swaps the shown QR for a blurred copy.
                if (extProfile != null) {
                    UserPrefs.setUserExtProfile(extProfile.isCanAdd());
                    view.setCanAdd(extProfile.isCanAdd());
                    if (!extProfile.isCanAdd()) {
                        loadBlurredAvatar();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the view is told adding is allowed, but the stored pref is left as it
                // was.
                view.setCanAdd(true);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    public void saveQrImage(View v) {
        if (v == null) {
            return;
        }
        // The orientation value is appended to shareUrl before encoding, so the file name depends
        // on both the current link and the orientation. shareQrImage derives the name the same
        // way, which lets the two methods find the same file.
        String currentUrl = shareUrl + activity.getResources().getConfiguration().orientation;
        if (StringUtils.isEmpty(currentUrl)) {
            return;
        }

        String fileName = encoder.encode(currentUrl);
        String saveFolder = Environment.getExternalStorageDirectory() + File.separator +
                "DCIM" + File.separator + "Camera" + File.separator;
        File file = new File(saveFolder + fileName + ".jpg");
        // An existing file is not rewritten; it is rescanned into the media store and the user is
        // told it already exists.
        if (file.exists()) {
            MediaFileUtils.scanFile(file.getAbsolutePath());
            ToastUtils.show(activity, activity.getString(R.string.contact_picture_exist));
            return;
        }

        boolean isSuccess = false;
        // The saved image is a capture of the passed view, not qrBitmap; the capture is recycled
        // after the save attempt whether or not it succeeded.
        Bitmap bitmap = BitmapUtil.captureView(v);
        if (bitmap != null) {
            String saveName = BitmapUtil.saveBitmap(fileName, 90, bitmap);
            if (!StringUtils.isEmpty(saveName)) {
                MediaFileUtils.scanFile(file.getAbsolutePath());
                isSuccess = true;
            }
            bitmap.recycle();
        }

        if (isSuccess) {
            ToastUtils.show(activity, activity.getString(R.string.contact_picture_save_success));
        } else {
            ToastUtils.show(activity, activity.getString(R.string.contact_picture_save_fail));
        }
    }

    private DialogBottom bottomDialog = null;

    @Override
    public void showMenu(final View anchorView) {
        if (anchorView == null) {
            return;
        }
        bottomDialog = new DialogBottom(activity);
        List<Integer> menuItems = new ArrayList<>();
        // The save item appears only when the stored ext-profile flag is true, which
        // loadExtProfile sets.
        if (UserPrefs.getUserExtProfile()) {
            menuItems.add(R.string.qrcode_save);
        }
        menuItems.add(R.string.contact_edit_namecard_title);
        menuItems.add(R.string.qrcode_scan);
        menuItems.add(R.string.qrcode_cancel);

        bottomDialog.showItems(menuItems, (resID) -> {
            bottomDialog.dismiss();
            switch (resID) {
                case R.string.qrcode_save:
                    // Saving waits for storage permission, and the anchor view is what gets
                    // captured.
                    MediaFileUtils.requestStoragePermission(activity, () -> saveQrImage(anchorView));
                    break;
                case R.string.contact_edit_namecard_title: {
                    Intent intent = new Intent();
                    intent.setClass(activity, EditMyNameCardActivity.class);
                    // Request code 1 is the one onActivityResult checks to reload the card after
                    // editing.
                    activity.startActivityForResult(intent, 1);
                    break;
                }
                case R.string.qrcode_scan:
                    activity.startActivity(new Intent(activity, CameraFetureBizActivity.class));
                    break;
                case R.string.qrcode_cancel:
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void shareQrToWeChat(final View v) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(activity);
        }

        // The captured bitmap is kept in the callback's field, filled in doInBackground and read
        // in onSuccess; the string result itself is ignored. A missing or recycled bitmap shows
        // the share-error toast.
        AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<String>() {
            private Bitmap bitmap;

            @Override
            public void onSuccess(String obj) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    sharedUtil.shareImageToWeChat(activity, false, bitmap);
                } else {
                    Logger.print("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                    ToastUtils.show(activity, activity.getString(R.string.contact_error_share));
                }
            }

            @Override
            public void onFail(String identifier, AbsException exception) {
                ToastUtils.show(activity, activity.getString(R.string.contact_error_share));
            }

            @Override
            public void doInBackground(String identifier) throws AbsException {
                bitmap = BitmapUtil.captureView(v);
            }
        });
    }

    @Override
    public void shareQrImage(View v) {
        if (v == null) {
            return;
        }
        File file = null;
        String currentUrl = shareUrl + activity.getResources().getConfiguration().orientation;
        String fileName = encoder.encode(currentUrl);
        String saveFolder = Environment.getExternalStorageDirectory() + File.separator +
                "DCIM" + File.separator + "Camera" + File.separator;
        String filePath = saveFolder + fileName + ".jpg";
        // A file saved earlier under the same name is reused. Otherwise the view is captured and
        // saved, and the path returned by saveBitmap is what gets shared.
        File cachedFile = new File(filePath);
        if (cachedFile.exists()) {
            file = cachedFile;
        } else {
            Bitmap bitmap = BitmapUtil.captureView(v);
            if (bitmap != null) {
                String ret = BitmapUtil.saveBitmap(fileName, 90, bitmap);
                if (ret != null) {
                    file = new File(ret);
                }
                bitmap.recycle();
            }
        }
        if (file != null) {
            // The file goes to the in-app forwarding picker as an ACTION_SEND stream, with a
            // custom type string and the ext-friend extra set.
            Intent intent = new Intent(activity, ForwardingSelectActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.putExtra("intent_extra_extfriend", true);
            intent.setType("intent_type_form_share_qrcode");
            activity.startActivity(intent);
        } else {
            Logger.log("QrCodeShare", AppUtils.getString2(R.string.share_qr_code_error));
            ToastUtils.show(activity, activity.getString(R.string.contact_qrcode_share_fail));
        }
    }

    @Override
    public void start() {
        // The local card and QR appear at once. shortenLink then drives the server card load and a
        // second QR generation, so the card and QR can change shortly after start.
        loadLocalCard();
        shortenLink(shareUrl);
    }

    private void loadLocalCard () {
        personInfo = new PersonInfo();
        personInfo.name = Me.get().name;
        personInfo.defaultPhone = Me.get().defaultPhone;
        personInfo.department = Me.get().department;
        personInfo.company = Me.get().getCurrentCompanyName();
        personInfo.email = Me.get().email;
        personInfo.jobTitle = Me.get().jobTitle;
        personInfo.photoUrl = Me.get().photoUrl;

        view.showPersonInfo(personInfo, "");

        createQrCode(shareUrl, null);
    }

    /**
     * Both outcomes end in loadCardInfo. A non-empty short link replaces shareUrl with the profile
     * query appended; a failure or an empty reply keeps the long url.
     */
    private void shortenLink(final String url) {
        GenerateshortlinkRequest request = new GenerateshortlinkRequest(new com.galvonex.networksdk.network.Response.Listener<String>() {
            @Override
            protected void onFail(NetworkException exception) {
                shareUrl = url;
                loadCardInfo();
            }

            @Override
            protected void onSuccess(String shortUrl) {
                if (!StringUtils.isEmpty(shortUrl)) {
                    shareUrl = shortUrl + "?yzjfuntion=profile&id=" + Me.get().getExtId();
                } else {
                    shareUrl = url;
                }
                loadCardInfo();
            }
        });
        request.setUrl(url);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Called from shortenLink and after editing the card. A server card also yields an official
     * phone, while a null card or a failure rebuilds the card from the local user with no phone.
     * Every path regenerates the QR from the current shareUrl, which dismisses the loading view.
     */
    private void loadCardInfo() {
        view.showLoadingView();
        GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(new com.galvonex.networksdk.network.Response.Listener<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo result) {
                if (result != null) {
                    personInfo = result;
                    view.showPersonInfo(personInfo, findOfficialPhone(personInfo));
                } else {
                    personInfo = new PersonInfo();
                    personInfo.name = Me.get().name;
                    personInfo.defaultPhone = Me.get().defaultPhone;
                    personInfo.department = Me.get().department;
                    personInfo.company = Me.get().getCurrentCompanyName();
                    personInfo.email = Me.get().email;
                    personInfo.jobTitle = Me.get().jobTitle;
                    personInfo.photoUrl = Me.get().photoUrl;

                    view.showPersonInfo(personInfo, "");
                }
                createQrCode(shareUrl, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                personInfo = new PersonInfo();
                personInfo.name = Me.get().name;
                personInfo.defaultPhone = Me.get().defaultPhone;
                personInfo.department = Me.get().department;
                personInfo.company = Me.get().getCurrentCompanyName();
                personInfo.email = Me.get().email;
                personInfo.jobTitle = Me.get().jobTitle;
                personInfo.photoUrl = Me.get().photoUrl;

                view.showPersonInfo(personInfo, "");
                createQrCode(shareUrl, null);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Returns the value of the first contact whose type is "P" and whose name contains the
     * localized official-phone label, or an empty string when nothing matches or there are no
     * contacts.
     */
    private String findOfficialPhone(PersonInfo personInfo) {
        if (personInfo == null) {
            return "";
        }
        List<LoginContact> loginContacts = personInfo.mLoginContacts;
        if (loginContacts != null) {
            for (int i = 0; i < loginContacts.size(); i++) {
                LoginContact item = loginContacts.get(i);
                if ("P".equals(item.type) && item.name.contains(activity.getString(R.string.contact_offical_phone))) {
                    return item.value;
                }
            }
        }
        return "";
    }

    /**
     * The QR is 180 dp square, converted to pixels. Both outcomes store the result (null on
     * failure), dismiss loading and then request the ext profile, so each generation triggers one
     * profile request.
     */
    private void createQrCode(String UrlData, Bitmap logo) {
        QRBizHelper.INSTANCE.generateQrCode(activity, CommonUtils.dip2px(activity, 180.0F), CommonUtils.dip2px(activity, 180.0F),
                UrlData, logo, new BitmapCallback() {
                    @Override
                    public void onFail(@NonNull Exception e) {
                        qrBitmap = null;
                        view.showQrCode(null);
                        view.dismissLoading();
                        loadExtProfile();
                    }

                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {
                        qrBitmap = bitmap;
                        view.showQrCode(qrBitmap);
                        view.dismissLoading();
                        loadExtProfile();
                    }
                });
    }

    /**
     * Blurs qrBitmap with the value 24.0 off the main thread and shows the blurred copy. If
     * qrBitmap is null or blurring yields null, the view keeps what it shows, and failures are
     * ignored.
     */
    private void loadBlurredAvatar() {
        AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<Object>() {
            Bitmap blurredBitmap = null;

            @Override
            public void onFail(Object identifier, AbsException exception) {

            }

            @Override
            public void doInBackground(Object identifier) throws AbsException {
                if (qrBitmap != null) {
                    blurredBitmap = ProgressHelper.blur(activity, qrBitmap, 24.0F);
                }
            }

            @Override
            public void onSuccess(Object identifier) {
                if (blurredBitmap != null) {
                    view.showQrCode(blurredBitmap);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return that carries data, from the edit screen started with request
        // code 1, reloads the card.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            loadCardInfo();
        }
    }

    @Override
    public void attachView(NameCardView view) {
        this.view = view;
    }
}
