package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.sjyl.yzj.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.contact.ContactSyncer;
import common.FileUtils2;

/**
 * Opens the app's screens. Screens are named by class name, so a screen that is not built in
 * does not keep the rest from building; starting it then fails as for any missing activity.
 */
public class ActivityLauncher {

    static final String START = "com.melvenix.android.ui.activity.StartActivity";
    static final String LOGIN = "com.galvonex.account.login.activity.LoginActivity";
    static final String HOME = "com.melvenix.android.ui.fragment.HomeMainFragmentActivity";
    static final String CHAT = "com.galvonex.im.chat.ui.ChatActivity";
    static final String GROUP_SETTING = "com.galvonex.im.group.setting.ui.GroupSettingActivity";
    static final String PERSON_INFO = "com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity";
    static final String SET_PROFILE = "com.galvonex.userdetail.SetProfileActivity";
    static final String CREATE_ENTERPRISE = "com.galvonex.account.login.activity.CreateEnterpriseActivity";
    static final String COMPANY_LIST = "com.galvonex.contact.ShowCurrentPersonCompanyListActivity";
    static final String INVITE = "com.galvonex.contact.CommonInviteActivity";
    static final String FILE_PREVIEW = "com.dornemex.eas.eclite.ui.FilePreviewActivity";
    static final String FORWARD = "com.galvonex.im.forward.activity.ForwardingSelectActivity";

    public static void start(Context context, Class<?> screen) {
        start(context, screen, null);
    }

    /**
     * Starts screen with extras; with no screen, the app's start screen.
     */
    public static void start(Context context, Class<?> screen, Bundle extras) {
        Intent intent = screen != null ? new Intent(context, screen) : screenIntent(context, START);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startIntent(context, intent);
    }

    public static void startWithExtras(Context context, Class<?> screen, Bundle extras) {
        start(context, screen, extras);
    }

    public static void startActivity(Context context, Class<?> screen, Bundle extras) {
        start(context, screen, extras);
    }

    public static void launch(Context context, Class<?> screen, Bundle extras) {
        start(context, screen, extras);
    }

    public static void openWithBundle(Context context, Class<?> screen, Bundle extras) {
        start(context, screen, extras);
    }

    public static void startActivityForResult(Activity activity, Class<?> screen, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, Class<?> screen, Bundle extras, int requestCode) {
        startActivityForResult(activity, screen, extras, requestCode);
    }

    /**
     * Starts the forward screen a picker was handed, if any.
     */
    public static void startForward(Context context, Intent forwardIntent) {
        if (forwardIntent != null) {
            startIntent(context, forwardIntent);
        }
    }

    public static void openStartPage(Context context, Uri data) {
        Intent intent = screenIntent(context, START);
        intent.setData(data);
        startIntent(context, intent);
    }

    /**
     * Opens the screen of this app that takes the link (the start screen takes every cloudhub
     * link); false when none does.
     */
    public static boolean startByScheme(Context context, String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        startIntent(context, intent);
        return true;
    }

    public static void openLoginPage(Activity activity) {
        startLogin(activity, null);
    }

    public static void startLogin(Activity activity, Bundle extras) {
        Intent intent = screenIntent(activity, LOGIN);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * The home screen, handed the link that led there.
     */
    public static void openHome(Activity activity, Uri data) {
        Intent intent = screenIntent(activity, HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            intent.setData(data);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens home after a sign-up, then runs what the caller does on arrival.
     */
    public static void goHome(Activity activity, Uri data, SchemeRouter.Action onArrival, boolean finishSelf,
                              boolean clearTask) {
        Intent intent = screenIntent(activity, HOME);
        intent.addFlags(clearTask ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                : Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            intent.setData(data);
        }
        activity.startActivity(intent);
        if (onArrival != null) {
            onArrival.run();
        }
        if (finishSelf) {
            activity.finish();
        }
    }

    /**
     * After a sign-in: runs enter (which opens home), then closes the signing-in screen,
     * reporting success to its caller when needResult is set.
     */
    public static void enterApp(Context context, String url, SchemeRouter.Action enter, boolean finishSelf,
                                boolean needResult) {
        if (enter != null) {
            enter.run();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (needResult) {
                activity.setResult(Activity.RESULT_OK);
            }
            if (finishSelf) {
                activity.finish();
            }
        }
    }

    /**
     * Home opens the part of the app a todo notice link names.
     */
    public static void openTodoNotice(Context context, String scheme) {
        openHomeWithLink(context, scheme);
    }

    public static void openWifiSignInSetting(Context context, String scheme) {
        openHomeWithLink(context, scheme);
    }

    /**
     * Shares what a share link carries to a chat the user picks.
     */
    public static void openShare(Context context, String scheme) {
        Intent intent = screenIntent(context, FORWARD);
        intent.setAction(Intent.ACTION_SEND);
        intent.setData(Uri.parse(scheme));
        startIntent(context, intent);
    }

    public static void openChatDetail(Activity activity, String groupId, String source, boolean fromSearch, String msgId) {
        Intent intent = screenIntent(activity, GROUP_SETTING);
        intent.putExtra("groupId", groupId);
        intent.putExtra("source", source);
        intent.putExtra("isFromSearch", fromSearch);
        intent.putExtra("msgId", msgId);
        activity.startActivity(intent);
    }

    /**
     * The chat with a public account, where its messages to this user are.
     */
    public static void openUserMessages(Activity activity, Group group, String userId) {
        Intent intent = screenIntent(activity, CHAT);
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("title", group.groupName);
        }
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    public static void openPersonInfo(Activity activity, String personId) {
        activity.startActivity(personIntent(activity, personId));
    }

    public static void openPersonDetail(Activity activity, String personId, int type) {
        Intent intent = personIntent(activity, personId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void openPersonalInfo(Activity activity, String personId, int requestCode) {
        activity.startActivityForResult(personIntent(activity, personId), requestCode);
    }

    /**
     * A personal-space user must join an organisation first: the prompt is shown, the profile
     * screen (where the department is set) opens, and this screen closes.
     */
    public static void gotoSetOrg(Activity activity, boolean isAdmin, String orgId, String prompt) {
        if (!TextUtils.isEmpty(prompt)) {
            Toast.makeText(activity, prompt, Toast.LENGTH_LONG).show();
        }
        Intent intent = screenIntent(activity, SET_PROFILE);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("orgId", orgId);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * True when the change is allowed; otherwise says so and returns false.
     */
    public static boolean checkEditPermission(Activity activity, boolean allowed) {
        if (!allowed) {
            Toast.makeText(activity, R.string.profile_edit_not_allowed, Toast.LENGTH_SHORT).show();
        }
        return allowed;
    }

    public static void startCreateCompany(Activity activity, String companyName, String from) {
        Intent intent = screenIntent(activity, CREATE_ENTERPRISE);
        intent.putExtra("BUNDLE_CREATE_COMPANY_NAME", companyName);
        intent.putExtra("INTENT_FROMWHERE", from);
        activity.startActivity(intent);
    }

    public static void openCreateTeam(Activity activity, String teamName, String from) {
        startCreateCompany(activity, teamName, from);
    }

    /**
     * The user's companies, to pick the one to work in.
     */
    public static void startSetCompany(Activity activity, String from) {
        Intent intent = screenIntent(activity, COMPANY_LIST);
        intent.putExtra("INTENT_FROMWHERE", from);
        activity.startActivity(intent);
    }

    /**
     * The company list, for switching to the team the user is asked to work in; closes this
     * screen when finishSelf is set, and waits for the choice when forResult is set.
     */
    public static void launch(Activity activity, boolean finishSelf, boolean forResult) {
        Intent intent = screenIntent(activity, COMPANY_LIST);
        if (forResult) {
            activity.startActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
        if (finishSelf) {
            activity.finish();
        }
    }

    public static void showInvite(Activity activity, String from) {
        Intent intent = screenIntent(activity, INVITE);
        intent.putExtra("INTENT_FROMWHERE", from);
        activity.startActivity(intent);
    }

    /**
     * Tells the user how an invitation went, when the server says.
     */
    public static void handleInviteResult(Context context, String result) {
        if (!TextUtils.isEmpty(result)) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file's detail screen; with startDownload it starts downloading at once, with shareMode
     * it hands the local file back to the caller instead of opening it.
     */
    public static void openFilePreview(Context context, KdFileInfo file, boolean startDownload, boolean shareMode) {
        Intent intent = screenIntent(context, FILE_PREVIEW);
        intent.putExtra("previewfile", (Serializable) file);
        intent.putExtra("startDownload", startDownload);
        intent.putExtra("pptShare", shareMode);
        startIntent(context, intent);
    }

    /**
     * The file a "filepreview" link names by its fileid, filename, fileext and filesize.
     */
    public static void openFilePreview(Context context, String scheme) {
        Intent intent = screenIntent(context, FILE_PREVIEW);
        intent.setData(Uri.parse(scheme));
        startIntent(context, intent);
    }

    public static void openWebView(Context context, String url, boolean newTask) {
        LightAppUIHelper.goToUrl(context, url);
    }

    /**
     * The app store page of an app, to install it.
     */
    public static void openUrl(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.no_app_store, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the user pick chats to forward a message to.
     */
    public static void forwardMessage(Context context, SendMessageItem item, boolean share, boolean merge) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(item);
        Intent intent = forwardIntent(context, items, merge);
        intent.putExtra("forward_is_share", share);
        startIntent(context, intent);
    }

    public static void forwardMessage(Activity activity, RecMessageItem item, int forwardType, Group fromGroup,
                                      boolean fromCompanyGroup) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(item);
        Intent intent = forwardIntent(activity, items, false);
        intent.putExtra("forward_type", forwardType);
        putGroup(intent, fromGroup);
        intent.putExtra("forward_from_company_group", fromCompanyGroup);
        activity.startActivity(intent);
    }

    /**
     * Forwards the messages one by one.
     */
    public static void forwardEach(Activity activity, List<RecMessageItem> items, int forwardType, Group fromGroup) {
        Intent intent = forwardIntent(activity, new ArrayList<Object>(items), false);
        intent.putExtra("forward_type", forwardType);
        putGroup(intent, fromGroup);
        activity.startActivity(intent);
    }

    /**
     * Forwards the messages merged into one chat record.
     */
    public static void forwardMerged(Activity activity, List<RecMessageItem> items, Group fromGroup, int requestCode) {
        Intent intent = forwardIntent(activity, new ArrayList<Object>(items), true);
        putGroup(intent, fromGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Forwards a light app or web page as a link card.
     */
    public static void forward(Activity activity, String groupId, String userId, String appId, String url,
                               String iconUrl, String name, int type) {
        Intent intent = screenIntent(activity, FORWARD);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("appId", appId);
        intent.putExtra("url", url);
        intent.putExtra("iconUrl", iconUrl);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Fetches and stores the profiles of outside people; runs on the caller's thread.
     */
    public static void fetchExtPersons(List<String> personIds) {
        ContactSyncer.getInstance().sync(personIds, 1);
    }

    /**
     * True while this app's process is the one the user sees.
     */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * True when the file starts with the GIF signature, whatever its name.
     */
    public static boolean isGifImage(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A traceless picture is sent from a private copy, so it is not left in the gallery folders:
     * the copy is named by the message id. The original path comes back when copying fails.
     */
    public static String makeTracelessImage(Context context, RecMessageItem item, File file) {
        String ext = FileUtils2.getExtension(file);
        File dir = new File(context.getFilesDir(), "traceless");
        File copy = new File(dir, item.msgId + (TextUtils.isEmpty(ext) ? "" : "." + ext));
        return FileUtils2.copyFile(file, copy) ? copy.getAbsolutePath() : file.getAbsolutePath();
    }

    private static void openHomeWithLink(Context context, String scheme) {
        Intent intent = screenIntent(context, HOME);
        intent.setData(Uri.parse(scheme));
        startIntent(context, intent);
    }

    private static Intent personIntent(Context context, String personId) {
        Intent intent = screenIntent(context, PERSON_INFO);
        intent.putExtra("userId", personId);
        return intent;
    }

    private static Intent forwardIntent(Context context, ArrayList<Object> items, boolean merge) {
        Intent intent = screenIntent(context, FORWARD);
        intent.putExtra("forward_items", items);
        intent.putExtra("forward_merge", merge);
        return intent;
    }

    private static void putGroup(Intent intent, Group group) {
        if (group != null) {
            intent.putExtra("forward_from_group", (Serializable) group);
        }
    }

    private static Intent screenIntent(Context context, String className) {
        return new Intent().setComponent(new ComponentName(context.getPackageName(), className));
    }

    private static void startIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
