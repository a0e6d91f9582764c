/*
 * Turns content handed to the activity into a list of share objects and sends it to a chosen chat.
 * That content is either a ready list in the out_share_object extra or a system share intent
 * carrying streams, text or data. The owner calls setView, then prepareShareData, then
 * onGroupSelected once a group is picked; onDialogIntent relays later intents into the
 * confirmation dialog. A list passed in at construction keeps forwardMode false and goes through a
 * ForwardDialog built here, while a list built from the share intent sets forwardMode true and
 * goes to ForwardHelper.forward. Every rejection shows a toast and finishes the activity after a
 * short delay.
 */
package share.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.sjyl.yzj.R;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogs;
import com.galvonex.im.forward.ForwardHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import account.AccountUtils;

import files.FileUtils;
import utils.UriUtils;

import forward.ForwardTarget;

import message.ShareMessageFactory;

import presenter.ShareForwardPresenter;

import storage.StorageConfig;

import app.util2.AppUtils;
import app.util2.ToastUtils;

import view.ShareForwardView;

public class ShareForwardHandler implements ShareForwardPresenter,ForwardHelper.Callback {
    /**
     * Stays false while the list came from the constructor; prepareShareData sets it true when it
     * builds the list from the intent, and onGroupSelected branches on it.
     */
    private boolean forwardMode = false;

    private SendMessageItem sendMessageItem = null;
    private Context context;
    private Activity activity;
    private Intent intent;
    private ArrayList<Object> shareObjects;
    /**
     * Holds the text -1 until setTargetId is called; this class only stores and returns it.
     */
    private String targetId = "-1";
    /**
     * Set only through setView; prepareShareData dereferences it once a non-empty list is built,
     * so setView must be called first.
     */
    ShareForwardView view;

    /**
     * Weak, so this handler does not keep the dialog alive; a cleared reference turns
     * onDialogIntent into a no-op.
     */
    private WeakReference<ForwardDialog> dialogRef;

    public ShareForwardHandler(Intent intent, Context context){
        this.intent = intent;
        this.context = context;
        // The cast sits outside the try, so a context that is not an Activity throws from the
        // constructor.
        this.activity = (Activity) context;
        // A missing extra leaves shareObjects null; an extra that is not an ArrayList fails the
        // cast, is caught and also leaves it null.
        try {
            shareObjects = (ArrayList<Object>) intent.getSerializableExtra("out_share_object");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 校验分享的文件：必须是图片，GIF文件不能超过10MB
     */
    private void validateShareItems() {
        // A null or empty list is rejected too, so a multi-share that produced nothing still ends
        // with a toast and a delayed finish.
        if (shareObjects == null || shareObjects.isEmpty()) {
            ToastUtils.show(activity, AppUtils.getString2(R.string.personcontact_select_unsupport_file_format));
            finishDelayed();
            return;
        }
        for (int i = 0; i < shareObjects.size(); i++) {
            Object o = shareObjects.get(i);
            // Only raw Uri entries are checked, and ShareImageBean entries are skipped; a
            // non-image or unresolvable Uri left by the multi-share loop fails the image test
            // here.
            if (o instanceof Uri) {
                String path = UriUtils.getPath(context, (Uri) o, StorageConfig.SHARE_DIR);
                if (!isImageFile(path)) {
                    ToastUtils.show(activity, AppUtils.getString2(R.string.personcontact_select_unsupport_file_format));
                    finishDelayed();
                    return;
                }
                if (isGifFile(path)) {
                    long length = FileUtils.getFileSize(path);
                    // The limit is 10 * 1024 * 1024 = 10485760 bytes and the test is strict, so a
                    // GIF of exactly 10485760 bytes passes and one of 10485761 is rejected.
                    if (length > (10 * 1024 * 1024)) {
                        ToastUtils.show(activity, AppUtils.getString2(R.string.mp_gif_over_limit));
                        finishDelayed();
                        return;
                    }
                }
            }
        }
    }

    /**
     * @param path 文件路径
     * @return 是否是Gif文件
     */
    private boolean isGifFile(String path) {
        // Matches on the text ending of the lowercased path only, with no dot required, so both
        // a.GIF and a path ending in mygif count.
        if (!TextUtils.isEmpty(path)) {
            String lowPath = path.toLowerCase();
            if (lowPath.endsWith("gif")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是图片格式
     */
    private boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String lowPath = path.toLowerCase();
            // The lowercased path must end in png, jpg, gif, jpeg, bmp or webp, so a.JPG passes
            // and a.jpe does not.
            if (lowPath.endsWith("png") || lowPath.endsWith("jpg") || lowPath.endsWith("gif") || lowPath.endsWith("jpeg") || lowPath.endsWith("bmp" +
                    "") || lowPath.endsWith("webp")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 是否是指向本应用私有数据目录的 file:// Uri
     */
    private boolean isPrivateDataFile(Uri uri) {
        // Only file Uris with a path are examined; content Uris and other schemes return false and
        // are not blocked here.
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(uri.getPath())) {
            return false;
        }
        try {
            // Both paths are canonicalized, so segments such as .. and symlinks are resolved
            // before the prefix test; with a data dir of /d/app, the path /d/app/../app/f becomes
            // /d/app/f and matches.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(uri.getPath()).getCanonicalPath();
            // The separator is appended so that a sibling such as /d/app2 is not taken as lying
            // inside /d/app.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the Uri is treated as private and callers reject
            // it.
            return true;
        }
    }

       private void finishActivity(){
        // Skips an activity that is already finishing, so repeated rejections do not call finish
        // again.
        if (activity!=null&&!activity.isFinishing()){
            activity.finish();
        }
    }

    @Override
    public void onGroupSelected(Group group, int unsupportFilterSize) {
        if (group == null) {
            return;
        }
        // With a preloaded list, items are addressed to the chosen group and shown in a
        // ForwardDialog; in forwardMode the list goes straight to ForwardHelper, with this handler
        // as the callback.
        if (!forwardMode) {
            if (shareObjects != null && shareObjects.size() > 0) {
                List<SendMessageItem> itemList = ShareMessageFactory.createItems(shareObjects, group.groupId);
                Intent intent1 = new Intent();
                intent1.putExtra("BundleShareManyMsgAlone", (Serializable) itemList);
                intent1.putExtra("toChat", intent.getBooleanExtra("toChat", false));
                List<ForwardTarget> targets = new ArrayList<>();
                // For a fake group, each item drops its group id and takes the group id as
                // toUserId, and the dialog target is a PersonDetail built from the group id, name
                // and header URL.
                if (group.isFake) {
                    for (SendMessageItem item : itemList) {
                        item.groupId = null;
                        item.toUserId = group.groupId;
                    }

                    PersonDetail person = new PersonDetail();
                    person.id = group.groupId;
                    person.name = group.groupName;
                    person.photoUrl = group.headerUrl;
                    targets.add(person);
                } else {
                    targets.add(group);
                }
                ForwardDialog dialog = ForwardDialogs.show(activity, targets, intent1, unsupportFilterSize);
                // Replaces any earlier reference, so onDialogIntent reaches only the most recently
                // shown dialog.
                dialogRef = new WeakReference<>(dialog);
            }
        } else {
            boolean toChat = intent.getBooleanExtra("toChat", false);
            ForwardHelper.forward(activity, shareObjects, group, toChat, unsupportFilterSize, this);
        }
    }
    @Override
    public void onDialogIntent(Intent intent) {
        // The intent is dropped unless the last dialog is still referenced and showing.
        if (this.dialogRef != null && this.dialogRef.get() != null && this.dialogRef.get().isShowing()) {
            this.dialogRef.get().handleIntent(intent);
        }
    }
    @Override
    public void prepareShareData() {
        // A non-empty list from the constructor needs no preparation and leaves forwardMode false.
        if (shareObjects != null && shareObjects.size() > 0) {
            return;
        }
        forwardMode = true;

        // An intent with no action skips all parsing, so the list stays as it was and no extras
        // are written.
        if (intent != null && intent.getAction() != null) {
            if (!AccountUtils.isLoggedIn()) {// 当未登录时跳出提示 并且finish未开始转发界面
                ToastUtils.showMessage(context, AppUtils.getString2(R.string.personcontact_select_login_first));
                finishDelayed();
                return;
            }

            // With a type but no extras, the data Uri is copied into EXTRA_STREAM so the stream
            // lookups below find it.
            if (intent.getType() != null && intent.getExtras() == null) {
                if (intent.getData() != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
                }

            }

            // Because of the early return above, the list can only be null or empty here.
            if (shareObjects != null) {
                shareObjects.clear();
            } else {
                shareObjects = new ArrayList<>();
            }
            String path = "";
            if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                ArrayList<Parcelable> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris == null || uris.isEmpty()) {
                } else {
                    // More than 9 streams is rejected, so 9 are accepted and 10 are not; a null or
                    // empty stream list adds nothing and is then caught by validateShareItems.
                    if (uris.size() > 9) {
                        ToastUtils.show(activity, AppUtils.getString2(R.string.personcontact_select_choose_less_9file));
                        finishDelayed();
                        return;
                    } else {
                        for (int i = 0; i < uris.size(); i++) {
                            // Each entry is cast to Uri and checked against the private data
                            // directory before its path is resolved; one private entry rejects the
                            // whole share.
                            if (isPrivateDataFile((Uri) uris.get(i))) {
                                ToastUtils.show(activity, AppUtils.getString2(R.string.personcontact_select_unsupport_file_format));
                                finishDelayed();
                                return;
                            }
                            path = UriUtils.getPath(context, (Uri) uris.get(i), StorageConfig.SHARE_DIR);
                                // Resolved image paths become a ShareImageBean, and GIFs over
                                // 10485760 bytes are rejected; unresolved or non-image entries
                                // keep the original Parcelable for validateShareItems to judge.
                                if (!TextUtils.isEmpty(path)) {
                                if (isImageFile(path)) {
                                    if (isGifFile(path) && FileUtils.getFileSize(path) > (10 * 1024 * 1024)) {
                                        ToastUtils.show(activity, AppUtils.getString2(R.string.mp_gif_over_limit));
                                        finishDelayed();
                                        return;
                                    }
                                    ShareImageBean shareImageBean = new ShareImageBean(path);
                                    shareObjects.add(shareImageBean);
                                } else {
                                    shareObjects.add(uris.get(i));
                                }
                            } else {
                                shareObjects.add(uris.get(i));
                            }
                        }
                    }
                }
                validateShareItems();
            } else {
                // For a single share, the content is taken from EXTRA_STREAM, then from the
                // EXTRA_TEXT string, then from the intent data, in that order.
                Object object = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (object == null) {
                    object = intent.getStringExtra(Intent.EXTRA_TEXT);//receiver string object
                }
                // 没有 EXTRA_STREAM 和 EXTRA_TEXT 时，取 intent 中的 data
                if (object == null) {
                    object = intent.getData();
                }
                if (object != null) {
                    if (object instanceof Uri) {
                        if (isPrivateDataFile((Uri) object)) {
                            ToastUtils.show(activity, AppUtils.getString2(R.string.personcontact_select_unsupport_file_format));
                            finishDelayed();
                            return;
                        }
                        path = UriUtils.getPath(context, (Uri) object, StorageConfig.SHARE_DIR);
                        // A Uri must resolve to an existing, non-empty local file; a zero-length
                        // file gets the share_file_error toast rather than the unsupported-format
                        // one.
                        if (TextUtils.isEmpty(path)) {
                            ToastUtils.show(activity, AppUtils.getString2(R.string.personcontact_select_unsupport_file_format));
                            finishDelayed();
                            return;
                        } else {
                            File localFile = new File(path);

                            if (!localFile.exists()) {
                                ToastUtils.show(activity, AppUtils.getString2(R.string.personcontact_select_unsupport_file_format));
                                finishDelayed();
                                return;
                            }
                            if (localFile.length() == 0) {
                                ToastUtils.show(activity, AppUtils.getString2(R.string.share_file_error));
                                finishDelayed();
                                return;
                            }
                            if (isGifFile(path)) {
                                if (localFile.length() > (10 * 1024 * 1024)) {
                                    ToastUtils.show(activity, AppUtils.getString2(R.string.mp_gif_over_limit));
                                    finishDelayed();
                                    return;
                                }
                            }
                            if (isImageFile(path)) {
                                ShareImageBean shareImageBean = new ShareImageBean(path);
                                shareObjects.add(shareImageBean);
                            } else {
                                // Non-image files are shared as a file Uri of the resolved local
                                // path in place of the incoming Uri.
                                Uri pathUri = Uri.fromFile(localFile);
                                shareObjects.add(pathUri);
                            }
                        }
                    } else {
                        // Non-Uri content, such as the EXTRA_TEXT string, is added unchanged.
                        shareObjects.add(object);
                    }
                }
                if (shareObjects == null || shareObjects.isEmpty()) {
                    ToastUtils.show(activity,AppUtils.getString2(R.string.personcontact_select_unsupport_file_format));
                    finishDelayed();
                    return;
                }
            }
        }
        // The built list is written back into the launching intent: message items with an empty
        // group id, the send-local-file flag and the list itself. All intent flags are then
        // cleared.
        if (shareObjects != null && shareObjects.size() > 0) {
            view.setShareMode(true);
            List<SendMessageItem> itemList = ShareMessageFactory.createItems(shareObjects, "");
            intent.putExtra("BundleShareManyMsgAlone", (Serializable) itemList);
            intent.putExtra("intent_sendlocalfile", true);
            intent.putExtra("intent_sendlocalfile_object", shareObjects);
            intent.setFlags(0);
        }
    }


    private void finishDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the finish happens 50 ms later rather than inline.
        new Handler().postDelayed(this::finishActivity, 50);
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public void setDialogRef(WeakReference<ForwardDialog> dialogRef) {
        this.dialogRef = dialogRef;
    }

    @Override
    public ArrayList<Object> getShareObjects() {
        // Returns the live list rather than a copy, so changes a caller makes are seen by
        // onGroupSelected.
        return shareObjects;
    }

    @Override
    public void setView(ShareForwardView view) {
        this.view = view;
    }

    @Override
    public WeakReference<ForwardDialog> getDialogRef() {
        return dialogRef;
    }
}
