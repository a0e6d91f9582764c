/*
 * Presenter for a QR code screen with three modes, chosen from the launching Intent: company
 * invite, personal profile and group. The host calls setView and setIntent, then start, which
 * reads the Intent extras, fills the view header and description, and fetches a QR link
 * asynchronously. Each fetch stores the link in qrUrl and renders it with showQrCodeImage. Later
 * save, share and update calls all read qrUrl, so they do nothing useful until a fetch has
 * succeeded. The cached group and the lazily created sharedUtil are also shared between the fetch
 * and share paths.
 */
package qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ShareData;
import com.melvenix.android.domain.ShareInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupQrcodeRequest;
import com.dornemex.eas.eclite.message.GroupShareRequest;
import com.dornemex.eas.eclite.message.GroupShareResponse;
import com.dornemex.eas.eclite.message.UpdateQRCodeRequest;
import com.dornemex.eas.eclite.message.openserver.OpenServerRequest;
import com.dornemex.eas.eclite.message.openserver.OpenServerResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.sjyl.yzj.R;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.WXDoShareRequest;
import com.galvonex.scan.helper.QRBizHelper;
import com.galvonex.utils.MediaFileUtils;

import logging.Logger;

import java.io.File;

import image.BitmapUtil;
import image.ImageLoader;

import app.util2.AppUtils;
import app.util2.BitmapUtils;
import app.util2.CommonUtils;
import app.util2.EnterpriseUtil;
import app.util2.LoadingDialogHelper;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import date.DateUtil;

import config.AppConfig;

import company.CompanyManager;

import config.FeatureFlags;

import account.AccountUtils;

import task.AsyncHelper;

import callback.OpenResponseCallback;

import callback.BitmapCallback;

import groupqr.GroupQrcodeResult;

import naming.QrEncoder;
import naming.QrEncoderImpl;

import ui.QrView;

/**
 * The methods marked Override are the IntentRouter entry points that the view calls; every other
 * method is internal and runs on the paths started from them.
 */
public class GroupQrCodePresenter implements IntentRouter {

    private QrView view;
    FragmentActivity activity;

    /**
     * Built once, when the presenter is constructed, from the current user and network id. It is
     * only used as the QR content in personal mode.
     */
    private String inviteUrl = AppConfig.baseUrl + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId() + "&networkId=" + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id=" + Me.get().getExtId();
    private String qrUrl;
    private Intent intent;
    /**
     * Replaced by the company network id in initFromIntent before any fetch, then passed to
     * fetchShareLink as its first argument.
     */
    private String scene = "1";
    private String groupId;
    private Group group;
    /**
     * Both flags are overwritten from the Intent extras, which default to false. They pick the
     * mode with invite first, then person, then group.
     */
    private boolean fromInvite, fromPerson = false;
    private SharedUtil sharedUtil;

    /**
     * Maps qrUrl to a file name, so repeated saves of the same QR code produce the same name and
     * the existing-file checks below can find earlier copies.
     */
    QrEncoder fileNamer = new QrEncoderImpl();


    public GroupQrCodePresenter(FragmentActivity activity) {
        this.activity = activity;

    }

    /**
     * Returns "" for an empty organisation name and also when formatting the resource throws.
     * Otherwise it inserts EnterpriseUtil.formatName(orgName) into enterprise_qrcode_description.
     */
    private String buildDescription(String orgName) {
        if (StringUtils.isEmpty(orgName)) {
            return "";
        }

        String result = "";
        try {
            result = activity.getResources().getString(R.string.enterprise_qrcode_description, EnterpriseUtil.formatName(orgName));
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Renders targetView to a JPEG at quality 90 and reports the outcome with a toast. The early
     * return for a null view or an empty qrUrl skips the final setState(0), so the view keeps its
     * current state in that case.
     */
    private void savePicture(final View targetView, final int index) {
        if (targetView == null || StringUtils.isEmpty(qrUrl)) {
            return;
        }

        String fileName = fileNamer.makeFileName(qrUrl);
        String DCIM_DIR = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        String path = DCIM_DIR + fileName + ".jpg";
        final File f = new File(path);
        // An existing file only short-circuits when index is 1. For any other index the view is
        // rendered and saved again.
        if (f.exists() && index == 1) {
            // Sends the media scanner broadcast and also calls MediaFileUtils.scanMediaFile, so
            // that the existing file is indexed even though nothing new is written.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            localIntent.setData(Uri.fromFile(f));
            activity.sendBroadcast(localIntent);
            MediaFileUtils.scanMediaFile(f.getAbsolutePath());
            ToastUtils.show(activity, AppUtils.getString(R.string.contact_picture_exist));
        } else {
            Bitmap bitmap = BitmapUtil.viewToBitmap(targetView);
            if (bitmap == null) {
                ToastUtils.show(activity, AppUtils.getString(R.string.contact_picture_save_fail));
            } else {
                // A null or empty returned path counts as failure. The EXIF time is only updated
                // when the path is usable.
                final String filePath = BitmapUtil.saveBitmap(fileName, 90, bitmap);
                boolean saveSuccess = !StringUtils.isEmpty(filePath);
                if (saveSuccess) {
                    ToastUtils.show(activity, AppUtils.getString(R.string.contact_picture_save_success));
                    MediaFileUtils.updateExifDateTime(filePath);
                } else {
                    ToastUtils.show(activity, AppUtils.getString(R.string.contact_picture_save_fail));
                }
                // The bitmap is not used after saving, so it is recycled whether or not the save
                // succeeded.
                bitmap.recycle();
            }
        }
        // 更新界面状态
        this.view.setState(0);
    }

    /**
     * The reuse check appends state to the name: file name abc with state 2 looks for abc2.jpg. A
     * fresh save passes only fileName to saveBitmap and uses whatever path that call returns. A
     * null f at the end means render or save failed.
     */
    private void shareQrCodeFile(final View targetView, final int state) {
        if (targetView == null) {
            return;
        }

        String fileName = fileNamer.makeFileName(qrUrl);
        String DCIM_DIR = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        String path = DCIM_DIR + fileName + state + ".jpg";
        File f = new File(path);
        if (!f.exists()) {
            Bitmap bitmap = BitmapUtil.viewToBitmap(targetView);
            if (bitmap != null) {
                String filePath = BitmapUtil.saveBitmap(fileName, 90, bitmap);
                f = filePath != null ? new File(filePath) : null;
                bitmap.recycle();
            } else {
                f = null;
            }
        }

        // The progress state is reset before either branch, so it happens whether forwarding
        // starts or the failure toast is shown.
        this.view.setState(0);
        if (f != null) {
            Intent forwardIntent = new Intent(activity, ForwardingSelectActivity.class);
            forwardIntent.setAction(Intent.ACTION_SEND);
            forwardIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));

            // A non-external group gets forward_group_qrcode true and intent_extra_extfriend
            // false. External groups, and screens with no cached group, get intent_extra_extfriend
            // true.
            if (group != null) {
                if (group.isExtGroup()) {
                    forwardIntent.putExtra("intent_extra_extfriend", true);
                } else {
                    forwardIntent.putExtra("forward_group_qrcode", true);
                    forwardIntent.putExtra("intent_extra_extfriend", false);
                }
            } else {
                forwardIntent.putExtra("intent_extra_extfriend", true);
            }
            forwardIntent.putExtra("is_show_multi_forwarding", false);
            // setType carries the custom marker string instead of a MIME type. Multi-forwarding is
            // switched off just above.
            forwardIntent.setType("intent_type_form_share_qrcode");
            activity.startActivity(forwardIntent);
        } else {
            Logger.info("QrCodeShare", AppUtils.getString(R.string.share_qr_code_error));
            ToastUtils.show(activity, AppUtils.getString(R.string.contact_share_qrcode_fail));
        }

    }

    /**
     * Sends the share URL with a fire-and-forget request whose outcome is only logged. An empty
     * URL sends nothing.
     */
    private void sendWxShareRequest(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        WXDoShareRequest req = new WXDoShareRequest(new Response.Callback<Void>() {

            @Override
            protected void onFailure(NetworkException e) {
                Logger.info("getactiveAccount", "false==" + e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void vo) {
                Logger.info("getactiveAccount", "success");
            }

        });
        req.setUrl(url);
        NetManager.getInstance().sendRequest(req);
    }

    /**
     * Takes the group from the local Cache, which may be null. The header is then skipped, but the
     * QR code is still fetched. The cached group is kept in the field for the later share paths.
     */
    private void showGroupQrCode(String groupId) {

        if (StringUtils.isEmpty(groupId)) {
            return;
        }

        // 显示群组信息
        group = Cache.getGroup(groupId);
        if (group != null) {
            String photoUrl = ImageLoader.buildThumbUrl(group.headerUrl, 180);
            // The count is one more than the participant list size: 4 participants gives "Name
            // (5)", and a null list gives "Name (1)".
            int memberCount = 1;
            if (group.paticipant != null) {
                memberCount += group.paticipant.size();
            }
            String name = group.groupName + " (" + memberCount + ")";
            view.setHeader(photoUrl, name, null);
        }

        // 显示二维码
        if (groupId.endsWith(AppConfig.wxShareSuffix)) {
            // Group ids ending in AppConfig.wxShareSuffix get the share label with action code 1
            // and mode 2. Every other group gets the save label with action code 3 and mode 1.
            view.setActionLabel(activity.getResources().getString(R.string.qrcode_share_to_wx), 1);
            view.setMode(2);
            fetchGroupQrCode(groupId);
        } else {
            view.setActionLabel(activity.getResources().getString(R.string.qrcode_save), 3);
            view.setMode(1);
            fetchGroupQrCode(groupId);
        }

    }

    /**
     * Starts two independent requests, the company header and the share link. Either may finish
     * first, since neither waits for the other.
     */
    private void loadInviteQrCode() {
        loadCompanyInfo();
        fetchQrCodeInfo();
    }

    /**
     * scene is set before the null check, so it holds the network id even when no Intent was
     * given. A null Intent leaves the view untouched.
     */
    private void initFromIntent() {
        scene = CompanyManager.getInstance().getNetworkId();
        if (intent != null) {
            groupId = intent.getStringExtra("intent_groupId");
            fromInvite = intent.getBooleanExtra("intent_is_from_invite_qrcode", false);
            fromPerson = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
            scene = CompanyManager.getInstance().getNetworkId();
            if (fromInvite) {
                loadInviteQrCode();
                view.setActionLabel(activity.getResources().getString(R.string.qrcode_share_to_wx), 1);
                // Mode numbers used across this class: 1 and 2 for the group variants, 3 for
                // personal, 4 for the invite.
                view.setMode(4);
            } else if (fromPerson) {
                // Personal mode needs no request: the prebuilt inviteUrl becomes qrUrl directly.
                showQrCodeUrl(inviteUrl);
                view.setActionLabel(activity.getResources().getString(R.string.qrcode_share_to_wx), 1);
                view.setDescription(activity.getResources().getString(R.string.qrcode_myperson_qrcode));
                view.setHeader(Me.get().photoUrl, Me.get().name, "");
                view.setMode(3);
            } else {// group
                showGroupQrCode(groupId);
            }
        }
    }

    /**
     * Shows the loading dialog, then requests a share link for scene with a second argument of
     * "4". Both callbacks dismiss the dialog. Errors surface only as a toast carrying the returned
     * message.
     */
    private void fetchQrCodeInfo() {
        LoadingDialogHelper.getInstance().show(activity,
                activity.getString(R.string.contact_please_wait), true, false);
        AccountUtils.getInstance().fetchShareLink(scene, "4", new AccountUtils.ShareCallback() {
            @Override
            public void onProgress(String message, String url) {
            }

            @Override
            public void onSuccess(ShareInfo shareInfo) {
                LoadingDialogHelper.getInstance().dismiss();
                qrUrl = shareInfo.url;
                // When no description is returned, shareInfo.timeline is used as the organisation
                // name for buildDescription. The description is set even when the URL turns out to
                // be empty.
                if (StringUtils.isEmpty(shareInfo.description)) {// 动态生成企业邀请描述
                    view.setDescription(buildDescription(shareInfo.timeline));
                } else {
                    view.setDescription(shareInfo.description);
                }
                if (StringUtils.isEmpty(qrUrl)) {
                    return;
                }
                showQrCodeImage();
            }

            @Override
            public void onError(String message) {
                LoadingDialogHelper.getInstance().dismiss();
                ToastUtils.show(activity, message);
            }
        });
    }
    /**
     * An empty url leaves any earlier qrUrl in place and draws nothing.
     */
    private void showQrCodeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        qrUrl = url;
        showQrCodeImage();
    }

    /**
     * Fills the header with the company photo, name and type label only when the call succeeds and
     * returns a company. Failures change nothing on screen.
     */
    private void loadCompanyInfo() {
        OpenServerRequest request = new OpenServerRequest();
        request.openEid = Me.get().open_eid;
        OpenServerResponse response = new OpenServerResponse();
        NetClient.execute(activity, request, response, new OpenResponseCallback<NetResult>() {
            @Override
            public void onResponse(NetResult result) {
                if (result.isSuccess()) {
                    OpenServerResponse response = (OpenServerResponse) result;
                    if (response.company != null) {
                        String photoUrl = response.company.networkPhotoUrl;
                        String type = activity.getResources().getString(R.string.enterprise_qrcode_type);
                        view.setHeader(photoUrl, response.company.networkName, type);
                    }
                }
            }
        });
    }

    /**
     * The thumbnail comes from file, or from the app icon when file is null. If decoding fails,
     * thumbData stays unset and the share still goes out. sharedUtil must already exist; both
     * callers create it first.
     */
    private void shareImageToWx(GroupShareResponse shareResponse, File file) {
        ShareData shareData = new ShareData();
        shareData.shareTarget = 2;
        shareData.isShareToFriendCircle = false;
        shareData.shareType = 3;
        shareData.shareUrl = shareResponse.url;
        shareData.shareTitle = shareResponse.title;
        shareData.shareContent = shareResponse.content;
        if (file != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                shareData.thumbData = BitmapUtils.bitmapToPngBytes(bitmap, true);
            }
        } else {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon);
            if (defaultBitmap != null) {
                shareData.thumbData = BitmapUtils.bitmapToPngBytes(defaultBitmap, true);
            }
        }
        sharedUtil.shareToWx(shareData);
    }

    private void shareGroupQrImage(GroupShareResponse shareResponse, String imageUrl) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(activity);
        }
        // A cache hit shares at once. A miss downloads the image with Glide in the background.
        // Integer.MIN_VALUE is Glide's original-size marker for both dimensions.
        File cachedFile = ImageLoader.getCachedFile(imageUrl);
        if (cachedFile == null) {
            AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<String>() {
                File file = null;

                @Override
                public void onSuccess(String message) {
                    shareImageToWx(shareResponse, file);
                }

                @Override
                public void onError(String message, AbsException e) {
                }

                @Override
                public void doInBackground(String message) throws AbsException {
                    try {
                        file = com.bumptech.glide.Glide.with(activity).download(imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            shareImageToWx(shareResponse, cachedFile);
        }

    }

    /**
     * Returns null for empty text. Otherwise it returns a two-element array: validity text at
     * index 0 and person count at index 1. An element stays null when its markers are missing. Any
     * exception, such as ")" appearing before "(", is swallowed and returns what was filled so
     * far.
     */
    @Override
    public String[] parseQrText(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        String[] arrayResult = new String[2];
        try {
            if (FeatureFlags.isEnabled()) {
                //匹配二维码有效期
                int startIndex = text.indexOf(AppUtils.getString(R.string.contact_qrcode_url));
                int endIndex = text.indexOf(AppUtils.getString(R.string.contact_day));
                if (startIndex != -1 && endIndex != -1) {
                    String matchQrCodeTime = text.substring(startIndex + 3, endIndex + 1);
                    if (!StringUtils.isEmpty(matchQrCodeTime)) {
                        arrayResult[0] = matchQrCodeTime;
                    }
                }

                // 匹配人数(英文输入法半角符号)
                int personNumStartIndex = text.indexOf("(");
                int personNumEndIndex = text.indexOf(")");
                if (personNumEndIndex != -1 && personNumStartIndex != -1) {
                    // The end bound personNumEndIndex - 1 drops the last character before ")":
                    // "(12)" gives "1" here. The third pass below overwrites this with "12".
                    String matchPersonNum = text.substring(personNumStartIndex + 1, personNumEndIndex - 1);
                    if (!StringUtils.isEmpty(matchPersonNum)) {
                        arrayResult[1] = matchPersonNum;
                    }
                }
                // 匹配人数(中文输入法符号)
                personNumStartIndex = text.indexOf("（");
                personNumEndIndex = text.indexOf("）");
                if (personNumEndIndex != -1 && personNumStartIndex != -1) {
                    String matchPersonNum = text.substring(personNumStartIndex + 1, personNumEndIndex);
                    if (!StringUtils.isEmpty(matchPersonNum)) {
                        arrayResult[1] = matchPersonNum;
                    }
                }

                // 匹配人数
                personNumStartIndex = text.indexOf("(");
                personNumEndIndex = text.indexOf(")");
                if (personNumEndIndex != -1 && personNumStartIndex != -1) {
                    String matchPersonNum = text.substring(personNumStartIndex + 1, personNumEndIndex);
                    if (!StringUtils.isEmpty(matchPersonNum)) {
                        arrayResult[1] = matchPersonNum;
                    }
                }
            } else {
                int startIndex = 0;
                int endIndex = 0;

                //匹配二维码有效期
                startIndex = text.indexOf("for");
                endIndex = text.indexOf("(");
                if (startIndex != -1 && endIndex != -1) {
                    String matchQrCodeTime = text.substring(startIndex + 3, endIndex);
                    if (!StringUtils.isEmpty(matchQrCodeTime)) {
                        arrayResult[0] = matchQrCodeTime;
                    }
                }

                // 匹配人数
                startIndex = text.indexOf("(");
                endIndex = text.indexOf(")");
                if (endIndex != -1 && startIndex != -1) {
                    String matchPersonNum = text.substring(startIndex + 1, endIndex);
                    if (!StringUtils.isEmpty(matchPersonNum)) {
                        arrayResult[1] = matchPersonNum;
                    }
                }
            }


        } catch (Exception e) {
        }

        return arrayResult;
    }


    /**
     * Sends the new state for the code embedded in qrUrl. An empty qrUrl returns before any
     * request or view change. On failure the view gets state + 1 and an error toast. On success it
     * gets state.
     */
    @Override
    public void updateQrCode(String groupId, int state) {
        if (TextUtils.isEmpty(qrUrl)) {
            return;
        }

        if (StringUtils.isEmpty(qrUrl)) {
            view.setState(state);
            return;
        }

        // Takes the value of the qrcode parameter: a qrUrl ending in qrcode=AB12&t=1 yields AB12.
        // Without the marker an empty code is sent.
        String eachStr[] = qrUrl.split("qrcode=", 2);
        String qrCode = "";
        if (eachStr.length >= 2) {
            qrCode = qrUrl.split("qrcode=")[1];
            qrCode = qrCode.split("&", 2)[0];
        }

        NetManager.getInstance().sendRequest(new UpdateQRCodeRequest(groupId, qrCode, state, new Response.Callback<String>() {
            @Override
            protected void onFailure(NetworkException e) {
                view.setState(state + 1);
                Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(String s) {
                view.setState(state);
            }
        }));
    }

    /**
     * Public so it can be called again to refresh. qrUrl is assigned before the emptiness check,
     * so an empty result clears the previous link while the validity info is still shown.
     */
    public void fetchGroupQrCode(String groupId) {
        if (StringUtils.isEmpty(groupId)) {
            return;
        }
        GroupQrcodeRequest request = new GroupQrcodeRequest(groupId, Me.get().getExtId(), new Response.Callback<GroupQrcodeResult>() {

            @Override
            protected void onFailure(NetworkException e) {
                ToastUtils.show(activity, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(GroupQrcodeResult result) {
                qrUrl = result.getUrl();

                //二维码描述
                int state;
                String overDynamicQr;
                // Zero or negative validDays means no expiry: state -1 with the server
                // description. Otherwise state is 1, and the text is built from the day count and
                // the expiry month and day.
                if (result.getValidDays() <= 0) {
                    state = -1;
                    overDynamicQr = result.getDesc();
                } else {
                    overDynamicQr = AppUtils.getFormattedString(R.string.enterprise_qrcode_description3,
                            result.getValidDays(),
                            Integer.parseInt(DateUtil.formatDateTime(result.getExpireTime()).substring(5, 7)),
                            Integer.parseInt(DateUtil.formatDateTime(result.getExpireTime()).substring(8, 10))
                    );
                    state = 1;
                }
                view.setValidInfo(overDynamicQr, state);
                if (StringUtils.isEmpty(qrUrl)) {
                    return;
                }
                showQrCodeImage();
            }
        });
        NetManager.getInstance().sendRequest(request);
    }


    @Override
    public void shareQrImage(final View view, final int type) {
        if (qrUrl == null) {
            this.view.setState(0);
            return;
        }

        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(activity);
        }

        // Type 0 renders the view and shares the bitmap through sharedUtil.shareImage. Every other
        // type fetches the group share data and shares it with a thumbnail.
        if (type == 0) {
            AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<String>() {
                private Bitmap bitmap;

                @Override
                public void doInBackground(String input) throws AbsException {
                    bitmap = BitmapUtil.viewToBitmap(view);
                }

                @Override
                public void onSuccess(String input) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        sharedUtil.shareImage(activity, false, bitmap);
                    } else {
                        Logger.error("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                        ToastUtils.show(activity, AppUtils.getString(R.string.share_failed_im));
                    }

                    GroupQrCodePresenter.this.view.setState(0);
                }

                @Override
                public void onError(String input, AbsException e) {
                    ToastUtils.show(activity, AppUtils.getString(R.string.share_failed_im));
                }
            });
        } else {

            AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<String>() {
                // Created up front so onSuccess always has an object to test. With an empty
                // groupId no request is sent and onSuccess sees the untouched response.
                GroupShareResponse message = new GroupShareResponse();

                @Override
                public void doInBackground(String input) throws AbsException {

                    if (StringUtils.isEmpty(groupId)) {
                        return;
                    }

                    GroupShareRequest request = new GroupShareRequest();
                    request.groupId = groupId;

                    request.extId = Me.get().getExtId();
                    // NetClient.send runs here, inside doInBackground, and fills message in place
                    // for onSuccess to read.
                    NetClient.send(request, message);
                }

                @Override
                public void onSuccess(String input) {
                    if (message != null && message.isSuccess()) {
                        if (group != null) {
                            shareGroupQrImage(message, group.headerUrl);
                        } else {
                            shareImageToWx(message, null);
                        }
                        // Runs right after the share is started, so for a cache miss it goes out
                        // before the background thumbnail download finishes.
                        sendWxShareRequest(message.url);
                    } else {
                        ToastUtils.show(activity, AppUtils.getString(R.string.share_failed_im));
                        GroupQrCodePresenter.this.view.setState(0);
                    }
                }

                @Override
                public void onError(String input, AbsException e) {
                    ToastUtils.show(activity, AppUtils.getString(R.string.share_failed_im));
                    GroupQrCodePresenter.this.view.setState(0);
                }
            });
        }
    }

    /**
     * Runs savePicture directly on the calling thread; this method adds no threading of its own.
     */
    private void savePictureAsync(View v, int state) {

        savePicture(v, state);
    }

    /**
     * Passed as the second callback of the storage permission request; it only resets the view
     * state.
     */
    private void hideProgressAfterSave() {

        view.setState(0);
    }

    /**
     * Calls shareQrCodeFile directly on the calling thread.
     */
    private void shareQrCodeAsync(View v, int state) {

        shareQrCodeFile(v, state);
    }

    private void hideProgressAfterShare() {

        view.setState(0);
    }

    /**
     * Renders the current qrUrl as a 176dp square bitmap. On error the view receives null instead
     * of a bitmap.
     */
    private void showQrCodeImage() {

        QRBizHelper.INSTANCE.loadQrImage(activity, CommonUtils.dp2px(activity, 176.0F), CommonUtils.dp2px(activity, 176.0F), qrUrl, null, new BitmapCallback() {
            @Override
            public void onError(@NonNull Exception e) {
                view.showQrBitmap(null);
            }

            @Override
            public void onSuccess(@NonNull Bitmap bitmap) {

                view.showQrBitmap(bitmap);
            }
        });
    }

    @Override
    public void setView(QrView v) {
        this.view = v;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Reads both the view and the Intent fields, so setView and setIntent must be called before
     * start.
     */
    @Override
    public void start() {
        initFromIntent();
    }


    /**
     * Passes the save as the first callback and the state reset as the second. Which one runs
     * depends on MediaFileUtils.requestStoragePermissionWithCallbacks.
     */
    @Override
    public void savePictureWithPermission(View v, int state) {

        MediaFileUtils.requestStoragePermissionWithCallbacks(
                activity,
                () -> savePictureAsync(v, state),
                () -> hideProgressAfterSave()
        );
    }

    /**
     * Follows the same pattern as savePictureWithPermission, with the forward flow in place of the
     * save.
     */
    @Override
    public void shareQrCodeWithPermission(View v, int state) {

        MediaFileUtils.requestStoragePermissionWithCallbacks(
                activity,
                () -> shareQrCodeAsync(v, state),
                () -> hideProgressAfterShare()
        );
    }

}
