/*
 * Turns deep-link strings and message links into screen openings or actions, and signs the user in
 * from token-bearing launch links. handleScheme is the central dispatcher. It parses the string
 * and gives the chat host and DelegateHelper the first chance. It then compares the URI host
 * against a long chain of names, and unmatched links fall back to raw-URL handling, RouterHelper,
 * ActivityLauncher.startByScheme and finally an UnhandledSchemeEvent. The handleUrl family and the
 * dispatch wrappers feed message links and plain URLs into that dispatcher, where a SchemeHandler
 * can take over some hosts and a BoolCallback hears whether the link was handled. handleIntent,
 * handleLoginScheme and loginWithToken read tokens from a launching intent, log in through
 * loginByPhone, loginByAccount or ThirdLoginHelper, and finish in loginAndNavigate.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import account.AccountUtils;
import account.LoginState;

import app.prefs.AppPrefs;

import apps.AppRepository;

import assistant.AssistantJumpParser;

import base.AppContext;
import base.OfficeAppChecker;
import base.UserSession;

import bridge.LocalFunctionBridge;

import callback.OpenResponseCallback;

import chat.ChatSession;

import codec.Base64Util;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SetGroupTopRequest;
import com.dornemex.eas.eclite.message.SetGroupTopResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.sjyl.yzj.R;
import com.galvonex.account.domain.LoginPersonTemp;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.appcenter.entity.LightAppBrand;
import com.galvonex.appcenter.ui.AppCategoryActivity;
import com.galvonex.appcenter.ui.AppCenterNetActivity;
import com.galvonex.assistant.net.model.AssistantJump;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.filter.setting.GroupClassifySettingActivity;
import com.galvonex.im.group.invite.GroupInviteDetailActivity;
import com.galvonex.networksdk.network.Response;
import com.galvonex.router.SchemeNavigator;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.fragment.MessageToScheduleDialogFragment;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.LoadingState;
import com.galvonex.utils.ProgressHelper;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;

import config.MiniAppConfig;

import dao.LoginPersonDao;

import chatevents.GroupFileSchemeEvent;
import event.JoinToForwardEvent;
import event.UnhandledSchemeEvent;

import guide.AccountGuide;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Set;

import lightapp.AppIdResolver;

import miniapp.MiniAppRouter;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import phone.CallUtils;

import relogin.ReloginManager;

import ru.truba.touchgallery.bean.Picture;

import session.SessionPrefs;

import company.CompanyManager;
import store.CurrentUserStore;
import com.melvenix.android.dao.DatabaseLocks;
import store.LocalUserStore;

import summary.ExplorationUtil;

import task.LoadTask;

import thirdlogin.ThirdLoginHelper;

import io.reactivex.functions.Consumer;

import task.AsyncHelper;

/**
 * Every member is static, so routing depends only on the arguments plus the app-wide caches, prefs
 * and singletons each branch reads.
 */
public class SchemeRouter {

    /**
     * Passed as the type argument to ActivityLauncher.openPersonDetail by both the profile and
     * personinfo hosts.
     */
    public static int DEFAULT_TYPE = 1;
    /**
     * These host names and query keys are public, non-final statics that handleScheme compares
     * with equals or equalsIgnoreCase, so reassigning one changes routing for every later call.
     */
    public static String GROUP_CLASSIFY_HOST = "groupclassify";
    public static String CLASSIFY_ID_KEY = "classifyid";
    public static String CLASSIFY_NAME_KEY = "classifyname";
    public static String GROUP_ID_KEY = "groupid";
    public static String SEND_EVENT_HOST = "sendevent";
    public static String KEY_PARAM = "key";
    public static String DATA_PARAM = "data";
    public static String PINNED_GROUP_HOST = "pinnedgroup";
    public static String CONTACT_HOST = "contact";
    /**
     * isVerifiedFlag compares against exactly this string, so "true", " 1" or "01" all count as
     * false.
     */
    public static String TRUE_VALUE = "1";

    /**
     * Deferred step that loginAndNavigate hands to ActivityLauncher.enterApp; its run opens the
     * home screen with the login URL.
     */
    public interface Action {
        void run();
    }

    /**
     * Caller hook that replaces the built-in navigation for some links; handleScheme passes the
     * full URI string, the host and a payload that is the groupId for chat, the func value for
     * local, or null for sendevent, while handleRawUrl passes the URL with null host and payload.
     */
    public interface SchemeHandler {
        void handle(String scheme, String host, String data);
    }

    /**
     * Reports to the caller whether handleScheme treated the link as handled; every report goes
     * through invokeCallback, which skips a null callback.
     */
    public interface BoolCallback {
        void onResult(boolean flag);
    }

    /**
     * Outcomes of loginByPhone and loginByAccount: onFail carries the server error message when
     * the login request fails, onSuccess fires after the background user save finishes, and
     * onUserInfoFailed fires when login succeeded but that background save failed.
     */
    public interface LoginListener {
        void onFail(String error);

        void onSuccess();

        void onUserInfoFailed();
    }

    /**
     * Runs before handleScheme dismisses dialogs or consults DelegateHelper, so chat links skip
     * both steps; it returns true only for a host equal to "chat" (case-sensitive), and false for
     * null or other hosts so routing continues.
     */
    private static boolean handleChatIfMatch(Context context, String scheme, SchemeHandler listener) {
        Uri uri = Uri.parse(scheme);
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        if ("chat".equals(host)) {
            handleChatScheme(context, uri, listener);
            return true;
        }
        return false;
    }

    /**
     * Two paths depending on groupId. Without it, a non-blank personId opens a one-to-one chat,
     * and a blank personId opens nothing. With it, a listener takes over; otherwise the group is
     * looked up in Cache and ChatActivity opens only if the group is found.
     */
    private static void handleChatScheme(final Context context, Uri uri, SchemeHandler listener) {
        if (uri == null) {
            return;
        }
        final String groupId = uri.getQueryParameter("groupId");
        final String msgId = uri.getQueryParameter("msgId");
        final String userId = uri.getQueryParameter("userId");
        final String personId = uri.getQueryParameter("personId");
        final String draft = uri.getQueryParameter("draft");
        // Send time of the message from a done item; it is forwarded only on the group path, as
        // the msgSendTime extra.
        final String sendTime = uri.getQueryParameter("scheme_todomsg_sendtime");  //已办发送消息的时间
        // Only "auto=1" sets this flag, and openChatWithUser forwards it only when a draft is
        // present.
        boolean auto = isVerifiedFlag(uri.getQueryParameter("auto"));
        if (groupId == null) {
            // Example: chat?personId=p1&draft=hi passes the cached PersonDetail for p1 (or null if
            // not cached) and the draft "hi" to openChatWithUser.
            if (!StringUtils.isBlank(personId)) {
                PersonDetail person = Cache.getPersonDetail(personId);
                openChatWithUser(context, personId, person, draft, auto);
            }
        } else {
            // With a listener the caller receives the groupId and does the navigation itself; no
            // cache check or activity launch happens here.
            if (listener != null) {
                listener.handle(uri.toString(), uri.getHost(), groupId);
            } else {
                // The cache lookup is wrapped in an observable and run through RxUtils.subscribe,
                // and the consumer below receives whether Cache.getGroup returned a group.
                ObservableOnSubscribe<Boolean> emitter = new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        e.onNext(Cache.getGroup(groupId) != null);
                        e.onComplete();
                    }
                };
                Consumer<Boolean> consumer = new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        boolean exist = aBoolean;
                        // msgId, userId and sendTime are put even when absent (null extras); the
                        // draft is added only when non-blank so an empty draft never replaces the
                        // chat's own input.
                        if (exist) {
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("msgId", msgId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("msgSendTime", sendTime);
                            if (!StringUtils.isBlank(draft)) {
                                intent.putExtra("draft", draft);
                            }
                            context.startActivity(intent);
                        } else {
                            // A group missing from the cache shows the can_not_exit_group_tip
                            // toast instead of opening a chat.
                            ToastUtils.show(context, AppUtils.getString2(R.string.can_not_exit_group_tip));
                        }
                    }
                };
                RxUtils.subscribe(emitter, consumer);

            }
        }
    }

    /**
     * A local link does something only when it carries a func parameter and a listener is
     * supplied; otherwise it is dropped, and handleScheme still reports it as handled.
     */
    private static void handleLocalScheme(Context context, Uri uri, SchemeHandler listener) {
        if (uri == null) {
            return;
        }
        String functionString = uri.getQueryParameter("func");
        if (functionString == null) {
            return;
        }
        if (listener != null) {
            listener.handle(uri.toString(), uri.getHost(), functionString);
        }
    }

    /**
     * Order matters. A null scheme reports false; chat links are handled first; a null host
     * reports false. Dialogs are then dismissed, DelegateHelper may claim the URI, and then the
     * host chain runs, with some comparisons case-sensitive and the later ones case-insensitive.
     * Branches that cast context to Activity or FragmentActivity need such a context and throw
     * ClassCastException otherwise.
     */
    public static void handleScheme(Context context, String scheme, @NonNull SchemeOptions dispatch) {
        if (scheme == null) {
            invokeCallback(dispatch.callback, false);
            return;
        }
        // handleChatIfMatch parses its own copy of the URI, so the string is parsed again below
        // for the other hosts.
        if (handleChatIfMatch(context, scheme, dispatch.handler)) {
            invokeCallback(dispatch.callback, true);
            return;
        }
        Uri uri = Uri.parse(scheme);
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        if (host == null) {
            invokeCallback(dispatch.callback, false);
            return;
        }
        // Closes dialogs on the app's base activities before any new screen opens; other contexts
        // are left untouched.
        dismissDialogs(context);
        // DelegateHelper takes precedence over every host below when the context is a
        // FragmentActivity; a true result ends routing as handled.
        if (context instanceof FragmentActivity && DelegateHelper.INSTANCE.parseNormalScheme(((FragmentActivity) context), uri)) {
            invokeCallback(dispatch.callback, true);
            return;
        }
        // nojump ends routing here; like an unparsable string it returns without calling the
        // callback.
        if ("nojump".equals(host)) {
            return;
        } else if ("chat".equals(host)) {
            handleChatScheme(context, uri, dispatch.handler);
        } else if ("miniapp".equals(host)) {
            // The mini-app URL is built as MiniAppConfig.BASE_URL + appid + "/" + path; for
            // example appid=a1&path=p gives BASE_URL + "a1/p". mobileMode=drawer maps to 1 and
            // anything else to 0, and a missing appid opens nothing.
            String appid = uri.getQueryParameter("appid");
            String wxpath = uri.getQueryParameter("path");
            String animationType = uri.getQueryParameter("animationType");
            int mdl = "drawer".equals(uri.getQueryParameter("mobileMode")) ? 1 : 0;
            String wxUrl = MiniAppConfig.BASE_URL + appid + "/" + wxpath;
            if (appid != null) {
                MiniAppParams.Builder paramBuilder = new MiniAppParams.Builder();
                paramBuilder.url(wxUrl).appId(appid).animationType(animationType).mobileMode(mdl).scheme(scheme);
                MiniAppRouter.open(context, paramBuilder);
            }
        } else if ("smartAtt".equals(host)) {
            // Forwards only the type parameter to the cloudATT route; FLAG_ACTIVITY_CLEAR_TOP
            // reuses an existing instance of the target and finishes the activities above it.
            String type = uri.getQueryParameter("type");
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            RouterHelper.build(context, "cloudhub://cloudATT")
                    .withBundle(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigate();
        } else if ("local".equals(host)) {
            handleLocalScheme(context, uri, dispatch.handler);
        } else if ("personalsetting".equals(host)) {
            // The func value may be null; SetProfileActivity receives it unchanged under its
            // schemeFunctionKey.
            String functionString = uri.getQueryParameter("func");
            Intent intent = new Intent(context, SetProfileActivity.class);
            intent.putExtra(SetProfileActivity.schemeFunctionKey, functionString);
            context.startActivity(intent);
        } else if ("start".equals(host)) {
            // start passes the whole scheme string, query included, to
            // ActivityLauncher.startByScheme; its boolean result is ignored here, so the link is
            // reported as handled.
            ActivityLauncher.startByScheme(context, scheme);
        } else if ("todonotice".equals(host)) {
            ActivityLauncher.openTodoNotice(context, scheme);
        } else if ("share".equals(host)) {
            ActivityLauncher.openShare(context, scheme);
        } else if ("invite".equals(host)) {
            // Opens the invite screen with the from_todo_notification label as its source text.
            ActivityLauncher.showInvite(((Activity) context), AppUtils.getString2(R.string.from_todo_notification));
        } else if ("enterpriseauth".equals(host)) {
            Intent intent = new Intent();
            intent.setClass(context, CompanyAuthenticationActivity.class);
            context.startActivity(intent);
        } else if ("orglist".equals(host)) {
            openOrgStructure(context, uri);
        } else if ("appdetail".equals(host)) {
            // A missing appid opens nothing; appname may be null and is passed through to the app
            // detail route.
            String appId = uri.getQueryParameter("appid");
            String appName = uri.getQueryParameter("appname");
            if (appId != null) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_appId", appId);
                bundle.putString("extra_appName", appName);
                SchemeNavigator.navigate(context, "cloudhub://app/detail", bundle);
            }
        } else if ("lightapp".equals(host)
                || "mult".equals(host)) {
            // Returns directly because handleLightAppScheme reports to the callback itself;
            // falling through would report twice.
            handleLightAppScheme(((Activity) context), uri, dispatch.callback);
            return;
        } else if ("profile".equals(host)) {
            // profile and personinfo behave the same: a non-blank id opens the person detail with
            // DEFAULT_TYPE, and a blank id does nothing.
            String id = uri.getQueryParameter("id");
            if (!StringUtils.isBlank(id)) {
                ActivityLauncher.openPersonDetail(((Activity) context), id, DEFAULT_TYPE);
            }
        } else if ("invite".equals(host)) {
            openInvite((Activity) context);
        } else if ("personinfo".equals(host)) {
            String id = uri.getQueryParameter("id");
            if (!StringUtils.isBlank(id)) {
                ActivityLauncher.openPersonDetail(((Activity) context), id, DEFAULT_TYPE);
            }
        } else if ("showimage".equalsIgnoreCase(host)) {
            // Builds a one-picture gallery whose original and thumbnail are both the url
            // parameter, opened at position 0 with buttons shown, no index and editing allowed.
            ArrayList<Picture> pictureList = new ArrayList<Picture>();
            String url = uri.getQueryParameter("url");
            Picture p = new Picture();
            p.original_pic = url;
            p.thumbnail_pic = url;
            pictureList.add(p);

            Bundle imageBundle = new Bundle();
            imageBundle.putInt(
                    "click_positon", 0);
            imageBundle.putSerializable("pictures",
                    pictureList);
            imageBundle.putBoolean("extra_buttons",
                    true);
            imageBundle.putBoolean(
                    "extra_index", false);
            imageBundle.putBoolean("extra_from_js_bridge", true);
            imageBundle.putBoolean("extra_read_only", false);
            ActivityLauncher.startWithExtras(context,
                    MultiImagesFrameActivity.class, imageBundle);
        } else if ("appbrand".equals(host)) {
            openAppBrand(context, uri);
        } else if ("createteam".equalsIgnoreCase(host)) {
            // The team name may be null; "contactAd" is passed as the source label.
            String teamName = uri.getQueryParameter("name");
            ActivityLauncher.openCreateTeam(((Activity) context), teamName, "contactAd");
        } else if ("jointoforward".equalsIgnoreCase(host)) {
            BusProvider.getBus().post(new JoinToForwardEvent());
        } else if ("xiaoyun".equalsIgnoreCase(host)) {
            // AssistantJumpParser.parse returns null when the URI carries no usable jump, and the
            // assistant then opens without one.
            AssistantJump assistantJump = AssistantJumpParser.parse(uri);
            if (assistantJump != null) {
                AssistantActivity.startWithJump(context, assistantJump);
            } else {
                AssistantActivity.start(context);
            }
        } else if ("wifiSignInSetting".equalsIgnoreCase(host)) {
            ActivityLauncher.openWifiSignInSetting(context, scheme);
        } else if ("filepreview".equalsIgnoreCase(host)) {
            ActivityLauncher.openFilePreview(context, scheme);
        } else if ("recognizeqrcodeandbizcard".equalsIgnoreCase(host)) {
            // A blank type or "qrcode" opens the QR scanner and "bizCard" opens the card scanner
            // (both case-sensitive); any other type opens nothing but is still reported as
            // handled.
            String type = uri.getQueryParameter("type");
            if (StringUtils.isBlank(type)
                    || type.equals("qrcode")) {
                CameraFetureBizActivity.startQrCode((Activity) context);
            } else if (type.equals("bizCard")) {
                CameraFetureBizActivity.startBizCard((Activity) context);
            }
        } else if (GROUP_CLASSIFY_HOST.equals(host)) {
            // The classify entity is always marked recommend; the group id may be null, and -1 is
            // passed as the last argument of GroupClassifySettingActivity.start.
            GroupClassifyEntity entity = new GroupClassifyEntity();
            entity.id = uri.getQueryParameter(CLASSIFY_ID_KEY);
            entity.name = uri.getQueryParameter(CLASSIFY_NAME_KEY);
            entity.recommend = true;
            String groupId = uri.getQueryParameter(GROUP_ID_KEY);

            GroupClassifySettingActivity.start((Activity) context, entity, groupId, -1);
        } else if (PINNED_GROUP_HOST.equals(host)) {
            try {
                // The state parameter is parsed with Integer.valueOf, so a missing or non-numeric
                // state throws inside the try block and is reported as false. For example state=1
                // pins the current chat group; the call only sends the request, so true is
                // reported before the server answers.
                String state = uri.getQueryParameter("state");
                setGroupTop(ChatSession.getInstance().getCurrentGroupId(), Integer.valueOf(state));
            } catch (Exception e) {
                e.printStackTrace();
                invokeCallback(dispatch.callback, false);
                return;
            }

        } else if (SEND_EVENT_HOST.equals(host)) {
            // sendevent does nothing without a listener, and a listener receives null as the
            // payload.
            if (dispatch.handler != null) {
                dispatch.handler.handle(uri.toString(), uri.getHost(), null);
            }
        } else if ("search".equals(host)) {
            String keyWord = uri.getQueryParameter("content");
            SearchMainActivity.start((Activity) context, keyWord);
        } else if ("tel".equals(host)) {
            // The phone value may be null; CallUtils.call receives it unchanged.
            CallUtils.call(context, uri.getQueryParameter("phone"));
        } else if ("localFunction".equalsIgnoreCase(host)) {
            // Copies every query parameter, including name itself, into a JSON object of string
            // values; for example localFunction?name=f&a=1 calls f with {"name":"f","a":"1"}.
            // Nothing is invoked without a name or outside an Activity.
            Set<String> params = uri.getQueryParameterNames();
            JSONObject jsonObject = new JSONObject();
            for (String k : params) {
                try {
                    jsonObject.put(k, uri.getQueryParameter(k));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String functionName = uri.getQueryParameter("name");

            if (functionName != null && Activity.class.isInstance(context)) {
                LocalFunctionBridge.invoke(((Activity) context), functionName, jsonObject);
            }
        } else if ("gotoMyFile".equalsIgnoreCase(host) && Activity.class.isInstance(context)) {
            LightAppUIHelper.goToAppUrl(((Activity) context), "101091498", "to=yzj_file");
        } else if ("createschedule".equalsIgnoreCase(host)) {
            // Throws IllegalArgumentException (its message says an activity context is required)
            // rather than reporting false, so callers must pass a FragmentActivity for this host.
            if (!FragmentActivity.class.isInstance(context)) {
                throw new IllegalArgumentException("跳转SCHEME_CREATE_SCHEDULE时必须使用activity作为context");
            }
            String content = uri.getQueryParameter("content");

            String personIds = uri.getQueryParameter("personIds");
            String[] pIds = null;
            if (!TextUtils.isEmpty(personIds)) {
                // Person ids are split on commas and each is trimmed: " a , b " gives ["a","b"]. A
                // missing or empty value leaves the array null.
                pIds = personIds.trim().split(",");
                for (int i = 0; i < pIds.length; i++) {
                    pIds[i] = pIds[i].trim();
                }
            }

            String startTimeStr = uri.getQueryParameter("startTime");
            long startTime = 0L;
            try {
                // A missing startTime makes parseLong(null) throw NumberFormatException, which is
                // caught and leaves 0.
                startTime = Long.parseLong(startTimeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            MessageToScheduleDialogFragment.newInstance(content, pIds, startTime)
                    .show(((FragmentActivity) context).getSupportFragmentManager(), "");
            // Returns early after reporting true; the final report at the end of the method would
            // give the same result.
            invokeCallback(dispatch.callback, true);
            return;
        } else if (CONTACT_HOST.equalsIgnoreCase(host)) {
            ActivityLauncher.start(context, ContactV10Activity.class);
        } else if ("groupadminaudit".equalsIgnoreCase(host)) {
            // requestid may be null; GroupInviteDetailActivity.createIntent receives it unchanged.
            String requestId = uri.getQueryParameter("requestid");

            Intent groupInfoIntent = GroupInviteDetailActivity.createIntent(context, requestId);
            context.startActivity(groupInfoIntent);
        } else if ("groupNotice".equalsIgnoreCase(host)) {
            String groupId = "";
            String noticeId = "";
            groupId = uri.getQueryParameter("groupId");
            noticeId = uri.getQueryParameter("noticeId");
            // Both groupId and noticeId must be non-empty; otherwise nothing opens.
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(noticeId)) {
                AnnouncementDetailActivity.start(context, groupId, noticeId);
            }
        } else if ("nativeapp".equalsIgnoreCase(host)) {
            new DeepLinkHandler()
                    .handleDeepLink(((Activity) context), null, null, uri);
        } else if ("summarize-im-messages".equalsIgnoreCase(host) || "generatesummary".equalsIgnoreCase(host)) {
            // Both host names start the same summary for a group starting from a message; any of
            // the three ids may be null.
            String applicationId = uri.getQueryParameter("appId");
            String groupId = uri.getQueryParameter("groupId");
            String startMsgId = uri.getQueryParameter("startMsgId");
            ExplorationUtil.instance.summarize(applicationId, groupId, startMsgId);
        } else if (isChatDetailUrl(scheme)) {
            ActivityLauncher.openChatDetail((Activity) context, ChatSession.getInstance().getCurrentGroupId(), null, false, uri.getQueryParameter("msgId"));
        } else if (isGroupFileUrl(scheme)) {
            BusProvider.postSafely(new GroupFileSchemeEvent(uri));
        } else {
            // Fallback chain: a URL matched by FileUriUtils.URL_PATTERN or a RouterHelper route
            // reports true. Otherwise ActivityLauncher.startByScheme is tried and an
            // UnhandledSchemeEvent is posted only if it also fails; either way this path reports
            // false.
            if (handleRawUrl(context, scheme, dispatch.handler)) {
                invokeCallback(dispatch.callback, true);
                return;
            }

            if (RouterHelper.build(context, scheme).navigate()) {
                invokeCallback(dispatch.callback, true);
                return;
            }
            if (!ActivityLauncher.startByScheme(context, scheme)) {
                BusProvider.getBus()
                        .post(new UnhandledSchemeEvent());
            }
            invokeCallback(dispatch.callback, false);
            return;
        }
        // Every branch that falls out of the chain reports true, including those that opened
        // nothing because a parameter was missing.
        invokeCallback(dispatch.callback, true);
    }

    /**
     * The netId is used directly as the group id. On success the cached Group's top flag is
     * updated and written to the message database through RxUtils.subscribeAndForget. A success or
     * failure toast follows, where state 1 means pin and any other value means unpin.
     */
    private static void setGroupTop(String netId, final int state) {
        final String groupId = netId;
        SetGroupTopRequest request = new SetGroupTopRequest();
        request.setGroupId(groupId);
        request.setState(state);
        SetGroupTopResponse response = new SetGroupTopResponse();
        NetClient.execute(request, response,
                new OpenResponseCallback<NetResponse>() {
                    @Override
                    public void onResponse(NetResponse result) {
                        if (result.success) {
                            RxUtils.subscribeAndForget(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                    Group group = Cache.getGroup(groupId);
                                    if (group != null) {
                                        // Only a group already in Cache is updated; an uncached
                                        // group is pinned on the server but left untouched
                                        // locally.
                                        group.setTop(state == 1);
                                        XTMessageDataHelper dbHelper = new XTMessageDataHelper(AppContext.get(), 0, null);
                                        dbHelper.update(group);
                                    }
                                }
                            });
                            ToastUtils.show(AppContext.get(),
                                    state == 1 ? AppContext.get().getString(R.string.set_group_top_succ) : AppContext.get().getString(R.string.cancel_group_top_succ));
                        } else {
                            ToastUtils.show(AppContext.get(),
                                    state == 1 ? AppContext.get().getString(R.string.set_group_top_fail) : AppContext.get().getString(R.string.cancel_group_top_fail));
                        }
                    }
                });

    }


    /**
     * The appid is resolved through AppIdResolver first. mult links require a mobile parameter and
     * urlparam is read otherwise. needauth=1 for an app missing from AppRepository opens its
     * detail page instead of the app. Otherwise MiniAppRouter may intercept before
     * LightAppUIHelper opens it. The callback gets false only for a mult link without mobile.
     */
    private static void handleLightAppScheme(final Activity activity, Uri uri, final BoolCallback boolCallback) {
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        String appId = AppIdResolver.resolve(uri.getQueryParameter("appid"));
        String needAuth = uri.getQueryParameter("needauth");
        int mdl = "drawer".equals(uri.getQueryParameter("mobileMode")) ? 1 : 0;
        String urlParam = null;
        if ("mult".equals(host)) {
            urlParam = uri.getQueryParameter("mobile");
            if (TextUtils.isEmpty(urlParam)) {
                // A mult link without mobile shows the scheme_mobile_tips toast and stops before
                // any app opens.
                ToastUtils.show(activity, AppUtils.getString2(R.string.scheme_mobile_tips));
                invokeCallback(boolCallback, false);
                return;
            }
        } else {
            urlParam = uri.getQueryParameter("urlparam");
        }
        // Only the exact value "1" triggers the check; the detail page is given an empty app name.
        if (TextUtils.equals("1", needAuth) && AppRepository.find(appId) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_appId", appId);
            bundle.putString("extra_appName", "");
            SchemeNavigator.navigate(activity, "cloudhub://app/detail", bundle);
        } else {
            if (MiniAppRouter.interceptLightApp(activity, appId, urlParam, mdl, uri.toString())) {
                invokeCallback(boolCallback, true);
                return;
            } else {
                LightAppUIHelper.goToAppUrl(activity, appId, urlParam, mdl, uri.toString());
            }
        }
        if (boolCallback != null) {
            boolCallback.onResult(true);
        }
    }

    /**
     * Prefers cached person fields (id, name as title, default phone) and falls back to the raw
     * userId when the person is not cached. auto is added only together with a non-blank draft.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing chat activity.
     */
    private static void openChatWithUser(Context context, String userId,
                                         PersonDetail person, String draft, boolean auto) {
        Intent intent = new Intent();
        if (person != null) {
            intent.putExtra("userId", person.id);
            intent.putExtra("personDetail", person);
            intent.putExtra("title", person.name);
            intent.putExtra("defaultPhone", person.defaultPhone);
        } else {
            intent.putExtra("userId", userId);
        }
        if (!StringUtils.isBlank(draft)) {
            intent.putExtra("draft", draft);
            intent.putExtra("auto", auto);
        }
        intent.setClass(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * openType is the link text. Blank, schemeless or http(s) links go to a light app when
     * appIdStr is set, or to a web page otherwise. chatdetail and groupfile links are handled only
     * with a message. Every other scheme goes through dispatchWithListener into handleScheme.
     */
    public static void handleUrl(Context context, String openType, String appIdStr,
                                 String title, final String titleContent, RecMessageItem msg,
                                 SchemeHandler listener, String source, PersonDetail detail) {
        // Trims only non-empty input; null or empty stays as is.
        String url = StringUtils.isEmpty(openType) ? openType : openType.trim();
        // isSchemeUrl is true for http links too, so the explicit isHttpUrl check is what sends
        // web links down this branch rather than to handleScheme.
        if (MentionUtils.isBlankText(url) || !isSchemeUrl(url) || StringUtils.isHttpUrl(url)) {
            if (!MentionUtils.isBlankText(appIdStr)) {
                // Every app-id open is recorded with LightAppTracker before deciding which opener
                // runs.
                LightAppTracker.track(source, detail, msg);
                // For an Activity, MiniAppRouter.interceptApp gets the first chance and its true
                // result means nothing else opens; the empty branch is that case.
                if (context instanceof Activity && MiniAppRouter.interceptApp((Activity) context, appIdStr, url)) {
                } else {
                    LightAppUIHelper.goToApp(context, appIdStr, titleContent, url);
                }
            } else {
                if (StringUtils.isHttpUrl(url)) {
                    LightAppUIHelper.goToUrl(context, url, titleContent);
                } else if (!TextUtils.isEmpty(url)) {
                    LightAppUIHelper.goToUrl(context, "http://" + url, titleContent);
                }
            }
        } else if (isChatDetailUrl(url) && msg != null) {
            // The context is cast to ChatActivity, so this path requires a chat screen; a message
            // with an empty groupId passes "" and the message's own msgId.
            ActivityLauncher.openChatDetail(((ChatActivity) context), StringUtils.isEmpty(msg.groupId) ? "" : msg.groupId, source, false, msg.msgId);
        } else if (isGroupFileUrl(url) && msg != null) {
            BusProvider.postSafely(new GroupFileSchemeEvent(Uri.parse(url)));
        } else {
            dispatchWithListener(context, url, listener);
        }
    }

    /**
     * Marks the launch as coming from a scheme and passes the id parameter, which may be null, as
     * the org to show.
     */
    public static void openOrgStructure(Context context, Uri uri) {
        Intent intent = new Intent();
        String orgId = uri.getQueryParameter("id");
        intent.putExtra("intent_isform_scheme", true);
        intent.putExtra("intent_scheme_orgid", orgId);
        intent.setClass(context, OrganStructureActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns null instead of throwing when either argument is null; otherwise a missing key also
     * yields null.
     */
    public static String getUriParam(Uri uri, String paramKey) {
        if (uri == null || paramKey == null) {
            return null;
        }
        return uri.getQueryParameter(paramKey);
    }

    public static String getQueryParameter(Uri uri, String paramKey) {
        return getUriParam(uri, paramKey);
    }

    private static void openInvite(Activity activity) {
        ActivityLauncher.showInvite(activity, "");
    }

    /**
     * The three wrappers differ only in the SchemeOptions they pass: listener and callback here,
     * SchemeOptions.DEFAULT for dispatchScheme, and a listener with no callback for
     * dispatchWithListener.
     */
    public static void dispatchWithCallbacks(Context context, String url, SchemeHandler listener, final BoolCallback boolCallback) {
        handleScheme(context, url, SchemeOptions.of(listener, boolCallback));
    }

    public static void dispatchScheme(Context context, String url) {
        handleScheme(context, url, SchemeOptions.DEFAULT);
    }

    public static void dispatchWithListener(Context context, String url, SchemeHandler listener) {
        handleScheme(context, url, SchemeOptions.of(listener, null));
    }

    /**
     * Case-sensitive prefix check; null gives false.
     */
    public static boolean isCloudhubUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("cloudhub://");
    }

    public static boolean isTelUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Pure prefix test, so any host starting with "tel" also matches; empty or null gives
        // false.
        return url.startsWith("cloudhub://tel");
    }

    /**
     * True for any URL with a non-empty scheme, cloudhub and http alike; "abc" has no scheme and
     * gives false.
     */
    public static boolean isSchemeUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        return !StringUtils.isEmpty(uri.getScheme());
    }

    /**
     * Builds a LightAppBrand from the query. brandtype 0 opens the category list, and any other
     * value opens the app center with a banner. A missing or non-numeric brandtype keeps the
     * default 1; for example brandtype=x falls back to 1 and opens the app center.
     */
    private static void openAppBrand(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        String brandId = uri.getQueryParameter("brandid");
        String brandname = uri.getQueryParameter("brandname");
        String brandlogo = uri.getQueryParameter("brandlogo");
        String brandtype = uri.getQueryParameter("brandtype");
        LightAppBrand brand = new LightAppBrand();
        brand.brandId = (brandId);
        brand.brandName = (brandname);
        brand.bannerPath = (brandlogo);
        int showType = 1;
        try {
            showType = Integer.parseInt(brandtype);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        brand.underlineType = (showType);
        if (showType == 0) {
            Bundle params = new Bundle();
            params.putSerializable("bundle_extra_lightapp", brand);
            ActivityLauncher.startWithExtras(context, AppCategoryActivity.class, params);
        } else {
            Bundle params = new Bundle();
            params.putInt("BUNDLE_SHOW_TYPE", 1);
            params.putSerializable("bundle_extra_lightapp", brand);
            params.putBoolean("bundle_extra_banner", true);
            ActivityLauncher.startWithExtras(context, AppCenterNetActivity.class, params);
        }
    }

    /**
     * Neither wrapper passes a source or person detail, and the simple form passes no listener.
     */
    public static void handleUrlSimple(Context context, String url, String appid, String from, String titleName, RecMessageItem msg) {
        handleUrlWithListener(context, url, appid, from, titleName, msg, null);
    }

    public static void handleUrlWithListener(Context context, String url,
                                             String appid, String from, String titleName, RecMessageItem msg, SchemeHandler listener) {
        // Arguments shift into handleUrl's slots: from becomes title and titleName becomes
        // titleContent, the text handed to the app and web openers.
        handleUrl(context, url, appid, from, titleName, msg, listener, null, null);
    }

    public static void handleUrlWithAction(Context context, String source, String url,
                                           String appid, String from, String titleName, RecMessageItem msg) {
        // Same mapping as handleUrlWithListener, plus the source used for tracking and chat
        // detail.
        handleUrl(context, url, appid, from, titleName, msg, null, source, null);
    }

    public static boolean isVerifiedFlag(String flag) {
        return TextUtils.equals(TRUE_VALUE, flag);
    }

    public static String getQueryParam(String url, String paramKey) {
        if (url == null || paramKey == null) {
            return null;
        }
        // Null-safe form of getUriParam that parses the string first; a missing key also returns
        // null.
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter(paramKey);
    }

    /**
     * Prefix check on the raw string, case-sensitive; handleUrl and handleScheme both use it
     * before any parsing.
     */
    private static boolean isChatDetailUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("cloudhub://chatdetail");
    }

    private static boolean isGroupFileUrl(String url) {
        return !TextUtils.isEmpty(url)
                && url.startsWith("cloudhub://groupfile");
    }

    /**
     * Appends with "&" when a query already exists: "a" becomes "a?verified=1" and "a?b=2" becomes
     * "a?b=2&verified=1"; null stays null.
     */
    public static String appendVerified(String url) {
        if (url == null) {
            return null;
        }
        return url.contains("?") ? url + "&verified=1" : url + "?verified=1";
    }

    public static boolean isVerifiedUrl(String url) {
        if (url == null) {
            return false;
        }
        // Plain substring test, so "verified=1" anywhere in the URL counts, including inside a
        // longer parameter name or value.
        return url.contains("verified=1");
    }

    /**
     * The pattern only needs to be found somewhere in the string, not to match the whole string. A
     * listener receives the URL with null host and payload; otherwise LightAppUIHelper opens it.
     * Either way the link is reported as handled.
     */
    private static boolean handleRawUrl(Context context, String url, SchemeHandler listener) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean rawUrl = FileUriUtils.URL_PATTERN.matcher(url).find();
        if (!rawUrl) {
            return false;
        }
        if (listener == null) {
            LightAppUIHelper.goToUrl(context, url);
        } else {
            listener.handle(url, null, null);
        }
        return true;
    }

    private static void invokeCallback(BoolCallback boolCallback, boolean ret) {
        if (boolCallback != null) {
            boolCallback.onResult(ret);
        }
    }

    /**
     * Only the two base activity types have hideDialogs; the MelveNix check runs first, and other
     * contexts or null are ignored.
     */
    public static void dismissDialogs(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof MelveNixFragmentActivity) {
            ((MelveNixFragmentActivity) context).hideDialogs();
        } else if (context instanceof KDBaseFragmentActivity) {
            ((KDBaseFragmentActivity) context).hideDialogs();
        }
    }

    /**
     * Returns true only when a login flow was started. Without a token it returns false; for
     * activities other than StartActivity it first opens the start page with the link when no
     * token and secret are stored. A token on the wxworklocal host goes to loginWithToken; any
     * other token goes to handleLoginScheme with task clearing.
     */
    public static boolean handleIntent(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        String dataString = intent.getDataString();
        if (dataString == null) {
            return false;
        }
        String token = getQueryParam(dataString, "token");
        String networkId = getQueryParam(dataString, "networkId");
        if (StringUtils.isBlank(token)) {
            // StartActivity itself does nothing further here when no token is present.
            if (activity instanceof StartActivity) {
            } else {
                boolean loginedBefore = false;
                if (!TextUtils.isEmpty(UserPrefs.getToken())
                        && !TextUtils.isEmpty(UserPrefs.getTokenSecret())) {
                    loginedBefore = true;
                }
                if (loginedBefore == false) {
                    ActivityLauncher.openStartPage(activity, Uri.parse(dataString));
                }
            }
            return false;
        }
        Uri uri = intent.getData();
        if (uri != null
                && TextUtils.equals(uri.getHost(), "wxworklocal")
                && !StringUtils.isBlank(token)) {
            loginWithToken(activity, uri);
            return true;
        }
        handleLoginScheme(activity, dataString, true);
        return true;
    }

    /**
     * The optional param value is Base64-decoded JSON whose clientId is passed to loginByAccount;
     * any decoding or parsing error is printed and leaves an empty client id. On failure the login
     * screen opens on the phone fragment; success and user-info failure both enter the app with an
     * empty URL.
     */
    public static void loginWithToken(final Context context, Uri uri) {
        OfficeAppChecker.check(context);
        final String token = uri.getQueryParameter("token");
        String paramData = uri.getQueryParameter("param");
        String currentClientId = "";
        if (!TextUtils.isEmpty(paramData)) {
            try {
                byte[] paramBytes = Base64Util.decode(paramData);
                String param = new String(paramBytes);
                JSONObject jsonObject = new JSONObject(param);
                currentClientId = jsonObject.optString("clientId", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loginByAccount(context, token, currentClientId, new LoginListener() {
            @Override
            public void onFail(String error) {
                ToastUtils.show(context, error);
                Bundle bundle = new Bundle();
                bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                ActivityLauncher.openWithBundle(context,
                        LoginActivity.class, bundle);
            }

            @Override
            public void onSuccess() {
                loginAndNavigate(context, "", false);
            }

            @Override
            public void onUserInfoFailed() {
                loginAndNavigate(context, "", false);
            }
        }, true);
    }

    /**
     * Links already marked verified are ignored. Otherwise the token is stored and then split into
     * access and secret parts; an existing session for that token and network only opens home, and
     * only from StartActivity. For any other case the auto-login token, secret and saved accounts
     * are cleared before a fresh login starts.
     */
    public static void handleLoginScheme(final Context context, final String url, boolean bClearTask) {
        if (url == null) {
            return;
        }
        if (isVerifiedUrl(url)) {
            return;
        }
        {
            // The raw token, including any "|secret" part, is saved before it is split below.
            String yzjToken = getQueryParam(url, "token");
            if (!TextUtils.isEmpty(yzjToken)) {
                AppPrefs.saveToken(yzjToken);
            }
        }

        final String queryParamToken = getQueryParam(url, "token");
        final String queryParamnetworkId = getQueryParam(url, "networkId");
        final String queryParamappId = getQueryParam(url, "appId");

        String accessToken = null;
        String secretToken = null;
        if (queryParamToken != null) {
            // Splits on the first "|": "abc|def" gives access "abc" and secret "def"; "|def" has
            // index 0 and is kept whole as the access token; "abc" has no secret.
            int index = queryParamToken.indexOf("|");
            if (index > 0) {
                accessToken = queryParamToken.substring(0, index);
                secretToken = queryParamToken.substring(index + 1);
            } else {
                accessToken = queryParamToken;
            }
        }
        if (AccountUtils.getInstance().isLoggedIn(accessToken, queryParamnetworkId)) {
            if (context instanceof StartActivity) {
                ActivityLauncher.openHome(((Activity) context), Uri.parse(url));
            }
            return;
        }
        // OfficeAppChecker receives the application context here, unlike loginWithToken, which
        // passes the context as given.
        OfficeAppChecker.check(context.getApplicationContext());
        //清楚免登陆信息
        CompanyManager.getInstance().setAutoLoginToken("");
        CompanyManager.getInstance().setAutoLoginSecret("");
        UserPrefs.setLoginAccount("");
        SessionPrefs.setAccount("");


        // Without bClearTask the method stops after clearing the saved login data; only
        // StartActivity actually logs in, and any other context is sent to the start page with the
        // link.
        if (bClearTask) {
            if (context instanceof StartActivity) {
                // 微信分享过来
                final String finalAccessToken = accessToken;
                final String finalSecretToken = secretToken;
                // appId 9803 goes through ThirdLoginHelper with the "WECHAT" type; every other
                // appId logs in by token through loginByPhone.
                if ("9803".equals(queryParamappId)) {
                    ThirdLoginHelper.login(((Activity) context), finalAccessToken, finalSecretToken, "WECHAT", null, "0", queryParamnetworkId, new ThirdLoginHelper.Callback() {
                        @Override
                        public void onFail(Response response) {
                            ToastUtils.show(context, response.getError().getErrorMessage());
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                            ActivityLauncher.openWithBundle(context,
                                    LoginActivity.class, bundle);
                            // After a failed login the account guide is shown only if the current
                            // input user name was not saved before.
                            if (!AppPrefs.isAccountSaved(UserPrefs.getCurrentInputUserName())) {
                                AccountGuide.show(context);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // On both success outcomes the loading indicator is closed and
                            // ReloginManager reloads before navigation; the reload flag is ignored
                            // and the app is entered either way.
                            if (LoadingState.isShowing()) {
                                LoadingState.dismiss();
                            }
                            ReloginManager.getInstance().reload(new ReloginManager.Callback() {
                                @Override
                                public void onReloginDone(boolean flag) {
                                    loginAndNavigate(context, url, false);
                                }
                            });
                        }

                        @Override
                        public void onUserInfoFailed() {
                            if (LoadingState.isShowing()) {
                                LoadingState.dismiss();
                            }

                            ReloginManager.getInstance().reload(new ReloginManager.Callback() {
                                @Override
                                public void onReloginDone(boolean flag) {
                                    loginAndNavigate(context, url, false);
                                }
                            });
                        }
                    }, true);
                } else {
                    loginByPhone(context, accessToken, secretToken, queryParamnetworkId, queryParamappId, new LoginListener() {
                        @Override
                        public void onFail(String error) {
                            ToastUtils.show(context, error);
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                            ActivityLauncher.openWithBundle(context,
                                    LoginActivity.class, bundle);
                            if (!AppPrefs.isAccountSaved(UserPrefs.getCurrentInputUserName())) {
                                AccountGuide.show(context);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            loginAndNavigate(context, url, false);
                        }

                        @Override
                        public void onUserInfoFailed() {
                            loginAndNavigate(context, url, false);
                        }
                    }, true);
                }
            } else {
                ActivityLauncher.openStartPage(context, Uri.parse(url));
            }
        }
    }

    /**
     * The Action casts context to Activity when it runs, so callers must pass an Activity;
     * ActivityLauncher.enterApp receives the URL, the action and the activity-result flag.
     */
    static void loginAndNavigate(Context context, String url, boolean needActivityResult) {
        Action actionLogin = new Action() {
            @Override
            public void run() {
                ActivityLauncher.openHome((Activity) context, Uri.parse(url));
            }
        };
        ActivityLauncher.enterApp(context, url, actionLogin, true, needActivityResult);
    }

    /**
     * Shows progress only when showDetailError is set and resets DatabaseLocks before logging in
     * by client id. On server success it marks the session logged in and stores the account name,
     * then saves the current user in a background task. Whichever outcome follows dismisses the
     * progress when shown and calls the matching listener method. The returned handle belongs to
     * the login request.
     */
    public static com.dornemex.eas.eclite.support.net.RequestHandle loginByAccount(final Context context, final String token, final String ClientId, final LoginListener listener, final boolean showDetailError) {
        if (showDetailError) {
            ProgressHelper.getInstance().show(context, context.getString(R.string.ext_453));
        }
        DatabaseLocks.reset();
        return AccountUtils.getInstance().loginByClientId((Activity) context, token, ClientId, new AccountUtils.LoginCallback() {
            @Override
            public void onSuccess() {
                LoginState.getInstance().setLoggedIn(context, true);
                // Starts as null, so the bound phone is always used first and the bound email only
                // when no phone is bound; the result is stored encoded through AppPrefs.
                String SafeAccount = null;
                if (TextUtils.isEmpty(SafeAccount)) {
                    SafeAccount = UserPrefs.getBindPhone();
                    if (TextUtils.isEmpty(SafeAccount)) {
                        SafeAccount = UserPrefs.getBindEmail();
                    }
                }
                LocalUserStore.getInstance().putString("login_user_name", AppPrefs.encode(SafeAccount));
                LoadTask async = new LoadTask<Object>(null) {

                    @Override
                    public void doInBackground(Object result, Context context) throws AbsException {
                        // Rebuilds the User from CurrentUserStore and saves it into UserPrefs and
                        // a freshly reset UserSession; any AbsException thrown here reaches onFail
                        // and then listener.onUserInfoFailed.
                        User cUser = new User(CurrentUserStore.read());
                        UserPrefs.setUser(cUser);
                        UserSession.reset();
                        UserSession.save(cUser);
                        if (!MentionUtils.isBlankText(cUser.email)) {
                            // 单独保存邮箱账号信息
                            LoginPersonTemp loginPersonTemp = new LoginPersonTemp();
                            loginPersonTemp.id = cUser.id;
                            loginPersonTemp.name = cUser.email;
                            loginPersonTemp.profile = cUser.profileImageUrl;
                            if (!StringUtils.isEmpty(loginPersonTemp.name)) {
                                LoginPersonDao info = new LoginPersonDao();
                                // Deleting an existing row for the same id and email before
                                // inserting leaves one entry per pair with the latest profile
                                // image.
                                if (info.find(loginPersonTemp.id, loginPersonTemp.name) != null) {
                                    info.delete(loginPersonTemp.id, loginPersonTemp.name);
                                }
                                info.insert(loginPersonTemp);
                            }
                        }
                    }

                    @Override
                    public void onFail(int taskId, Object params, AbsException error) {
                        if (showDetailError)
                            ProgressHelper.getInstance().dismiss();
                        if (listener != null) {
                            listener.onUserInfoFailed();
                        }
                    }

                    @Override
                    public void onSuccess(int what, Object result) {
                        if (showDetailError)
                            ProgressHelper.getInstance().dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                };
                // The task is queued, so the listener hears onSuccess or onUserInfoFailed only
                // after the background save finishes.
                AsyncHelper.getInstance().getQueue().submit(async, context);
            }

            @Override
            public void onFail(final Response response) {
                if (showDetailError) {
                    ProgressHelper.getInstance().dismiss();
                }
                if (listener != null) {
                    listener.onFail(response.getError()
                            .getErrorMessage());
                }
            }
        });
    }

    /**
     * Same flow as loginByAccount, but it logs in with token, secret, network id and app id, and
     * isvalidate controls whether progress is shown; the user save and listener outcomes match.
     */
    public static com.dornemex.eas.eclite.support.net.RequestHandle loginByPhone(final Context context, final String token, final String tokenSecret, final String networkId, final String appId, final LoginListener listener, final boolean isvalidate) {
        if (isvalidate) {
            ProgressHelper.getInstance().show(context, context.getString(R.string.ext_453));
        }
        DatabaseLocks.reset();
        return AccountUtils.getInstance().loginByToken((Activity) context, token, tokenSecret, networkId, appId, new AccountUtils.LoginCallback() {
            @Override
            public void onSuccess() {
                LoginState.getInstance().setLoggedIn(context, true);
                // Same account-name choice as loginByAccount: the bound phone, or the bound email
                // when no phone is bound.
                String SafeAccount = null;
                if (TextUtils.isEmpty(SafeAccount)) {
                    SafeAccount = UserPrefs.getBindPhone();
                    if (TextUtils.isEmpty(SafeAccount)) {
                        SafeAccount = UserPrefs.getBindEmail();
                    }
                }
                LocalUserStore.getInstance().putString("login_user_name", AppPrefs.encode(SafeAccount));
                LoadTask async = new LoadTask<Object>(null) {

                    @Override
                    public void doInBackground(Object result, Context context) throws AbsException {
                        User cUser = new User(CurrentUserStore.read());
                        UserPrefs.setUser(cUser);
                        UserSession.reset();
                        UserSession.save(cUser);
                        if (!MentionUtils.isBlankText(cUser.email)) {
                            // 单独保存邮箱账号信息
                            LoginPersonTemp loginPersonTemp = new LoginPersonTemp();
                            loginPersonTemp.id = cUser.id;
                            loginPersonTemp.name = cUser.email;
                            loginPersonTemp.profile = cUser.profileImageUrl;
                            if (!StringUtils.isEmpty(loginPersonTemp.name)) {
                                LoginPersonDao info = new LoginPersonDao();
                                // As in loginByAccount, the old row for this id and email is
                                // replaced so only one entry remains.
                                if (info.find(loginPersonTemp.id, loginPersonTemp.name) != null) {
                                    info.delete(loginPersonTemp.id, loginPersonTemp.name);
                                }
                                info.insert(loginPersonTemp);
                            }
                        }
                    }

                    @Override
                    public void onFail(int taskId, Object params, AbsException error) {
                        if (isvalidate) {
                            ProgressHelper.getInstance().dismiss();
                        }
                        if (listener != null) {
                            listener.onUserInfoFailed();
                        }
                    }

                    @Override
                    public void onSuccess(int what, Object result) {
                        if (isvalidate) {
                            ProgressHelper.getInstance().dismiss();
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                };
                AsyncHelper.getInstance().getQueue().submit(async, context);
            }

            @Override
            public void onFail(final Response response) {
                if (isvalidate) {
                    ProgressHelper.getInstance().dismiss();
                }
                if (listener != null) {
                    listener.onFail(response.getError().getErrorMessage());
                }
            }
        });
    }

    public static boolean canRoute(String url) {
        // Accepts any URL with a scheme, http included, so true does not mean a named host will
        // match; unknown links still end in handleScheme's fallback chain.
        return isSchemeUrl(url);
    }

    public static void route(Context context, String url, SchemeHandler listener) {
        // Routes with the caller's listener and no result callback.
        dispatchWithListener(context, url, listener);
    }
}
