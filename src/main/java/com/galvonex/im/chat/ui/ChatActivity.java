package com.galvonex.im.chat.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;


import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.sjyl.yzj.R;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.InputHelper;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MultiForwardModeDialog;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.group.app.shortcut.ShortcutAppActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.TextSpanUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import action.ActionHelper;
import app.chat.loader.ChatAdapterWrapper;
import com.galvonex.im.ChatHost;
import com.galvonex.im.OfficeAppChecker;
import call.CallContextView;
import event.GroupChangeEvent;
import chatmodel.ChatViewModel;
import app.util.SendButtonAnimator;
import app.message.FetchMsgManager;
import logging.Logger;
import person.PersonUtils;
import popup.ActionPopup;
import popup.MenuPopup;
import imagepreview.IntentRouter;
import app.util2.ActivityLauncher;
import app.util2.ActivityUtils;
import app.util2.AppUtils;
import util.MenuReporter;
import app.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;


import com.dornemex.eas.eclite.support.net.NetResult;
import summary.SummaryHelper;

import android.app.Activity;
import android.content.ComponentName;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.SyncFlagDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.ReplyHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.dev.DevCommandHandler;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.utils.JsonUtils;
import java.io.File;
import org.json.JSONArray;
import app.util2.CommonUtils;
import app.util2.LoadingDialogHelper;
import app.util2.SchemeRouter;
import app.util2.StringUtils;
import config.AppConfig;
import hybrid.HybridDebugHelper;
import executor.ThreadPool;
import input.SendInterceptor;
import com.melvenix.android.util.UrlUtils;
import app.message.MessageSender;
import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest;
import person.PersonInfoResponse;
import app.prefs.TeamConfig;
import storage.StorageDirs;
import task.AsyncHelper;
import date.DateUtil;
import utils.UriUtils;
import ru.truba.touchgallery.bean.ImageInfo;
import android.media.MediaMetadataRetriever;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Toast;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.contact.extfriends.XTUserInfoExtPersonActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.filemanager.bean.SelectedFile;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.TracelessMessage;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;
import common.FileUtils2;
import app.file.FileOpenHelper;
import groupsetting.GroupSettingLauncher;
import java.io.IOException;
import launcher.AppLauncher;
import util.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import share.RelayShareHelper;
import app.util2.ImageUtils;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import chatsync.MsgReadReporter;
import com.melvenix.android.data.prefs.UserPrefs;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.contact.status.ContactStatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.chat.utils.GroupParticipantsUtil;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.PermissionChecker;
import com.galvonex.utils.EmojiUtil;
import java.util.Locale;
import app.util2.BusProvider;
import app.util2.DensityUtil;
import reply.ReplyConverter;
import assistant.XiaoluoManager;
import assistantmodel.GreetingInfo;
import msgfetch.MsgSyncManager;
import crm.contact.ContactCallHelper;
import app.prefs.AppPrefs;
import support.ReadPositionStore;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.bumptech.glide.Glide;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.im.KeyboardMonitor;
import com.galvonex.im.chat.entity.MessageContents;
import com.galvonex.im.chat.full.SelectionEditHelper;
import com.galvonex.im.dev.DevTools;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.utils.AppNameTranslator;
import com.galvonex.utils.StoragePaths;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.commons.io.FileUtils;
import image.BitmapUtil;
import mediautil.VideoThumbnails;
import mainthread.UiSchedulers;
import rxfunctions.ValueConsumer;
import badge.PublicAccountUnreadEvent;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.animation.AccelerateInterpolator;
import base.AppContext;
import app.message.MsgCollectHelper;
import media.MediaPaths;
import message.MessageFactory;
import callback.OpenResponseCallback;
import permission.MsgPermission;
import util.FileUriUtils;
import app.util2.StringUtil;
import voice.VoiceCallback;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.MessageResponse;
import com.dornemex.eas.eclite.message.RecallRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.utils.GroupUtils;
import java.util.regex.Matcher;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.KeyEvent;
import card.CardBinder;
import card.CardInfo;
import com.melvenix.android.ui.activity.GifPreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.galvonex.im.InputMarkHelper;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import java.util.Collections;
import java.util.Random;
import common.MsgFileUtils;
import config.ServerConfig;
import inputfunc.InputFuncHandler;
import phone.CallUtils;
import app.core.TypeChecks;
import withdraw.WithdrawChecker;
import android.view.Gravity;
import appevents.AppListChangeEvent;
import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenRequest;
import camera.CameraConfig;
import chatfunc.ChatFunctionHelper;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.location.data.YZJLocation;
import java.util.Comparator;
import java.util.LinkedList;
import app.util2.AppConstants;
import imaging.ImageCompressor;
import msgbuild.SendItemFactory;
import msgevents.WholeMsgChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.ui.push.PushRegistrar;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.camera.CameraPicker;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.startup.YzjApplication;
import com.galvonex.utils.StatusBarUtils;
import java.util.Set;
import chatevents.GroupFileSchemeEvent;
import event.JoinToForwardEvent;
import chatevents.UnknownMsgEvent;
import chatevents.UserWorkStatusEvent;
import imevents.MessageChangeDirectPushEvent;
import imevents.SummarizationGeneratedEvent;
import permission.PermissionHelper;
import permission.PermissionResultCallback;
import personcard.PersonStateCardChangeEvent;
import softkeyboard.SoftKeyboardPrefs;
import titlebar.TitleBarUtils;
import upgrade.AppUpdateChecker;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.widget.ScrollView;
import androidx.core.view.GestureDetectorCompat;
import chatsupport.TipDialogs;
import com.melvenix.android.dao.GroupReadDao;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.galvonex.im.MentionHelper;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.utils.EmojiParser;
import com.galvonex.utils.FileNameUtils;
import com.galvonex.utils.RxUtils;
import common.CameraUtils;
import codec.MsgIdUtils;
import concern.ConcernRuleChangeEvent;
import event.AppClickEvent;
import java.util.Calendar;
import kotlin.Unit;
import com.didi.drouter.annotation.Router;
import org.greenrobot.eventbus.EventBus;
import android.view.WindowManager;
import app.message.CacheMsgManager;
import notice.NoticeToast;
import permission.PermissionCallback;
import relay.RelayRule;
import chatcore.CardMsgSync;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.galvonex.im.chat.entity.SendErrorUtil;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.ChatParticipantHelper;
import chatevent.NotActiveEvent;
import chatevent.SendMsgEvent;
import chatevent.UpdateGroupAppEvent;
import events.StatusChangeEvent;
import events.UnreadChangedEvent;
import events.WithdrawEvent;
import groupcache.GroupHelper;
import helper.CardTimeUtil;
import msgevent.MsgItemChangedEvent;
import person.PersonUpdateEvent;
import store.GroupDao;
import sync.SyncPersonEvent;
import android.graphics.BitmapFactory;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.dao.ResUtil;
import java.io.FileInputStream;
import org.apache.commons.io.IOUtils;

/**
 * 对话详情页
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements CallContextView, OfficeAppChecker, ChatHost {
    /**
     * Set only through setParticipants and handed back by getParticipants for the ChatHost
     * interface; nothing else in this class reads or fills it.
     */
    private List<PersonDetail> participants;
    /**
     * Handed to ChatParticipantHelper.buildDisplayNames in onSyncPersonEvent and returned by
     * getParticipantMap; this class never puts entries into it itself.
     */
    Map<String, PersonDetail> participantMap = new HashMap<>();

    /**
     * The person on the other side of a one-to-one or public-account chat. Several paths assign
     * it: restoreArguments, isChatBottomDisabled for group type 1, loadStoredPersonDetail from an
     * io thread, applyPersonDetail and openLightApp. Readers must allow for null.
     */
    public PersonDetail personDetail;
    /**
     * Created in initChat and also stored as locationTextView, so both names point to one
     * ChatFunctionHelper; it is null before initChat runs.
     */
    ChatFunctionHelper audioHelper;
    String atNames;
    TextView titleHint;
    public int listPosition;
    /**
     * A non-empty value marks a public-account chat: createDataHelper then uses helper type 3, and
     * group reloads read PublicGroupCacheItem instead of the normal group table.
     */
    public String publicId;
    /**
     * The other person's id; ensurePersonTarget and setFirstParticipant fill it, and the PC-online
     * query, the status events and the person-update events compare against it.
     */
    public String personId;

    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Looked up only on the first showFullScreenText call, so it stays null until full-screen text
     * is first shown; onBackPressed checks for that null.
     */
    private ViewGroup fullScreenLayout;
    private ViewGroup rootGroup;
    private FrameLayout decorFrame;
    private FrameLayout contentContainer;

    private View footerView;
    /**
     * Bound in initBottomViews to the multi-select bar's buttons, whatever the names say: this
     * field holds delete_msg, decorFrame holds merge_msg, emptyViewContainer holds
     * multi_sel_gen_summary, bannerFrame holds forward_msg and contentContainer holds
     * collection_msg.
     */
    private FrameLayout actionBarContainer;
    private TextView titleView;
    private ImageView backgroundImage;
    private FrameLayout bannerFrame;
    private FrameLayout emptyViewContainer;
    private FrameLayout extraFrame;
    private RelativeLayout headerLayout;
    private ImageView leftIcon, rightIcon;
    /**
     * The title of the chat: taken from the "title" key, from the group, or in updateTitleBar from
     * the person's name when still empty.
     */
    String groupName;
    /**
     * Read from the "msgSendTime" key or the scheme_todomsg_sendtime URI parameter and normalized
     * by ScreenUtils in initChat.
     */
    private String displayName;
    /**
     * Read from the same "msgId" key as sessionId. When non-empty, initChat skips loading local
     * messages and hands it to the adapter with setChatTitle, and hasUnreadItems returns false.
     */
    private String chatTitle;

    /**
     * Empty for a one-to-one chat that has never been started; onSendMsgEvent replaces it with the
     * group id the server returns for the first sent message.
     */
    public String groupId;
    private String sessionId;

    private RelativeLayout bottomTagLayout;
    private RelativeLayout bottomBox;
    /**
     * A draft passed in by the launcher; restoreDraft prefers it over the stored draft, and with
     * the "auto" flag initChat sends it straight away.
     */
    private String draftText;
    /**
     * The structured spans of the input text (mentions, appointed times, reply marks).
     * getMarkBlocks creates it lazily, onSaveInstanceState saves it, and sending copies and
     * recycles it.
     */
    private List<MarkBlock> markBlocks;

    private FrameLayout secondaryPanel;
    private LinearLayout bottomBar;


    private LinearLayout normalBottomBar;

    private ImageButton inputSwitchMenu;
    private Button sendButton;
    private TextView unreadView;
    private TextView atMeView;

    /**
     * A separate otto subscriber: initChat registers it and onDestroy unregisters it, while the
     * activity itself registers only between onResume and onPause, so group, send and person
     * events keep arriving while the screen is paused.
     */
    private InputFuncEventHandler eventListener = new InputFuncEventHandler();


    /**
     * Returned by KeyboardMonitor.watch. onRestoreInstanceState detaches it while the framework
     * restores the text, and highlightMarkBlocks reads its mentions.
     */
    private InputHelper.InputWatcher inputTextWatcher;


    /**
     * Null for a chat that has never been started; onGroupChangeEvent, onSendMsgEvent and the
     * group-settings result replace it with a freshly loaded copy.
     */
    public Group group;
    /**
     * The id of the earliest unread message, set by onMessagesLoaded after sorting; the unread tip
     * jumps to it when the unread list itself is empty.
     */
    public String firstMsgId;

    public String toUserId;

    private boolean inputSuppressed;
    /**
     * Content shared into this chat (the "shareObject" key); sendPendingShares sends each entry
     * when the chat becomes visible and then clears the list so nothing is sent twice.
     */
    private ArrayList<Object> pendingItems;
    /**
     * Target of the "has quick expression reply" tip, filled from the group's param fields or from
     * a push; onMsgVisibleWindowChange clears both fields once the list has scrolled up to that
     * time.
     */
    private String jumpUpMsgId;
    private String jumpUpMsgTime;
    /**
     * Text from a customer-service launch; initChat forwards it to the function helper only when
     * hasPendingText is also set.
     */
    private String pendingText;

    public FetchMsgManager chatLoader;
    /**
     * A SendButtonAnimator bound to the send button and input in initBottomViews; besides
     * animating the button it carries the input's hint, tip and draft text.
     */
    private SendButtonAnimator chatPresenter;
    /**
     * The unread messages passed in through setMessageList; the unread tip shows them with
     * showUnread when the list is non-empty.
     */
    public List<RecMessageItem> messageItems;
    private NetResult extraPanelHolder;

    /**
     * Bound to the adapter in initChat; enterMultiSelect and exitMultiSelect switch it on and off.
     */
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);

    /**
     * False from onCreate until the end of initChat. While false, finish only clears the current
     * group id, onPause returns after its keyboard bookkeeping, and onDestroy unregisters the
     * receivers and returns.
     */
    private boolean initialized = false;

    private boolean firstLoad = true;
    /**
     * 100 dp in pixels. A window-inset change that goes from zero to more than this is treated as
     * the soft keyboard opening, and a change from more than this to zero as it closing.
     */
    private int minKeyboardHeightPx;
    /**
     * Cleared and dropped in onDestroy.
     */
    public List<RecMessageItem> cachedMessages = null;
    /**
     * The unread count the chat was opened with. At 10 or more, the unread tip, the history load
     * from the last read message and the AI summary request come into play.
     */
    public int unreadCount = 0;
    private boolean hasPendingText = false;
    private Uri pendingUri;
    private boolean hasXiaoluo;
    /**
     * Collects speech recognized during one recording; startVoiceRecord replaces it each time and
     * the finished callback copies it only when translation is enabled.
     */
    private StringBuilder textBuffer;

    Map<String, String> paramMap;
    List<XtMenu> menus;
    private ObjectAnimator bottomAnimator;
    /**
     * Created lazily by startVoiceRecord and set back to null after every stop and in the finished
     * callback, so each recording gets a fresh recorder.
     */
    private VoiceManager voiceManager;
    public ChatAdapterWrapper chatAdapter;


    /**
     * Toggled by toggleImportantMode and copied into each sent text's important flag;
     * resetBottomBox turns it off after a send.
     */
    private boolean importantMode = false;


    /**
     * The voice message being recorded: tickRecordTimer updates its msgLen every tick,
     * stopVoiceRecord drops it for recordings under a second, and the recorder callback replaces
     * it with the finished voice item.
     */
    private SendMessageItem pendingSendItem;

    /**
     * Becomes true once the first page arrives from the server (onFetchDone) or once the first
     * send creates the group; until then new-message fetches triggered by group changes are
     * deferred.
     */
    public boolean initFetchDone = false;

    private LinearLayout bottomBar2;

    /**
     * The messages that mention the current user, fetched in initChat or restored from saved
     * state; countUnreadAtMessages counts how many lie above the loaded part of the list.
     */
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMsgs;


    /**
     * Saved and restored with the instance state; a restored null is replaced with an empty list.
     */
    public ArrayList<String> newMsgDividerIds = new ArrayList<>();


    private String lastAtMsgId;
    private String lastAtMsgTime;
    /**
     * Set once the tip shows an @ count; from then on hasUnreadItems returns false, so the plain
     * unread-count tip no longer appears. Nothing here clears it.
     */
    private boolean hasAtMe;
    private DialogBottom bottomDialog;

    /**
     * Filled by the title bar container's window-inset listener in onCreate.
     */
    private int statusBarHeight;
    /**
     * Set when a group change asks for new messages before the first server page has arrived;
     * onFetchDone then runs the deferred fetch and clears it.
     */
    private boolean bottomHidden = false;
    private TextView newMsgView;
    private ActionPopup actionPopup;

    /**
     * Card binders are held weakly, so this cache does not keep them alive.
     */
    private final Map<String, WeakReference<CardBinder>> cachedReferences = new HashMap<>();
    /**
     * Weak references to ExtPersonOpenRequest objects by key, stored by putCallback and dropped
     * all at once by clearCallbacks.
     */
    private final Map<String, WeakReference<ExtPersonOpenRequest>> callbackReferences = new HashMap<>();
    /**
     * A group change that arrived while another screen was on top; onResume replays it through
     * eventListener and clears it.
     */
    private GroupChangeEvent pendingGroupChangeEvent;
    /**
     * Holds the input mode, the reply target, the multi-select and traceless states and the banned
     * and manager LiveData that the views observe.
     */
    public ChatViewModel chatViewModel = new ChatViewModel();
    /**
     * The "auto" flag; with a draft present initChat sends that draft immediately through
     * onSendClicked.
     */
    private boolean pendingRefresh;

    /**
     * A member muted in a banned group gets text mode, an emptied input whose empty text is then
     * saved as the draft (so any stored draft is wiped), a disabled field and the bottom mask.
     * Everyone else gets the input re-enabled and the mask hidden. The keyboard is hidden 200 ms
     * later, after the mode change has run.
     */
    private void updateBannedState() {
        if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
            setInputMode(3);

            handler.postDelayed(this::hideKeyboard, 200);
            inputEdit.setText("");
            saveDraft();
            inputEdit.setFocusable(false);
            findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);
            inputEdit.setEnabled(false);
        } else {
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.setFocusable(true);
            inputEdit.setEnabled(true);
        }
    }

    public EditText inputEdit;

    /**
     * When the keyboard is already up it is asked for at once; otherwise the request waits 100 ms
     * so the focus change can settle first.
     */
    private void focusInput() {
        inputEdit.requestFocus();
        runDelayed(() -> showSoftInput(), isKeyboardShown() ? 0 : 100);
    }

    /**
     * Only acts while important mode is on: it turns the mode off, restores the normal box
     * background and clears the hint. Senders call it after each text send.
     */
    private void resetBottomBox() {
        if (importantMode) {
            importantMode = false;
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            chatPresenter.setHintText("");
        }
    }


    /**
     * Posts {"url": url} to the parse endpoint. On success it rewrites the item in place: message
     * type 7, the page title as content and a param JSON with title, thumbUrl, an empty appName,
     * webpageUrl and the description, then runs successRunnable. A body that is not JSON goes to
     * onFail, which runs errorRunnable and leaves the item a plain text message.
     */
    private void fetchLinkPreview(final SendMessageItem item, final String url, Runnable successRunnable, Runnable errorRunnable) {

        final JSONObject localObject = new JSONObject();
        try {
            localObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetManager.getInstance().sendRequest(
                new JSONRequest("openapi/client/v1/groupassist/rest/parseHtml", localObject.toString(), new Response.Listener<String>() {

                    @Override
                    protected void onSuccess(String content) {

                        JSONObject localObject = null;
                        try {
                            localObject = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Without this check the fields below would be read from a null object;
                        // routing to onFail sends the text fallback instead.
                        if (localObject == null) {
                            onFail(null);
                            return;
                        }
                        String title = localObject.optString("title");
                        String content2 = localObject.optString("description");
                        String thumbUrl = localObject.optString("image");
                        item.msgType = 7;
                        item.content = title;
                        JSONObject json = new JSONObject();
                        try {
                            json.put("title", title);
                            json.put("thumbUrl", thumbUrl);
                            json.put("appName", "");
                            json.put("webpageUrl", url);
                            json.put("content", content2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        item.param = json.toString();

                        if (successRunnable != null) {
                            successRunnable.run();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException paramAnonymousNetworkException) {
                        if (errorRunnable != null) {
                            errorRunnable.run();
                        }
                    }
                }));
    }

    /**
     * Tells whether the chat's bottom input must be disabled for the given group.
     */
    private boolean isChatBottomDisabled(Group group) {
        // A null group or one flagged unable-chat-bottom disables the input. For group type 1 it
        // also reassigns personDetail from the group as a side effect, and disables the input for
        // an internal chat whose named person is not active. For types 3 and 7 a reply flag of 0,
        // on personDetail or else on the first participant, disables it.
        if (group == null) {
            return true;
        }
        if (group.isUnableChatBottom()) {
            return true;
        }
        int groupType = group.groupType;
        if (groupType == 1) {
            personDetail = PersonUtils.getSinglePerson(group);
            if (!isExternalChat() && personDetail != null && !TextUtils.isEmpty(personDetail.name)
                    && !personDetail.isAcitived()) {
                return true;
            }
        } else if (groupType == 3 || groupType == 7) {
            if (personDetail != null) {
                if (personDetail.reply == 0) {
                    return true;
                }
            } else if (group.paticipant != null && !group.paticipant.isEmpty()
                    && group.paticipant.get(0).reply == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every input interaction calls this first so a pending adapter action, when the adapter and
     * its helper exist, is cancelled before the input changes.
     */
    private void cancelAdapterAction() {
        if (chatAdapter != null) {
            ActionHelper actionHelper = chatAdapter.actionHelper;
            if (actionHelper != null) {
                actionHelper.cancel();
            }
        }
    }


    /**
     * Set only after the recorder has started without an exception; tickRecordTimer does nothing
     * while it is false.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);


    /**
     * Read from the "isCreate" key and passed to the adapter's constructor.
     */
    private boolean replyMode = false;

    /**
     * -1 until a group is known; initChat, onGroupChangeEvent and restoreArguments set it from the
     * group type.
     */
    public int chatType = -1;
    /**
     * Read from the "publicUserAvatar" key and passed to the adapter's constructor.
     */
    private String lastMsgId = null;


    /**
     * One listener serves the mode button, the send button and every multi-select bar button; it
     * is also stored as toolbarClickListener, which is what the views are given.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            cancelAdapterAction();

            // A copy is taken so that later changes to the adapter's selection, such as rows being
            // removed, do not alter the list handed on below.
            ArrayList<RecMessageItem> items = null;
            if (chatAdapter != null && chatAdapter.getSelectedMessages() != null) {
                items = new ArrayList<>(chatAdapter.getSelectedMessages());
            }
            switch (view.getId()) {
                case R.id.chat_bottom_btn_send:
                    onSendClicked();
                    break;
                // Closes any open submenu and the keyboard, then flips between menu mode (2) and
                // text mode (3).
                case R.id.chat_bottom_btn_mode:
                    if (menuPopup2 != null && menuPopup2.isShowing()) menuPopup2.dismiss();
                    ActivityUtils.hideSoftInput(ChatActivity.this);

                    if (chatViewModel.getInputMode() == 2) {
                        setInputMode(3);

                    } else {
                        setInputMode(2);

                    }

                    break;
                // One selected message goes through mergeMessages, which forwards a single
                // message; several are forwarded one by one with forwardMessages.
                case R.id.forward_msg:
                    if (items == null) {
                        return;
                    }
                    if (items.size() == 1) {
                        mergeMessages(items);
                    } else {
                        forwardMessages();
                    }
                    break;
                // Several selected messages open a dialog that chooses how to forward them, with
                // the messages and the group passed as arguments.
                case R.id.merge_msg:
                    if (items == null) {
                        return;
                    }
                    if (items.size() == 1) {
                        mergeMessages(items);
                    } else {
                        MultiForwardModeDialog dialog = new MultiForwardModeDialog();
                        Bundle args = new Bundle();
                        args.putSerializable("msgs", items);
                        args.putSerializable("group", group);
                        dialog.setArguments(args);
                        dialog.show(getSupportFragmentManager(), "multi_forward_mode_df");
                    }
                    break;
                // Uses the adapter's checked messages, not the selected snapshot above. If any is
                // a merged message a tip appears, and confirming collects the whole list anyway,
                // unless the activity is finishing by then.
                case R.id.collection_msg: {
                    if (chatAdapter == null || chatAdapter.getCheckedMessages() == null) {
                        return;
                    }
                    final boolean hasMergedMsg = chatAdapter.hasMergedMessage();
                    final List<RecMessageItem> selected = new ArrayList<>();
                    selected.addAll(chatAdapter.getCheckedMessages());
                    if (hasMergedMsg) {
                        DialogUtils.showTipDialog(ChatActivity.this, "", ChatActivity.this.getString(R.string.part_of_merge_msg_cannot_collection), AppUtils.getString2(R.string.cancel), new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, ChatActivity.this.getString(R.string.ext_577), new MyDialogBase.DialogClickListener() {

                            @Override
                            public void onClick(View view) {


                                if (isFinishing()) {
                                    return;
                                }

                                collectMessages(selected);

                            }
                        });
                    } else {
                        collectMessages(selected);
                    }
                }
                 break;
                case R.id.delete_msg: {
                    DialogUtils.showConfirmDialog(ChatActivity.this, null, ChatActivity.this.getString(R.string.ext_499), ChatActivity.this.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {


                        @Override
                        public void onClick(View view) {

                        }
                    }, ChatActivity.this.getString(R.string.sure), new MyDialogBase.DialogClickListener() {


                        // This runs at confirm time and reads the adapter's current selection, not
                        // the snapshot taken at click, once: removing the rows clears it.
                        @Override
                        public void onClick(View view) {
                            List<RecMessageItem> selected = chatAdapter.getSelectedMessages();
                            chatAdapter.removeMessages(selected);
                            audioHelper.deleteMessages(selected, groupId, ChatActivity.this, publicId);

                        }
                    }, false, false);

                    break;
                }
                case R.id.go_to_tag: {
                    Intent intent = new Intent(ChatActivity.this, TodoNoticeActivity.class);
                    intent.putExtra("intent_key_todo_type", 3);
                    startActivity(intent);
                    break;
                }

                // Sends the ids of the non-null selected messages to the summary helper; when it
                // reports back, the multi-select panel is closed.
                case R.id.multi_sel_gen_summary: {
                    if (items == null) {
                        return;
                    }

                    final List<RecMessageItem> checkedMessageItems = items;

                    final List<String> selectedMsgIds = checkedMessageItems.stream().filter
                            (Objects::nonNull).map(item -> messageIdOf(item)).collect(Collectors.toList());

                    SummaryHelper.INSTANCE.showSummary(ChatActivity.this, groupId, selectedMsgIds, () -> {
                        closeBottomPanel();
                    }, null);
                    break;

                }
                default:
                    break;
            }
        }

        private String messageIdOf(RecMessageItem item) {
            return item.msgId;
        }

        // The panel is open whenever this runs, so toggling it closes it.
        private void closeBottomPanel() {
            toggleBottomPanel(null);
        }
    };

    /**
     * Counts 100 ms timer ticks, not seconds: 10 ticks make one second of recording.
     */
    private long recordSeconds = 0;
    private Timer recordTimer = null;
    private TimerTask recordTimerTask = null;

    /**
     * True while the finger is held more than 100 dp above the talk button; the recording view
     * then shows the cancel hint and releasing there discards the recording.
     */
    private AtomicBoolean cancelRecord = new AtomicBoolean(false);


    /**
     * Submenu popups keyed by menu id, built by buildMenuItems for menu items of type "menu" that
     * have children.
     */
    private Map<String, MenuPopup> menuPopupMap = new HashMap<String, MenuPopup>();


    /**
     * Set through setPopupWindow; onBackPressed dismisses it first when showing.
     */
    public PopupWindow menuPopup;
    /**
     * The submenu popup currently open, if any.
     */
    private MenuPopup menuPopup2;

    private String cameraFilePath = "";

    /**
     * A ChatHandler created in initViews. It handles 2 and 3 (show and hide the quick-send image),
     * 5 and 6 (fetching modes), 19, 20 and 10001; it is null before initViews.
     */
    private Handler handler = null;

    /**
     * Null until the first inset change; isSoftKeyboardShowing treats null as not showing, and
     * onPause sets it to false.
     */
    private Boolean keyboardVisible = null;

    /**
     * Acquired for audio focus when recording starts and released and cleared when it stops.
     */
    private AudioManager audioManager = null;


    /**
     * Closes the chat on a close broadcast naming this group or on either light-app share
     * broadcast; the other actions in the filter change nothing here.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A close broadcast only affects the chat whose group id it carries; before the group
            // is known it is ignored.
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
                String groupId = intent.getExtras().getString("groupId");
                if (group == null) {
                    return;
                }
                if (group.groupId.equals(groupId)) {
                    ChatActivity.this.finish();
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            }

        }
    };


    /**
     * Applies a translation result to the row with the given message id and redraws it; empty
     * translation strings keep the values the row already had.
     */
    private BroadcastReceiver translationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msgId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            RecMessageItem[] targetItem = new RecMessageItem[1];
            // findMessage fills the one-element holder with the row and returns its index.
            int index = chatAdapter.findMessage(msgId, targetItem);
            if (targetItem[0] == null) return;

            int state = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
            String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
            String translationExtra = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
            targetItem[0].translationState = state;
            if (!TextUtils.isEmpty(translation)) {
                targetItem[0].translation = translation;
            }
            if (!TextUtils.isEmpty(translationExtra)) {
                targetItem[0].translationExtra = translationExtra;
            }
            chatAdapter.refreshItem(index);

            // state 3: translation failed
            if (state == 3)
                ToastUtils.show(context, R.string.chat_msg_translate_fail);
        }

    };

    private String locationName = "";
    private String locationAddress = "";
    private double locationLatitude = 0.0;
    private double locationLongitude = 0.0;

    /**
     * While typing, "@" opens the member picker, the send button follows whether there is any
     * text, and text spans are reapplied after each edit.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.info(TAG, "beforeTextChanged: " + Thread.currentThread().getName());
            if (chatAdapter != null) cancelAdapterAction();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only when exactly one character is inserted and it is "@". Typing "@" after
            // "hi " gives start 3 and count 1, substring(3) is "@", and the picker opens marked as
            // entered by hand; pasting "@ab" (count 3) does not open it.
            if (count == 1 && s.toString().substring(start).startsWith("@")) {
                openAtMemberPicker(true);
            }

            if (s.length() > 0) {
                chatPresenter.animateVisibility(true);
            } else {
                chatPresenter.animateVisibility(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            TextSpanUtils.applySpans(ChatActivity.this, s, null);
        }
    };


    /**
     * Set by JoinToForwardEvent so that mergeMessages forwards messages one by one; it is reset
     * after that forward and whenever multi-select is left.
     */
    private boolean isSingleRelay = false;


    /**
     * In a one-to-one chat the person is the sole participant id, used only when exactly one is
     * listed; otherwise it is personDetail's id. Nothing opens for an empty id or for the current
     * user.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String personId = null;
            if (group != null && group.groupType == 1) {
                if (group.paticipantIds != null && group.paticipantIds.size() == 1) {
                    personId = group.paticipantIds.get(0);
                }
            } else if (personDetail != null) {
                personId = personDetail.id;
            }

            if (TextUtils.isEmpty(personId)) {
                return;
            }

            if (Me.get().isCurrentMe(personId)) {
                return;
            }

            ActivityLauncher.openPersonInfo(ChatActivity.this, personId);
        }
    };

    /**
     * Sets the text and moves the cursor to its end; a lone "@" is set with a trailing
     * space that is removed again afterwards.
     */
    public static void setTextWithAt(EditText editText, @Nullable String str) {
        if ("@".equals(str)) {
            String text = str + " ";
            editText.setText(text);
            editText.setSelection(text.length());
            editText.getText().replace(text.length() - 1, text.length(), "");
        } else {
            editText.setText(str);
            if (str != null) {
                editText.setSelection(str.length());
            }
        }
    }

    /**
     * Dispatches on the menu item's type: "menu" toggles its submenu, "app" launches through
     * handleMenuClick, "view" opens a web page and reports the click, and "click" sends a type 9
     * event message with the menu key.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            XtMenu xtMenu = (XtMenu) v.getTag();
            // Any tap on a non-"menu" item closes an open submenu first.
            if (!"menu".equals(xtMenu.getType()) && menuPopup2 != null) {
                menuPopup2.dismiss();
            }
            if ("menu".equals(xtMenu.getType())) {
                MenuPopup menuPopup = menuPopupMap.get(xtMenu.getId());
                if (menuPopup == null) {
                    return;
                }
                // Tapping the parent of the submenu that is already open closes it instead of
                // reopening it.
                if (menuPopup2 != null && menuPopup2 == menuPopup && menuPopup2.isShowing()) {
                    menuPopup2.dismiss();
                    return;
                }
                if (menuPopup2 != null) {
                    menuPopup2.dismiss();
                }
                menuPopup2 = menuPopup;

                // Centres the popup under the button and clamps at 0: a 200 px button and a 300 px
                // popup give 100 - 150 = -50, so the offset becomes 0.
                int xOff = v.getWidth() / 2 - menuPopup2.getContentWidth() / 2;
                if (xOff < 0) {
                    xOff = 0;
                }
                menuPopup2.showAsDropDown(v, xOff, 5);

                menuPopup2.setOutsideTouchable(false);
                menuPopup2.update();

            } else if ("app".equals(xtMenu.getType())) {
                handleMenuClick(xtMenu);
            } else if ("view".equals(xtMenu.getType())) {
                showMenu(xtMenu, null, 0, group);

                // The report needs a friend id: toUserId, else the person's id, else an empty
                // string.
                String friendId = toUserId;
                if (TextUtils.isEmpty(friendId)) {
                    if (personDetail != null) {
                        friendId = personDetail.id;
                    } else {
                        friendId = "";
                    }
                }
                MenuReporter.reportMenuClick(friendId, xtMenu.getId());

            } else if ("click".equals(xtMenu.getType())) {
                // While the action popup is showing, further taps are ignored.
                if (actionPopup != null && actionPopup.isShowing()) {
                    return;
                }

                showActionPopup();
                SendMessageItem item = new SendMessageItem();
                item.groupId = groupId;
                item.toUserId = toUserId;
                item.msgType = 9;
                item.content = xtMenu.getName();

                // The event payload is single-quoted JSON carrying the menu key and the client's
                // formatted time.
                String format = "{'eventKey':'menu','eventData':{'menuItem':'%s','clientTime':'%s'}}";
                item.param = String.format(format, xtMenu.getKey(),
                        ScreenUtils.getDateTimeFormat().format(new Date()));
                sendItemWithoutRetry(item);
            }
        }

    };

    /**
     * Upload state for the row with msg_id: type 1 sets state 100 with false, type 2 passes the
     * percentage, type 0 sets state 0 with true; other types and a missing adapter change nothing.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 1:
                    if (null != chatAdapter) {
                        final String msgId = intent.getStringExtra("msg_id");
                        chatAdapter.updateSendState(100, false, msgId);
                    }
                    break;
                case 2:
                    if (null != chatAdapter) {
                        final String msgId = intent.getStringExtra("msg_id");
                        final int percent = intent.getIntExtra("progress", 0);
                        chatAdapter.updateSendProgress(percent, msgId);
                    }
                    break;
                case 0:
                    if (null != chatAdapter) {
                        final String msgId = intent.getStringExtra("msg_id");
                        chatAdapter.updateSendState(0, true, msgId);
                    }
                    break;
            }
        }
    };
    private LinearLayout bottomMenuLayout;
    private ImageButton extraButton;
    private ViewGroup rootContainer;
    private boolean atMeLoaded = false;
    /**
     * Seeded from the group's last read id in initChat only when still null, so a restored value
     * survives a restart; loadHistoryMessages starts from it.
     */
    private String groupLastReadMsgId;

    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMessages;
    List<XtMenu> menuItems;

    private void dismissBottomDialog() {
        // The dialog is only dismissed and dropped while it is showing.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing chat instance instead of stacking a new
     * one; no extras are added.
     */
    public static void startChatActivity(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Hides the menu bar and falls back to text mode when there are no menu items, or when the
     * person is a manager and the launch did not ask for the menu. Otherwise it builds the menu
     * buttons, hides the text field and switches to menu mode.
     */
    private void updateBottomBar() {
        // 检查是否显示菜单
        boolean showMenu = getIntent().getBooleanExtra("showMenu", false);
        if ((!showMenu && personDetail != null && personDetail.manager == 1)
                || menuItems == null || menuItems.size() == 0) {
            extraButton.setVisibility(View.GONE);
            bottomMenuLayout.setVisibility(View.GONE);
            setInputMode(3);
            return;
        }
        buildMenuItems();
        extraButton.setVisibility(View.VISIBLE);
        bottomMenuLayout.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.GONE);
        setInputMode(2);
    }

    /**
     * 打开全屏输入页面，传递已输入的文字和 mark block 信息。
     */
    private void openFullScreenInput(boolean fromInputEdit) {
        // With fromInputEdit, the current text, a copy of the blocks, the reply target and the
        // cursor move to the full-screen editor and the inline field is emptied; result 103 in
        // onActivityResult sends or restores the draft afterwards.
        Intent intent;
        if (fromInputEdit) {
            String text = inputEdit.getText().toString();
            ArrayList<MarkBlock> blocks = markBlocks != null ? new ArrayList<>(markBlocks) : null;
            intent = FullScreenInputActivity.createIntent(this, groupId, chatType, canAtAll(), text,
                    blocks, chatViewModel.getReplyItem(), inputEdit.getSelectionEnd());
            inputEdit.setText("");
        } else {
            intent = FullScreenInputActivity.createIntent(this, groupId, chatType,
                    canAtAll(), null, null, null, -1);
        }
        startActivityForResult(intent, 103);
        // Zero animations make the full-screen editor appear without a transition.
        overridePendingTransition(0, 0);
    }

    private void openLocationSelect() {
        Intent intent = new Intent();
        intent.putExtra("fromwhere", "fromchat");
        intent.setClass(this, ChatSelectLocationActivity.class);
        // 0x0013 is request 19, whose result case sends the chosen location through the function
        // helper.
        startActivityForResultWithAnim(intent, 0x0013, R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * A function of the input panel, by the func of its cloudhub://local address: the chat's own
     * openers, whose results come back to onActivityResult, the hold-to-talk input and the
     * shortcut apps.
     */
    public void openInputFunc(String func) {
        // Request 0x01 comes back as case 1 and is sent as a file. "video" asks for RECORD_AUDIO
        // with code 1005, whose grant asks for the camera and records with request 13. "voice"
        // flips between hold-to-talk mode 1 and text mode 3.
        if ("gallery".equals(func)) {
            startActivityForResult(CommonUtils.createGalleryIntent(this), 0x01);
        } else if ("camera".equals(func)) {
            takePhoto();
        } else if ("file".equals(func)) {
            openFileSelector();
        } else if ("location".equals(func)) {
            openLocationSelect();
        } else if ("video".equals(func)) {
            PermissionHelper.request(this, 1005, android.Manifest.permission.RECORD_AUDIO);
        } else if ("voice".equals(func)) {
            setInputMode(chatViewModel.getInputMode() == 1 ? 3 : 1);
        } else if ("shortcut".equals(func)) {
            Map<String, String> params = new HashMap<>();
            params.put("groupId", groupId);
            ShortcutAppActivity.launch(this, group == null ? 1 : group.groupType, isExternalChat(), 2, params);
        }
    }

    /**
     * Despite its name this only prepares a reply: it stores the target in the view model, ends
     * important mode, collapses the box when the view model asks, and attaches the reply view to
     * the input.
     */
    private void addSendingMessage(SendMessageItem sendItem) {
        chatViewModel.setReplyItem(sendItem);
        resetBottomBox();
        if (chatViewModel.shouldCollapseBox()) {
            setBottomBoxShown(false);
        }
        ReplyHelper.attach(inputEdit, this, sendItem);
    }

    // 检查姓名备注
    private void applyNicknames(HashMap nicknames) {
        // Nicknames come from GroupNicknameStore via loadNicknames and are applied on the UI
        // thread.
        chatAdapter.setNicknames(nicknames);
        chatAdapter.notifyDataChanged();
    }

    /**
     * Instead of sending now, registers a scheduled message on the server with the client message
     * id, the group, the time, the content and the param parsed as JSON. A loading dialog covers
     * the request, failures show the server message, and no row is added to the list here.
     */
    private void sendAppointTime(long timestamp, SendMessageItem item) {
        SendMessageItem timeItem = SendMessageItem.buildSendMessageItemParam(item, false, true);
        Logger.debug("yzj-im", "sendAppointTimeMsg");
        LoadingDialogHelper.getInstance().show(this);
        JSONObject entity = new JSONObject();
        JsonUtils.put(entity, "clientMsgId", timeItem.msgId);
        JsonUtils.put(entity, "groupId", groupId);
        JsonUtils.putLong(entity, "time", timestamp);
        JsonUtils.put(entity, "content", timeItem.content);
        JSONObject temp = JsonUtils.parseObject(timeItem.param);
        if (temp != null) {
            JsonUtils.put(entity, "param", temp);
        }
        JSONRequest request = new JSONRequest("/gateway/groupassist/appointTime/create",
                entity.toString(), new Response.Listener<String>() {
            @Override
            protected void onFail(NetworkException networkException) {
                LoadingDialogHelper.getInstance().dismiss();
                ToastUtils.show(networkException.getErrorMessage());
            }

            @Override
            protected void onSuccess(String s) {
                LoadingDialogHelper.getInstance().dismiss();
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Runs on a ThreadPool.local worker from initChat and hands the store's result to the UI
     * thread.
     */
    private void loadNicknames() {
        final HashMap nicknames =
                GroupNicknameStore.getNicknamesByGroupId(groupId);
        runOnUiThread(() -> applyNicknames(nicknames));
    }

    /**
     * Loads at most 20 messages from the last read one: with 35 unread, Math.min gives 20; with
     * 12, it gives 12.
     */
    private void loadHistoryMessages() {
        if (chatAdapter != null) {
            chatAdapter.loadMessages(groupLastReadMsgId, Math.min(unreadCount, 20), 1);
        }
    }

    /**
     * Puts the local page in the list, then fetches from the server: with no local messages the
     * newest page (fetch id 101), else from the last local id in the configured direction (fetch
     * id 102). The scroll is scheduled for when the page is there.
     */
    private void onLocalMessagesLoaded(List<RecMessageItem> recMsgList) {
        chatAdapter.setMessages(recMsgList);
        String lastMsgId = chatAdapter.getLastMsgId();
        if (TextUtils.isEmpty(lastMsgId)) {
            chatLoader.fetch("", "new", 101);
        } else {
            String pullToward = FetchMsgManager.getPullDirection();
            chatLoader.fetch(lastMsgId, pullToward, 102);
        }
        scheduleScroll();
    }

    /**
     * NetClient.doRemote fills the response before the next line reads it, so this blocks and has
     * to run off the UI thread. The fetched group replaces the field and is written to the local
     * store both as an update and as an insert.
     */
    final void fetchGroupInfo() {
        // 请求群信息并保存到本地
        GroupInfoRequest request =
                new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupInfoResponse response =
                new GroupInfoResponse();
        NetClient.doRemote(request, response);
        group = response.getGroup();
        group.paticipantIds = response.getGroup().paticipantIds;
        XTMessageDataHelper dao = new XTMessageDataHelper(this);
        dao.updateGroup(group);
        List<Group> list = new ArrayList<Group>();
        list.add(group);
        dao.insertGroups(list, true);
    }

    /**
     * Runs on a worker: it queries the local messages up to the group's last send time, and when
     * message sync and hybrid debugging are both on it records the first synced message as the
     * sync and last id. The list goes to the UI thread.
     */
    private void loadLocalMessages() {
        String groupId = this.groupId;
        String lastMsgTime = group == null ? null : group.lastMsgSendTime;
        List<RecMessageItem> msgList = chatAdapter.queryLocalMessages(groupId, lastMsgTime);
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        if (TeamConfig.isMsgSyncEnabled() && HybridDebugHelper.isEnabled()) {
            // 找到本地消息中第一条已同步的消息，记录其msgId
            RecMessageItem item = CommonUtils.findFirst(msgList,
                    new CommonUtils.Filter<RecMessageItem>() {
                        @Override
                        public boolean accept(RecMessageItem item) {
                            return item != null && item.syncFlag == 1;
                        }
                    });
            if (item != null && !TextUtils.isEmpty(item.msgId)) {
                SyncFlagDao.saveSyncMsgId(groupId, item.msgId);
                SyncFlagDao.saveLastMsgId(groupId, item.msgId);
            }
        }

        final List<RecMessageItem> msgs = msgList;
        runOnUiThread(() -> onLocalMessagesLoaded(msgs));

    }

    /**
     * Builds the preview list from image-like messages (types 4, 10, 8 and 15) and from image
     * blocks inside text messages, and returns the index of the clicked image or -1. If the
     * clicked message is the second image found, 1 is returned.
     */
    private int collectImageInfos(String imageMsgId, String imageKey,
                                  List<RecMessageItem> recMsgList, List<ImageInfo> picList) {
        // 遍历聊天记录，获得图片信息
        int curImgPos = -1;
        for (int i = 0; i < recMsgList.size(); i++) {
            RecMessageItem item = recMsgList.get(i);
            if (item.msgType == 4 || item.msgType == 10
                    || item.msgType == 8
                    || item.msgType == 15) {
                FileMsgEntity msg = new FileMsgEntity(item);
                ImageInfo info = new ImageInfo();
                info.idOnServer = msg.msgId;
                if (msg.paramJson != null) {
                    msg.parseParam(); // parse fileId
                    try {
                        info.mSize = Long.valueOf(msg.size);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                    // For file-type messages only real images count, and their server id is the
                    // file id rather than the message id.
                    if (msg.msgType == 8 || msg.msgType == 15) { // fileId是图片的idOnServer
                        if (!ImageUitls.isImageExt(msg.ext) || msg.isOriginalEmoji()) {
                            continue;
                        }
                        info.idOnServer = msg.fileId;
                    }
                }
                info.setMsgId(msg.msgId);
                info.setGroupId(groupId);
                info.isGifType = msg.isGif;
                if (TextUtils.equals(msg.ext, "gif")) {
                    info.isGifType = 1;
                }
                // Only type 4 is marked as not from the server.
                info.fromServer = msg.msgType == 4 ? 0 : 1;
                info.isSecFile = (msg.msgType == 15);
                // Rows in state 3 or 5 (5 is the failed-send state onSendMsgEvent sets) are kept
                // only when they have a local path to show.
                if (item.status == 3
                        || item.status == 5) {
                    if (TextUtils.isEmpty(item.localPath)) {
                        continue;
                    } else {
                        info.localPath = item.localPath;
                    }
                }
                try {
                    if (!TextUtils.isEmpty(item.localPath)) {
                        if (new File(item.localPath).isFile()) {
                            info.localPath = item.localPath;
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                picList.add(info);
                if (TextUtils.equals(imageMsgId, msg.msgId)) {
                    curImgPos = (picList.size() - 1);
                }
            } else if (item.isTextOrRichText()) {
                {
                    TextMsgEntity textEntity = new TextMsgEntity(item);
                    if (textEntity.markBlocks != null) {
                        for (MarkBlock markBlock : textEntity.markBlocks) {
                            if (markBlock != null && "image".equals(markBlock.getType())) {
                                String key = markBlock.getData();

                                ImageInfo info = new ImageInfo();
                                info.idOnServer = key;
                                info.fileId = key;
                                info.ext = "jpg";
                                info.setGroupId(groupId);
                                info.setMsgId(textEntity.msgId);
                                info.fromServer = 1;
                                info.mSize = markBlock.getSize();
                                picList.add(info);
                                if (TextUtils.equals(imageMsgId, textEntity.msgId)
                                        && TextUtils.equals(imageKey, key)) {
                                    curImgPos = (picList.size() - 1);
                                }
                            }
                        }
                    }
                }
            } else {
                continue;
            }
        }
        return curImgPos;
    }
    /**
     * For a public account the person supplies the group's name, avatar and bottom menu. With no
     * group yet, the state is refreshed with a temporary Group of type 3 and status 3; then the
     * menu bar is rebuilt.
     */
    private void applyPersonDetail(PersonDetail detail) {
        personDetail = detail;
        if (group != null) {
            group.groupName = personDetail.name;
            group.headerUrl = personDetail.photoUrl;
        }
        menuItems = personDetail.menu;
        if (group != null) {
            updateHeader(group, null, null);
        }

        Group g = group != null ? group : new Group();
        if (group == null) {
            g.groupType = 3;
            g.status = 3;
        }
        refreshGroupState(g);
        updateBottomBar();
    }
    /**
     * Blocking remote call run on ThreadPool.remote from initChat. The first returned person goes
     * to the UI thread, is saved in PersonDao and, when a group exists, has its name, avatar and
     * fold flag copied into the group row; an empty or failed answer changes nothing.
     */
    private void loadPersonDetail(String newPersonId) {
        PersonInfoRequest request = new PersonInfoRequest();

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(newPersonId);
        request.personIds = jsonArray.toString();
        PersonInfoResponse response = new PersonInfoResponse();
        NetClient.doRemote(request, response);
        if (!response.isSuccess()) {
            return;
        }

        List<PersonDetail> sysList = response.persons;
        if (sysList != null) {
            if (sysList.size() <= 0) {
                return;
            } else {
                PersonDetail temp = response.persons.get(0);
                if (temp == null) return;
                final PersonDetail detail = temp;
                runOnUiThread(() -> applyPersonDetail(detail));
                PersonDao.getInstance().save(detail);

                // 将公共号信息同步到群组表
                if (group != null) {
                    GroupCacheItem.syncPublicGroup(group.groupId, detail.name, detail.photoUrl, detail.fold);
                }
            }
        } else {
            return;
        }

    }

    /**
     * Reads the participant ids from the local store off the UI thread. An empty result leaves the
     * group as it was; otherwise the ids replace the group's list, a group chat redraws its title,
     * and the header state is refreshed.
     */
    private void loadParticipants() {
        if(group!=null){
            AsyncHelper.execute(null,new AsyncHelper.AsyncCallback<String>(){

                private List<String> participantIds =null;
                @Override
                public void onFail(String ev, AbsException exp) {

                }

                @Override
                public void doInBackground(String s) throws AbsException {
                    participantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
                }

                @Override
                public void onSuccess(String ev) {
                    if (null == participantIds || participantIds.isEmpty()) {
                        return;
                    }
                    group.paticipantIds = participantIds;
                    if (group.groupType == 2) {
                        updateHeader(group, personDetail, profileClickListener);
                    }
                    refreshGroupInfo();
                }
            });
        }
    }

    /**
     * An empty path does nothing; otherwise the upload runs on the thread pool.
     */
    private void submitLocalFileTask(final String localPath, final boolean isAddChatUI,
                                     final String msgId) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploadLocalFile(localPath, isAddChatUI, msgId);
            }
        });
    }

    /**
     * Up to 60 minutes is shown in minutes; above that in hours, plus minutes when not whole. 90
     * gives 1 h 30 min, 120 gives 2 h.
     */
    private String getWithdrawTimeText() {
        int mins = AppConfig.getWithdrawMinutes();
        if (mins <= 60) { // <= 60 min
            return getString(R.string.msg_withdraw_time_in_min, mins);
        } else {
            int m = mins % 60;
            int h = mins / 60;
            return m == 0 ? getString(R.string.msg_withdraw_time_in_hour, h)
                    : getString(R.string.msg_withdraw_time_in_hour_min, h, m);
        }
    }

    private static kotlin.Unit completeParticipantsCheck() {
        Logger.info("yzj-im", "participants checkAndCompensation complete");
        return kotlin.Unit.INSTANCE;
    }


    /**
     * Fills the chat ids into the item and builds its final form, shows it as a pending row, and
     * then sends it. The send steps run even when the row is not added, but nothing is sent when
     * the adapter does not exist yet.
     */
    private void sendMessage(SendMessageItem item, boolean isResend) {
        Logger.trace("yzj-im","ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        item.publicId = publicId;
        item.groupId = groupId;
        item.toUserId = personId;
        SendMessageItem msg = SendMessageItem.buildSendMessageItemParam(item, isResend, true);

        // 先插入聊天界面显示消息
        RecMessageItem recItem = msg.changeToRec(null);
        // The row is marked unsynced until the server confirms it.
        recItem.groupId = groupId;
        recItem.syncFlag = 0;
        if (chatAdapter == null) {
            return;
        }


        // Type 9 event messages never get a row of their own.
        if (recItem.msgType != 9) {
            RecMessageItem[] itemRef = new RecMessageItem[1];
            int index = chatAdapter.findItem(recItem.msgId, itemRef);
            RecMessageItem existedRecItem = itemRef[0];
            if (existedRecItem == null) { // 本地不存在该消息
                // A new row without a send time takes the adapter's current date, and the same
                // time is copied into the outgoing item so row and message agree.
                if (StringUtils.isEmpty(recItem.sendTime)) {
                    String sendTime = DateUtil.format(chatAdapter.getCurrentDate().getTime());
                    msg.sendTime = recItem.sendTime = sendTime;
                }
                Logger.trace("yzj-im","ChatActivity sendMessage，mChatWrapper.appendToTail");
                chatAdapter.appendToTail(recItem, false);
            } else { // 本地存在该消息，更新发送状态，而不重复添加消息
                recItem.sendTime = existedRecItem.sendTime;
                msg.sendTime = existedRecItem.sendTime;
                Logger.trace("yzj-im","ChatActivity sendMessage，mChatWrapper updateItem 0");
                // The index is checked against the list before the row is replaced and redrawn.
                if (index >= 0 && index < chatAdapter.items.size()) {
                    Logger.trace("yzj-im","ChatActivity sendMessage，mChatWrapper updateItem 1");
                    chatAdapter.items.set(index, recItem);
                    chatAdapter.updateItem(index);
                }
            }
            // Only a first send refreshes the list; a resend has already redrawn its row above.
            if (!isResend) {
                refreshAdapter();
            }
        }

        // One-element holder that isPureUrlMessage fills with the matched URL.
        String[] diffUrl = new String[1];
        // Pure-URL messages in chat types 1 and 2 skip MessageSender. A link preview is fetched
        // first; one callback sends the link card and the other persists and sends the plain text.
        if ((chatType == 1 || chatType == 2) && isPureUrlMessage(msg, diffUrl)) {
            fetchLinkPreview(msg, diffUrl[0], () -> {
                sendItem(msg, isResend);
            }, () -> {
                persistSendItem(msg);
                sendItem(msg, isResend);
            });
            return;
        }

        // Everything else is sent directly; the send result comes back as a SendMsgEvent handled
        // in onSendMsgEvent.
        MessageSender.getInstance().send(msg);
    }


    private void applyGroupMembers(final HashMap members) {
        chatAdapter.setPersonNames(members);
        chatAdapter.notifyDataChanged();
    }

    /**
     * Sends each shared object by its type: Uris and ShareImageBeans as images, strings as text in
     * text mode, KdFileInfo through the function helper. The list is cleared afterwards so a later
     * visibility change does not send it again.
     */
    private void sendPendingShares() {
        if (pendingItems == null || pendingItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < pendingItems.size(); i++) {
            Object data = pendingItems.get(i);
            if (data instanceof Uri) {
                sendImageFile(UriUtils.getFilePath(this, (Uri) data, StorageDirs.IMAGE), true);
            } else if (data instanceof String) {
                setInputMode(3);
                SendMessageItem item = new SendMessageItem();
                item.groupId = groupId;
                item.toUserId = toUserId;
                item.msgType = 2;
                item.content = (String) data;
                sendItemWithoutRetry(item);
            } else if (data instanceof KdFileInfo) {
                List<KdFileInfo> temp = new ArrayList<>();
                temp.add((KdFileInfo) data);
                audioHelper.sendFiles(temp);
            } else if (data instanceof ShareImageBean) {
                sendImageFile(((ShareImageBean) data).getPath(), true);
            }
        }
        pendingItems.clear();
    }

    private XTMessageDataHelper createDataHelper() {
        // A public account chat uses helper type 3 with its public id, every other chat type 0.
        int type = TextUtils.isEmpty(publicId) ? 0 : 3;
        return new XTMessageDataHelper(this, type, publicId);
    }

    private void loadGroupMembers() {
        // Only external groups load member names, on a worker, and apply them on the UI thread.
        final HashMap members =
                PersonDao.getInstance().getPersonNames(group);
        runOnUiThread(() -> applyGroupMembers(members));
    }

    private void onSendClicked() {
        // Developer commands typed into the input are consumed and the input cleared; a send
        // interceptor may then take the text; otherwise it is sent with the current blocks and
        // reply target.
        String text = inputEdit.getText().toString();

        if (DevCommandHandler.handle(groupId, text)) {
            inputEdit.setText("");
            return;
        }
        if(SendInterceptor.INSTANCE.intercept(this, inputEdit, text)) return;
        sendTextMessage(text, markBlocks, true, chatViewModel.getReplyItem());
    }

    private void handleMenuClick(final XtMenu menu) {
        String url = menu.getAndroid();
        String name = menu.getName();
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.DEFAULT");

        try {
            if (url != null && !url.contains("?")) {
                if (SchemeRouter.canRoute(url) && !StringUtils.isExcluded(url)) {
                    SchemeRouter.route(this, url, null);
                }
                return;
            }

            Map<String, String> args = UrlUtils.parseQuery(url);

            if (url != null && url.startsWith("cloudhub://local")) {
                String func = args.get("func");
                if (func == null) return;
                if (func.equals("camera")) {
                    takePhoto();
                } else if (func.equals("gallery")) {
                    startActivityForResult(CommonUtils.createGalleryIntent(ChatActivity.this),
                            0x01);
                }
                return;
            }

            for (Map.Entry<String, String> entry : args.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return;
        } catch (Exception e) {
            // 失败后尝试按组件名启动
        }

        try {
            if (StringUtils.isEmpty(menu.getAndroid())) {
                return;
            }
            // The package is the part before "://" and the class name is the whole URL with "://"
            // removed.
            ComponentName componentName = new ComponentName(
                    url.split("://")[0], url.replace("://", ""));
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (Exception e) {
            // Shown when neither launch worked; confirming opens the menu's URL instead.
            DialogUtils.showDialog(ChatActivity.this,
                    AppUtils.getResString(R.string.warm_tips_im),
                    String.format(getString(R.string.ext_488), name),
                    AppUtils.getResString(R.string.cancel), null,
                    AppUtils.getResString(R.string.sure), new MyDialogBase.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUrl(ChatActivity.this, menu.getUrl());
                        }
                    });
        }
    }
    private ViewGroup bottomBoxLayout;


    private void sendTextMessage(String message, List<MarkBlock> previousMarkBlocks,
                                 boolean clearInput, SendMessageItem previousSendMessageItem) {
        // Mention and appointed-time blocks turn the text into its placeholder form and fresh
        // blocks before the checks below.
        boolean hasMentionBlocks = MarkBlockHelper.hasMention(previousMarkBlocks);
        long appointTime = MarkBlockHelper.getAppointTime(previousMarkBlocks);
        if (hasMentionBlocks || (appointTime > 0)) {
            List<MarkBlock> newMarkBlocks = new ArrayList<>();
            message = MarkBlockHelper.replaceBlocks(message, previousMarkBlocks, newMarkBlocks);
            previousMarkBlocks = newMarkBlocks;
        }
        if (StringUtils.isBlank(message)) {
            AppUtils.showToast(getString(R.string.ext_497));
            return;
        }
        // Text over 8000 characters is refused with a toast.
        if (message.length() > 8000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (message.length() <= 0) {
            return;
        }
        SendMessageItem sendMessageItem;
        // A reply target is reused as the outgoing item and marked as a reference unless mention
        // blocks are present.
        if (previousSendMessageItem != null) {
            sendMessageItem = previousSendMessageItem;
            sendMessageItem.isReference = !hasMentionBlocks;
        } else {
            sendMessageItem = new SendMessageItem();
        }
        sendMessageItem.groupId = this.groupId;
        sendMessageItem.toUserId = this.toUserId;
        // Traceless text is sent as type 14 with a fixed content, and the real text goes into the
        // param as a type 2 payload.
        if (chatViewModel.isTraceless()) {//阅后即焚(说点悄悄话)
            sendMessageItem.content = TracelessMessage.CONTENT;
            sendMessageItem.msgType = 14;
            try {
                JSONObject json = new JSONObject();
                json.put("content", message);
                json.put("msgType", 2);
                sendMessageItem.param = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            sendMessageItem.content = message;
            // Blocks of special kinds make it type 23, plain text type 2.
            sendMessageItem.msgType = MarkBlockHelper.hasSpecialBlocks(previousMarkBlocks)
                    ? 23
                    : 2;
        }
        sendMessageItem.important = importantMode;
        sendMessageItem.traceless = chatViewModel.isTraceless();
        final long newAppointTime = appointTime;
        if (previousMarkBlocks != null) {
            // The blocks are copied into the item before MarkBlockHelper.recycle receives the
            // originals.
            sendMessageItem.markBlocks = new ArrayList<>(previousMarkBlocks);
            MarkBlockHelper.recycle(previousMarkBlocks);
        }
        // Notify parameters are resolved asynchronously; the callback sends either as a scheduled
        // message or at once, then clears the pending item, ends important mode and, when asked,
        // the input.
        SendMessageItem.parseNotifyParamsByMarkBlocks(sendMessageItem, this.groupId,
                false, new ValueCallback<SendMessageItem>() {

                    @Override
                    public void onReceiveValue(SendMessageItem msgItem) {
                        if (newAppointTime > 0) {
                            ChatActivity.this.sendAppointTime(newAppointTime, msgItem);
                        } else {
                            ChatActivity.this.sendItemWithoutRetry(msgItem);
                        }
                        chatViewModel.setPendingItem(null);
                        resetBottomBox();
                        if (clearInput) {
                            inputEdit.setText("");
                        }
                    }
                });
    }

    private static boolean isSummarizeMessage(RecMessageItem item) {
        // Summary rows are recognised by their fake-system action data containing
        // "summarize-im-messages".
        return item.fakeSystemMessageExtraActionData != null
                && item.fakeSystemMessageExtraActionData.contains("summarize-im-messages");
    }

    /**
     * Callers pass the video file as title and its thumbnail as videoPath, so filePath becomes
     * [thumbnail, video], localPath the thumbnail and the picture size is read from the thumbnail.
     * The extension comes from the last dot segment of title, for example "mp4" from
     * "/a/clip.mp4"; sizes are written only when both exceed 1.
     */
    private void sendVideoMessage(String title, String videoPath, long size, int duration, Bundle bundle) {
        SendMessageItem sendItem = new SendMessageItem();
        sendItem.groupId = this.groupId;
        sendItem.publicId = this.publicId;
        sendItem.toUserId = this.toUserId;
        List<String> filePath = new ArrayList<>();
        filePath.add(videoPath);
        filePath.add(title);
        sendItem.filePath = filePath;
        sendItem.localPath = videoPath;
        sendItem.msgType = 8;
        sendItem.isVideo = true;
        sendItem.msgLen = duration;
        sendItem.size = String.valueOf(size);
        sendItem.content = getString(R.string.small_video_content);
        sendItem.getBundle().putAll(bundle);
        int[] imagesize = CommonUtils.getImageSize(videoPath);
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("isEncrypted", false);
            JSONArray fp = new JSONArray();
            for (int i = 0; i < filePath.size(); i++) {
                fp.put(i, filePath.get(i));
            }
            jsonParam.put("filePath", fp);
            if (!TextUtils.isEmpty(title) && title.contains(".")) {
                String[] files = title.split("\\.");
                jsonParam.put("ext", files[files.length - 1]);
            }
            jsonParam.put("size", size);
            jsonParam.put("ftype", 3);
            jsonParam.put("isVideo", true);
            if (imagesize[0] > 1 && imagesize[1] > 1) {
                jsonParam.put("picWidth", imagesize[0]);
                jsonParam.put("picHeight", imagesize[1]);
            }
            sendItem.param = jsonParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendItemWithoutRetry(sendItem);
    }

    public static void openMenuWeb(final Activity context, XtMenu menu,
                                   RecMessageItem item, int lastTime,
                                   Group group, PersonDetail personDetail) {
        // A menu with an app id tries the installed app first and falls back to the light-app web
        // page, which gets style 15 for one particular app id. Without an app id a non-blank URL
        // opens as a plain web page whose relay and share rights follow the person and URL.
        if (!StringUtils.isNullOrEmpty(menu.getAppid())) {
            if (AppLauncher.tryOpenApp(context, menu.getAppid(), menu.getUrl())) {
                return;
            }
            LightAppUIHelper.goToWeb(context,
                    new WebParams.Builder()
                            .appId(menu.getAppid())
                            .url(menu.getUrl())
                            .title(menu.getName())
                            .msgItem(item).lastTime(lastTime)
                            .group(group)
                            .style(TextUtils.equals("10541", menu.getAppid()) ? 15 : -1));
        } else {
            // The activity is checked before opening the plain web page.
            if (ActivityUtils.isInvalid(context)) {
                return;
            }
            if (!StringUtils.isBlank(menu.getUrl())) {
                final String menuurl = menu.getUrl();
                final String menuName = menu.getName();
                LightAppUIHelper.goToWeb(context,
                        new WebParams.Builder().url(menuurl)
                                .title(menuName).msgItem(item).lastTime(lastTime)
                                .canRelayOrShare(RelayShareHelper.ifCanRelayOrShare(personDetail, menuurl))
                                .group(group));
            }
        }
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * 跳转用户详情页面
     */
    public static void openUserInfo(Activity preActivity, String userId,
                                    HeaderController.Header header, int groupType,
                                    boolean isLinkSpaceGroup) {
        // Blank ids and "XT-10000" open nothing, nor does a person header with a negative
        // hasOpened. Without a header the page opens read-only, and the result comes back as
        // request 3.
        if (StringUtils.isBlank(userId) || userId.equals("XT-10000")) {
            return;
        }
        if (header instanceof PersonDetail) {
            if (((PersonDetail) header).hasOpened < 0) {
                return;
            }
        }
        boolean isReadOnly = header == null;
        Intent intent = new Intent();
        // An external person opens the external contact's page; ids starting with "XT-" or "EXT_"
        // open the public info page. Neither gets the group extras.
        if (PersonDetail.isExtPerson(userId)) {
            intent.setClass(preActivity, XTUserInfoExtPersonActivity.class);
        } else if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            intent.setClass(preActivity, PublicInfoActivity.class);
        } else {
            intent.setClass(preActivity, XTUserInfoFragmentNewActivity.class);
            intent.putExtra("extra_group_type", groupType);
            intent.putExtra("ParentActivityName", "ChatActivity");
            intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        intent.putExtra("isFromChat", true);
        intent.putExtra("readOnly", isReadOnly);
        preActivity.startActivityForResult(intent, 3);
        preActivity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    //显示底部输入框
    private kotlin.Unit showIfNotFlag(Boolean aBoolean) {
        // The query result false shows the bottom bar again; null stands in as the Unit result.
        if (!aBoolean) setBottomVisible(true);
        return null;
    }

    //设置模块
    private void openGroupSettings(View container) {
        // Opens group settings, telling it whether the current user manages the group.
        GroupSettingLauncher.open(this,
                groupId,
                null,
                null,
                group != null && group.isGroupManagerIsMe(), false);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * 打开滤镜页面
     */
    private void openPhotoFilter(Activity preActivity, String filePath) {
        // The image with its rotation goes to the filter screen; request 5 comes back in
        // onActivityResult, which sends the first returned image's thumbnail path.
        ArrayList<StatusAttachment> listAttachment = new ArrayList<>();
        int rotateDegree = ImageUtils.getRotateDegree(filePath);
        StatusAttachment localImage = new ImageUrl(filePath);
        localImage.setThumbUrl(filePath);
        localImage.setRotateDegree(rotateDegree);
        listAttachment.add(localImage);

        Intent filterIntent = new Intent();
        filterIntent.setClass(this, PhotoFilterActivity.class);
        filterIntent.putExtra("sl", listAttachment);
        preActivity.startActivityForResult(filterIntent, 5);
    }

    /**
     * 读取缓存的草稿及其引用的消息，交给 handler 处理
     */
    private void postMessageLoad(int mark) {
        // Runs on a worker: it reads the stored draft and, when there is one, its blocks, the
        // reply message id held in them and that message from the cache. The handler then applies
        // them on the UI thread; mark is the cursor position to restore.
        final String cacheMsgId = XTMessageDataHelper.getDraft(this,  groupId, publicId);
        List<MarkBlock> markBlocks = null;
        String msgId = null;
        RecMessageItem replyMsg = null;

        if (!TextUtils.isEmpty(cacheMsgId)) {
            markBlocks = MarkBlockHelper.parse(XTMessageDataHelper.getDraftMarkBlocks( groupId));
            msgId = MarkBlockHelper.getReplyMsgId(markBlocks);

            if (!TextUtils.isEmpty(msgId)) {
                replyMsg = MsgCacheItem.loadMsg( groupId, msgId);
            }
        }
        final String cacheMsgCopy = cacheMsgId;
        final List<MarkBlock> markBlockCopy = markBlocks;
        final String msgIdCopy = msgId;
        final RecMessageItem replyMsgCopy = replyMsg;
        handler.post(() -> sendMessageWithMark(cacheMsgCopy, markBlockCopy, msgIdCopy,
                    replyMsgCopy, mark));
    }

    private void updatePhoneButton(@Nullable Group group) {
        // Only an active, named person gets the phone button. It shows when isChatUnavailable,
        // which returns canShowChatBottom, is true, and a tap calls the person through
        // showPersonCard.
        if (personDetail == null || TextUtils.isEmpty(personDetail.name)
                || !personDetail.isAcitived()) {
            return;
        }
        if (isChatUnavailable(group)) {
            titleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
            titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
            titleBar.setTopRightTwoClickListener(view -> showPersonCard());
        } else {
            titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 打开机器人小应用的详情页面
     *
     * @param activity  当前页面的activity
     * @param robotInfo 机器人数据
     * @param groupId   当前群组id
     * @param group     群组数据
     */
    public static void openRobotMiniApp(final Activity activity, RobotCtoModel robotInfo, final String groupId, final Group group) {
        // Opens the robot's detail page as a mini app when the robot is not soft-deleted (softDel
        // 0); otherwise a toast says it was removed.
        if (robotInfo == null || TextUtils.isEmpty(robotInfo.robotId)) return;
        if (robotInfo.softDel == 0) {
            String groupName = "";
            boolean groupAdmin = false;
            if (group != null) {
                if (!TextUtils.isEmpty(group.groupName)) {
                    groupName = group.groupName;
                }
                groupAdmin = group.isGroupManagerIsMe();
            }
            Uri.Builder builder = Uri.parse("miniapp://imbu/group/robot.html").buildUpon();
            builder.appendQueryParameter("groupId", groupId)
                    .appendQueryParameter("groupName", groupName)
                    .appendQueryParameter("groupAdmin", String.valueOf(groupAdmin))
                    .appendQueryParameter("redirectToDetail", "true")
                    .appendQueryParameter("robotId", robotInfo.robotId);
            String uri = builder.build().toString();
            Logger.d("edmund", uri);
            AppLauncher.openMiniApp(activity, (new MiniAppParams.Builder())
                    .appId("imbu")
                    .url(uri)
                    .source("2"));

        } else {
            Toast.makeText(activity, R.string.group_robot_robot_is_removed, Toast.LENGTH_SHORT).show();
        }
    }


    private void hideOnClear(TextView target, View v) {
        // A tap while text is selected only drops the selection; a tap without one closes the
        // full-screen view.
        if (target.hasSelection()) {
            target.clearFocus();
        } else {
            fullScreenLayout.setVisibility(View.GONE);
        }
    }


    public static void openRobotDetailPage(Activity activity, String robotId, String groupId, Group group) {
        // Same mini-app URL as openRobotMiniApp but from a bare robot id and without the
        // soft-delete check.
        if (TextUtils.isEmpty(robotId)) return;
        String groupName = "";
        boolean groupAdmin = false;
        if (group != null) {
            if (!TextUtils.isEmpty(group.groupName)) {
                groupName = group.groupName;
            }
            groupAdmin = group.isGroupManagerIsMe();
        }
        Uri.Builder builder = Uri.parse("miniapp://imbu/group/robot.html").buildUpon();
        builder.appendQueryParameter("groupId", groupId)
                .appendQueryParameter("groupName", groupName)
                .appendQueryParameter("groupAdmin", String.valueOf(groupAdmin))
                .appendQueryParameter("redirectToDetail", "true")
                .appendQueryParameter("robotId", robotId);
        String uri = builder.build().toString();
        Logger.d("edmund", uri);
        AppLauncher.openMiniApp(activity, (new MiniAppParams.Builder())
                .appId("imbu")
                .url(uri)
                .source("2"));
    }

    private int countUnreadAtMessages() {
        // Counts the @ messages older than the oldest shown time, relying on atMeMsgs running
        // newest first. With times [10:05, 10:03, 10:01] and the oldest shown at 10:04, the first
        // older one is index 1, so 3 - 1 = 2 are reported; -1 means none are older and gives 0.
        if (!initFetchDone) return 0;
        if (chatAdapter == null || TextUtils.isEmpty(chatAdapter.oldestShownTime)) return 0;
        if (atMeMsgs == null || atMeMsgs.size() <= 0) return 0;
        // 从第一条早于当前显示时间的@我消息起计数
        int size = CommonUtils.indexOfFirst(atMeMsgs, new CommonUtils.Filter<GetAtMeMsgOfGroupRequest.AtMeMsg>() {
            @Override
            public boolean accept(GetAtMeMsgOfGroupRequest.AtMeMsg object) {
                try {
                    return object.sendTime.compareTo(chatAdapter.oldestShownTime) < 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        if (size == -1) return 0;
        return atMeMsgs.size() - size;
    }

    private void showPublicAccountTips() {
        // A manager's view of the public account gets no tip. The account with id "XT-10000" gets
        // its own hint text and text mode.
        if (group == null || !group.isPublicAccount()) return;
        if (personDetail == null || personDetail.manager == 1) {
            return;
        }
        if (!TextUtils.isEmpty(personDetail.id)
                && personDetail.id.equals("XT-10000")) {
            // 针对 XT-10000 公众号的特殊提示文案
            chatPresenter.setHintText(getString(R.string.public_account_xt_10000_input_tips));
            setInputMode(3);
        }
    }

    private kotlin.Unit refreshIfNotFlag(Boolean aBoolean) {
        // The query result false toggles important mode; null stands in as the Unit result.
        if (!aBoolean) toggleImportant();
        return null;
    }

    private boolean hasUnloadedHistory() {
        // True once the first page is in and a quick-expression jump target exists whose time is
        // older than the oldest loaded message; time strings of the same format compare in time
        // order.
        return initFetchDone &&
                !TextUtils.isEmpty(jumpUpMsgId) &&
                !TextUtils.isEmpty(jumpUpMsgTime) &&
                chatAdapter != null &&
                !TextUtils.isEmpty(chatAdapter.oldestLoadedTime) &&
                jumpUpMsgTime.compareTo(chatAdapter.oldestLoadedTime) < 0;
    }

    /**
     * 发送选择的文件
     *
     * @param fileList
     */
    private void sendFileList(List<SelectedFile> fileList) {
        // Each file is sent on the executor by kind: .mp4 or .mov files with a video MIME type as
        // video, other .mp4 or .mov files as files, valid images as image messages, and everything
        // else as a file message.
        if (CollectionUtils.isEmpty(fileList)) {
            return;
        }
        for (int i = 0; i < fileList.size(); i++) {
            final SelectedFile selectedFile = fileList.get(i);
            if (selectedFile == null) {
                continue;
            }
            final String path = selectedFile.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            String ext = FilenameUtils.getExtension(path).toLowerCase();
            if ("mp4".equals(ext) || "mov".equals(ext)) {
                VideoFile videoFile = null;
                // The MIME type is read from the file itself, so an .mp4 that is not a video is
                // not sent as one.
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    retr.setDataSource(path);
                    String mimetype = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    if ("video/mp4".equals(mimetype) || "video/quicktime".equals(mimetype)) {
                        videoFile = new VideoFile();
                        String durationText = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long time = 0;
                        try {
                            // A duration that cannot be parsed stays 0.
                            time = Long.parseLong(durationText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoFile.setLocalId(-1);
                        videoFile.setVideoThumbId(-1);
                        videoFile.setPath(path);
                        videoFile.setDuration(time);
                        videoFile.setSize(selectedFile.getSize());
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        // The retriever is released even when reading the source threw.
                        retr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (videoFile != null) {
                    final VideoFile video = videoFile;
                    //视频
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendVideoFile(video, false);
                        }
                    });
                } else {
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendPictureFile(path, false);
                        }
                    });
                }
            } else if (FileOpenHelper.isImageFile(ext)
                    && FileOpenHelper.isValidImage(path)) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendPictureWithId(path, false, null);
                    }
                });
            } else {
                //其他文件
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendPictureFile(path, false);
                    }
                });
            }
        }
    }

    private boolean hasUnreadItems() {
        // The plain unread tip appears only when no @ tip has been shown, the chat was not opened
        // on a titled message, the first page is in, the first unread id is known, at least 10
        // messages are unread and the unread list is non-empty.
        if(hasAtMe){
            return false;
        }
        return TextUtils.isEmpty(chatTitle) && initFetchDone &&
                !TextUtils.isEmpty(firstMsgId) &&
                unreadCount >= 10 && messageItems != null && messageItems.size() > 0;
    }


    /**
     * 发送媒体类型文件
     *
     * @param compressed 是否压缩
     * @param files      文件列表
     */
    private void sendMediaFiles(final boolean compressed, List<BMediaFile> files) {
        // Each picked file is sent on the executor: videos as video messages, pictures as images
        // with the compression choice passed on; other kinds are skipped.
        for (final BMediaFile mediaFile : files) {
            if (mediaFile instanceof VideoFile) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendVideoFile((VideoFile) mediaFile, compressed);
                    }
                });
            } else if (mediaFile instanceof PictureFile) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendPictureWithId(mediaFile.getPath(), compressed, null);
                    }
                });
            }
        }
    }

    /**
     * 处理选择图片的回调
     *
     * @param intent
     */
    private void handleImageResult(Intent intent) {
        // Needs both the image Uri and a save path. A new camera file name is taken and that file
        // deleted unless it is the selected one; the image is scanned into the media store, the
        // pending quick-image message is cancelled, and the image is sent.
        Uri imageUri = intent.getParcelableExtra("IMAGE_URI");
        if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath()) && intent
                .hasExtra("IMAGE_SAVE_PATH")
                && !TextUtils.isEmpty(intent.getStringExtra("IMAGE_SAVE_PATH"))) {
            String selectImagePath = intent.getStringExtra("IMAGE_SAVE_PATH");
            cameraFilePath = Cache.newImageFileName();
            String path = AppFilePaths.getImageLocalMsgPath() + cameraFilePath;
            if (!TextUtils.isEmpty(selectImagePath)) {
                try {
                    if (!TextUtils.equals(selectImagePath, path)) {
                        FileUtils2.deleteFile(path);
                    }
                    MediaFileUtils.scanMediaFile(selectImagePath);
                    if (handler != null) {
                        handler.removeMessages(2);
                    }
                    sendImageFile(selectImagePath, false);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        }
    }

    private void updateAnnouncementBar() {
        // The search-style announcement button shows when no group is known or the group is
        // enabled, and opens the group settings.
        if (group == null || group.isEnable()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(v -> openGroupSettings(v));
        } else {
            titleBar.setAnnouncementVisibility(View.GONE);
        }
    }
    private ViewGroup chatLayout;
    private Button sendBtn;
    private TextView hintText;
    private FrameLayout groupBannerFrame;
    private View inputFuncFrame;
    private ContactCallHelper personCardHelper;
    private ArrayList<Object> cachedItems;

    private void buildMenuItems() {
        // One equal-weight button per menu item; a single LayoutParams instance (wrap width, match
        // height, weight 1, gravity 17 = centre) is shared by all of them. Items of type "menu"
        // with children get an arrow and a submenu popup stored by id, replacing any popup built
        // earlier for that id.
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams item_h_lp = new LinearLayout.LayoutParams(-2, -1, 1.0F);
        bottomMenuLayout.removeAllViews();
        int index = 0;
        while (index < menuItems.size()) {
            XtMenu menuItem = menuItems.get(index);
            View menuLay = inflater.inflate(com.sjyl.yzj.R.layout.xt_menu_item_h, null);
            View menuView = menuLay.findViewById(com.sjyl.yzj.R.id.menuBtnLayout);

            TextView textView = (TextView) menuLay.findViewById(com.sjyl.yzj.R.id.menuBtn);

            textView.setText(menuItem.getName());
            menuView.setTag(menuItem);
            menuView.setOnClickListener(menuClickListener);
            item_h_lp.gravity = 17;
            menuLay.setLayoutParams(item_h_lp);
            bottomMenuLayout.addView(menuLay);
            ImageView imageView = (ImageView) menuLay.findViewById(com.sjyl.yzj.R.id.xt_menu_item_situation);
            if ("menu".equals(menuItem.getType()) && menuItem.getSub().size() != 0) {
                imageView.setVisibility(View.VISIBLE);
                MenuPopup popup = new MenuPopup(this, menuClickListener, menuItem.getSub());
                menuPopupMap.put(menuItem.getId(), popup);
            } else {
                imageView.setVisibility(View.GONE);
            }
            ++index;
        }
    }

    private void restoreDraft(final int selectionPosition) {
        // A draft passed in by the launcher wins; otherwise the stored draft is read on a worker
        // by postMessageLoad.
        if (!StringUtils.isBlank(draftText)) {
            applyDraft(draftText, null, false, null, selectionPosition);
            return;
        }
        ThreadPool.local().execute(() -> postMessageLoad(selectionPosition));
    }

    private void startMobileSignRemark(double latitude, double longitude, String featureName, String address) {
        // Passes the chosen place to the sign-in remark screen; request 31 comes back to the
        // function helper.
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.putExtra("mobile_sign_address", address);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.setClass(this, MobileSignAddRemarkActivity.class);
        startActivityForResult(intent, 31);
    }

    private void applyDraft(final String draftContext, final List<MarkBlock> draftBlocks, final boolean restoreReplyDraft, final RecMessageItem draftReplyItem, final int selectionPosition) {
        // Only a non-empty draft is applied: text mode, the text with the cursor at its end, its
        // blocks highlighted, the reply restored when asked and none is set yet, and the keyboard
        // hidden. A selection outside the text, such as -1, leaves the cursor at the end.
        if (!TextUtils.isEmpty(draftContext)) {
            setInputMode(3);
            chatPresenter.setDraft(draftContext);
            ChatActivity.setTextWithAt(inputEdit, draftContext);
            markBlocks = draftBlocks;
            highlightAtMentions();
            if (restoreReplyDraft && chatViewModel.getReplyMessage() == null && draftReplyItem != null) {
                chatViewModel.setReplyMessage(ReplyConverter.fromRecMessage(draftReplyItem));
            }
            ActivityUtils.hideSoftInput(this);

            Logger.info(TAG, "helpShowDraft: " + selectionPosition);
            if (selectionPosition >= 0 && selectionPosition < inputEdit.getText().length()) {
                inputEdit.setSelection(selectionPosition);
            }
        }
    }

    private void resetInputFunc() {
        // When the function panel fragment is present it shows its guide, after any pending
        // adapter action is cancelled.
        Fragment frag = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (frag instanceof ChatInputFuncFragment) {
            cancelAdapterAction();
            ((ChatInputFuncFragment) frag).showFunctionGuide();
        }
    }

    final void initChat(final Bundle savedState) {
        // restoreArguments may already have finished the activity when there was nothing to open.
        if (isFinishing()) return;
        // Published as the current group so other code knows which chat is open; finish and onStop
        // clear it.
        UserPrefs.setCurrentGroupId(groupId);
        displayName = ScreenUtils.normalize(displayName);
        if (group != null) {
            chatType = group.groupType;
        }
        // initData runs before the adapter is built because the adapter's constructor takes
        // personDetail, which initData resolves.
        initData();
        chatAdapter = new ChatAdapterWrapper(this, groupId, publicId, toUserId, personDetail, group, replyMode, lastMsgId);
        multiSelectHelper.bindAdapter(chatAdapter);
        // messageListView is the same adapter object; ChatHandler and ChatLoadCallback use that
        // name for the fetching indicator.
        messageListView = chatAdapter;
        audioHelper = new ChatFunctionHelper();
        locationTextView = audioHelper;
        audioHelper.onCreate();
        audioHelper.setCallback(this);
        audioHelper.setContext(this);
        audioHelper.setGroup(group);
        audioHelper.setChatIds(groupId, toUserId);
        audioHelper.onResume();
        // The loader reports back through a weakly held callback, so a pending fetch does not keep
        // the activity alive.
        chatLoader = new FetchMsgManager(groupId, toUserId, publicId, new ChatLoadCallback(this));
        if (group != null && group.groupType == 1) {
            chatLoader.setPrivateChat(true);
        }
        String personDetailID = null;
        if (!StringUtils.isEmpty(groupId)) {
            // With unread locating on and a last read id, the id is kept (unless one was restored)
            // and the group is marked read on a worker; otherwise the group is refreshed from the
            // sync manager after one second.
            if (TeamConfig.isUnreadLocateEnabled() && group != null && !TextUtils.isEmpty(group.lastReadMsgId)) {
                if (groupLastReadMsgId == null) {
                    groupLastReadMsgId = group.lastReadMsgId;
                }
                ThreadPool.local().execute(() -> markGroupRead());
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MsgSyncManager.getInstance().refreshGroup(groupId, true);
                    }
                }, 1000L);
            }
            applyGroupInfo(group);
            if (group != null && group.groupType == 2) {
                titleBar.setRightBtnIcon(com.sjyl.yzj.R.drawable.selector_common_btn_duoren);
                updateAnnouncementBar();
            }
            // A chat with this one fixed user id also gets the announcement button.
            if ("XT-0060b6fb-b5e9-4764-a36d-e3be66276586".equals(toUserId)
                    || (groupId != null && groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"))) {
                updateAnnouncementBar();
            }
            // The LiveData are seeded so the first observed values match the group.
            if (group != null && group.groupType == 2) {
                //更新群禁言状态
                chatViewModel.groupBanned().setValue(group.isGroupBanned());
                chatViewModel.managerIsMe().setValue(group.isGroupManagerIsMe());
            }
            if (group != null && (group.groupType == 1 || group.groupType == 2)) {
                // One-to-one and group chats check their participant list and log when the check
                // completes.
                GroupParticipantsUtil.INSTANCE.loadParticipants(group.groupId, () -> completeParticipantsCheck());
            }
            if (group != null && group.isExtGroup()) {
                ThreadPool.local().execute(() -> loadGroupMembers());
            }
            if (group != null) {
                ThreadPool.local().execute(() -> loadNicknames());
            }
            // A chat opened on a titled message shows that title instead of loading local
            // messages.
            if (TextUtils.isEmpty(chatTitle)) {
                ThreadPool.local().execute(() -> loadLocalMessages());
            } else {
                chatAdapter.setChatTitle(chatTitle);
            }
        } else if (personDetail != null && !personDetail.isPublicAccount()) {
            titleBar.setChatTopTitle(personDetail, relocateClickListener);
            updatePhoneButton(null);
        }
        // Builds the menu bar first, then the header and input state.
        refreshInputArea();
        setupViews();
        showPublicAccountTips();
        // Only a fresh start restores the draft; after a restart the field's text comes back with
        // the instance state.
        if (savedState == null) {
            restoreDraft(-1);
        }
        // From here on finish, onPause and onDestroy run their full versions.
        initialized = true;
        if (personDetail != null && hasXiaoluo) {
            GreetingInfo greetingInfo = XiaoluoManager.getInstance().getGreeting("xiaoluo_hi");
            if (greetingInfo != null) {
                showXiaoluoGreeting(greetingInfo.getName(), greetingInfo.getContent(), greetingInfo.getUrl());
            }
        }

        chatLayout = (ViewGroup) findViewById(com.sjyl.yzj.R.id.chat_lay);
        chatBackground = chatLayout;
        // A plain background when the watermark is global, there is no group, or the group is
        // neither safe mode nor watermarked nor a public account, provided a group exists or there
        // is no target user; otherwise the watermark. A not-yet-started one-to-one chat (no group,
        // toUserId set) therefore gets the watermark.
        if ((WaterMarkUtil.isGlobalWaterMark()
                || group == null
                || !group.isSafeMode() && !TeamConfig.isChatWaterMarkEnabled() && !group.isPublicAccount())
                && (group != null || TextUtils.isEmpty(toUserId))) {
            chatLayout.setBackgroundColor(ContextCompat.getColor(this, com.sjyl.yzj.R.color.chat_bg));
        } else {
            WaterMarkUtil.apply(this, chatLayout);
        }
        if (hasPendingText && !StringUtils.isBlank(pendingText)) {
            audioHelper.handlePendingText(groupId, toUserId, pendingText, this);
        }
        // The && binds before the ||: the fixed user id or the first ever use of the plus button
        // switches to text mode, checks for a recent photo, shows the function guide and records
        // the use; the launch intent is handed to the helper 500 ms later.
        if (toUserId != null && toUserId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || AppPrefs.isFirstUse("first_open_plus")) {
            setInputMode(3);
            hasRecentImage();
            resetInputFunc();
            AppPrefs.markUsed("first_open_plus");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent ishareLinkIntent = getIntent();
                    audioHelper.handleIntent(ishareLinkIntent);
                }
            }, 500L);
        }
        boolean notTobShowInput = getIntent().getBooleanExtra("extra_show_input", false);
        if (notTobShowInput) {
            setInputMode(3);
        }
        setupListeners();
        // For an internal one-to-one chat the person's status is requested, and the PC icon
        // appears only when the online map says true for this person; failures are ignored.
        if (chatType == 1 && !TextUtils.isEmpty(personId) && !personId.endsWith(AppConfig.EXT_ID_SUFFIX)) {
            // 请求对方PC在线状态
            String userId = personId;
            ContactStatusManager.INSTANCE.requestStatus(userId);
            PcOnlineRequest pcOnlineRequest = new PcOnlineRequest(new Response.Callback<Map<String, Boolean>>() {
                @Override
                protected void onSuccess(Map<String, Boolean> data) {
                    Boolean isOnLine = data.get(personId);
                    if (isOnLine != null && isOnLine) {
                        titleBar.setGroupNameRightDrawable(com.sjyl.yzj.R.drawable.icon_pc_online);
                    }
                }

                @Override
                protected void onFailure(NetworkException exception) {

                }
            });
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(personId);
            pcOnlineRequest.setPersons(jsonArray);
            NetManager.getInstance().sendRequest(pcOnlineRequest);
        }
        // Public-account chats refresh the account's details on the remote pool, taking the id
        // from personDetail, else from personId or toUserId when they start with "XT-".
        if (Group.isPublicAccount(chatType)) {
            if (personDetail != null && !TextUtils.isEmpty(personDetail.id)) {
                personDetailID = personDetail.id;
            } else if (!TextUtils.isEmpty(personId) && personId.startsWith("XT-")) {
                personDetailID = personId;
            } else if (!TextUtils.isEmpty(toUserId) && toUserId.startsWith("XT-")) {
                personDetailID = toUserId;
            }
            if (!TextUtils.isEmpty(personDetailID)) {
                final String finalId = personDetailID;
                ThreadPool.remote().execute(() -> loadPersonDetail(finalId));
            }
        }
        // Registered only once setup is complete; onDestroy unregisters it on its initialized
        // path.
        BusProvider.register(eventListener);
        if (pendingRefresh && !TextUtils.isEmpty(draftText)) {
            onSendClicked();
        }
        // Group chats with unread locating use the restored @ list, or fetch it when the group has
        // a mention. The callback drops the result if the activity was destroyed meanwhile, since
        // the tip view must not be touched then.
        if (TeamConfig.isUnreadLocateEnabled() && chatType == 2) {// 群聊并且开关打开
            if (atMeMsgs != null && atMeMsgs.size() > 0) {
                updateUnreadHint();
            } else if (group != null && group.isHasMention()) {// 有@信息
                NetManager.getInstance().sendRequest(true,
                        new GetAtMeMsgOfGroupRequest(group.groupId, group.lastReadMsgId,
                                new Response.Callback<List<GetAtMeMsgOfGroupRequest.AtMeMsg>>() {
                                    @Override
                                    protected void onSuccess(
                                            List<GetAtMeMsgOfGroupRequest.AtMeMsg> msgs) {
                                        Logger.record("yzj-im",
                                                "ChatActivity fetch at me msgs success, count = "
                                                        + (msgs == null ? 0 : msgs.size()));
                                        if (ChatActivity.this.isDestroyed()) {// activity已经销毁，不能再setText()
                                            return;
                                        }
                                        atMeMsgs = msgs;
                                        updateUnreadHint();
                                    }

                                    @Override
                                    protected void onFailure(NetworkException exception) {
                                    }
                                }));
            }
        }
        // An external one-to-one chat takes its first participant as the other person, from the
        // group or else from the local store on a worker.
        if (group != null && group.groupType == 1 && group.isExtGroup()) {
            if (group.paticipantIds != null && group.paticipantIds.size() > 0) {
                setFirstParticipant(group.paticipantIds.get(0));
            } else if (!TextUtils.isEmpty(group.groupId)) {
                ThreadPool.local().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> list = XTMessageDataHelper.loadParticipantIds(group.groupId);
                        if (list != null && list.size() > 0) {
                            setFirstParticipant(list.get(0));
                        }
                    }
                });
            }
        }
        // The group's param fields carry the quick-expression jump target as id then time.
        if (group != null && (group.groupType == 1 || group.groupType == 2)
                && group.hasQuickExprReply()) {
            String[] fields = group.getParamFields();
            jumpUpMsgId = fields[0];
            jumpUpMsgTime = fields[1];
        }
        if (group != null) {
            // Reports the read window from the last read to the latest time; with no read time,
            // the window starts 10 s before the latest: latest 50000 and read 0 report 40000 to
            // 50000.
            long readTime = ReadPositionStore.getLastReadTime(this, group.groupId);
            long latestTime = ReadPositionStore.getLatestTime(this, group.groupId);
            if (readTime < latestTime) {
                if (readTime == 0) {
                    readTime = latestTime - 10000;
                }
                MsgReadReporter.report(group.groupId, readTime, latestTime, 1);
            }
        }
        // The decor, banner and function fragments refresh once the chat is set up.
        Fragment decorFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.chat_decor_fragment);
        if (decorFragment instanceof ChatGroupExtAreaFragment) {
            ((ChatGroupExtAreaFragment) decorFragment).refresh();
        }
        Fragment bannerFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.group_banner_fragment);
        if (bannerFragment instanceof ChatGroupBannerFragment) {
            ((ChatGroupBannerFragment) bannerFragment).refresh();
        }
        Fragment inputFuncFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (inputFuncFragment instanceof ChatInputFuncFragment) {
            ((ChatInputFuncFragment) inputFuncFragment).onChatInitialized();
        }
    }

    private boolean updateBottomBar(Group group) {
        // Hides the bottom bar and its shadow when the input is disabled; the return value says
        // whether it is shown.
        boolean disabled = isChatDisabled(group);
        findViewById(com.sjyl.yzj.R.id.xt_chat_ll_bottom).setVisibility(
                disabled ? View.GONE : View.VISIBLE);
        findViewById(com.sjyl.yzj.R.id.xt_chat_ll_bottom_shadow).setVisibility(
                disabled ? View.GONE : View.VISIBLE);
        return !disabled;
    }

    private void slideInTipView() {
        // Slides the tip in from 100 dp to the right over 200 ms.
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setTranslationX(DensityUtil.dip2px(this, 100.0F));
        subtitleView.animate()
                .translationX(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }

    private void hideGroupBanner() {
        Fragment bannerFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.group_banner_fragment);
        if (bannerFragment instanceof ChatGroupBannerFragment) {
            ((ChatGroupBannerFragment) bannerFragment).updateVisibility(false, false);
        }
    }

    /**
     * 录音计时
     */
    private void tickRecordTimer() {
        // Runs on the UI thread every 100 ms tick while recording. At 125 ticks, hundredth is 12
        // whole seconds and tenth 5, giving "00:12:5" and a length of 12; at 590 ticks second
        // reaches 59, which is over 58, so the recording stops and is sent.
        if (!isRecording.get()) {
            return;
        }
        recordSeconds++;
        int hundredth = (int) (recordSeconds / 10);
        int tenth = (int) (recordSeconds % 10);
        int minute = hundredth / 60;
        int second = hundredth % 60;
        try {
            String timeText = String.format(Locale.US, "%1$02d:%2$02d:%3$d", minute, second, tenth);
            updateTimerText(timeText, second);
            pendingSendItem.msgLen = (int) (recordSeconds / 10.0);
            if (second > 58) { //最大59秒截止
                stopVoiceRecord(true);
            }
        } catch (Exception ex) {
            stopVoiceRecord(true);
            ex.printStackTrace();
            Logger.error("MyTimer onCreate", "Format string error.");
        }
    }

    private boolean consumeBackForInputFunc() {
        // Asks the function panel to collapse; when it did, the back press is consumed and a
        // pending adapter action is cancelled.
        Fragment functionFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (functionFragment instanceof ChatInputFuncFragment) {
            boolean consumed = ((ChatInputFuncFragment) functionFragment).collapsePanel();
            if (consumed) {
                cancelAdapterAction();
            }
            return consumed;
        }
        return false;
    }

    private void onSoftKeyboardHide() {
        // Called from the inset listener when the bottom inset drops to zero.
        Logger.debug("Chat_SoftKB", "onSoftKeyboardHide");
        keyboardVisible = false;
        Fragment functionFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (functionFragment instanceof ChatInputFuncFragment) {
            ((ChatInputFuncFragment) functionFragment).onSoftKeyboardHide();
        }
    }

    private void onSoftKeyboardShow() {
        // Called from the inset listener when the bottom inset rises from zero while in the
        // foreground; the list reacts first, then the function panel.
        Logger.debug("Chat_SoftKB", "onSoftKeyboardShow");
        keyboardVisible = true;
        if (chatAdapter != null) {
            chatAdapter.onKeyboardShown();
        }
        Fragment functionFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (functionFragment instanceof ChatInputFuncFragment) {
            ((ChatInputFuncFragment) functionFragment).onSoftKeyboardShow();
        }
    }

    private void showPersonCard() {
        // The call helper is created and bound on first use and reused afterwards.
        if (personDetail == null) {
            return;
        }
        if (personCardHelper == null) {
            personCardHelper = new ContactCallHelper();
            personCardHelper.bindView(this);
        }
        personCardHelper.callPerson(personDetail);
    }

    private void applyWorkStatus(Group group, PersonDetail personDetail) {
        // A status emoji code missing from the map shows as id 0.
        if (personDetail == null
                || TextUtils.isEmpty(personDetail.workStatusJson)) return;
        StatusInfo statusInfo = StatusInfo.Companion.parse(personDetail.workStatusJson);
        Integer emojiId = 0;
        if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
            emojiId = EmojiUtil.emojiCodeMap.get(statusInfo.getEmoji());
            if (emojiId == null) {
                emojiId = 0;
            }
        }
        titleBar.showWorkStatus(group, personDetail, statusInfo, emojiId);
    }

    /**
     * The recording overlay swallows every touch so the list under it cannot be used during
     * recording.
     */
    private void bindListeners() {
        extraButton.setOnClickListener(toolbarClickListener);
        sendBtn.setOnClickListener(toolbarClickListener);
        findViewById(com.sjyl.yzj.R.id.record_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Hold-to-talk on hintText: press checks the record permission and starts recording,
        // moving more than 100 dp above the button arms cancel, and releasing there discards the
        // recording while releasing elsewhere sends it.
        hintText.setOnTouchListener(new View.OnTouchListener() {
            private final int slop = DensityUtil.dip2px(getApplicationContext(), 100.0F);

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    PermissionChecker.check(new PermissionChecker.Callback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                hintText.setPressed(true);
                                cancelRecord.set(false);
                                startVoiceRecord();
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    com.galvonex.PermissionDialogUtils.PermissionTipDialogHolder.INSTANCE.show(ChatActivity.this,
                                            com.sjyl.yzj.R.string.tip_title_permission_record_audio,
                                            com.sjyl.yzj.R.string.tip_content_permission_record_audio);
                                    // Request 101 is answered in onRequestPermissionsResult, which
                                    // hides this tip dialog.
                                    ChatActivity.this.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 101);
                                }
                                ToastUtils.show(ChatActivity.this, getString(com.sjyl.yzj.R.string.toast_59));
                            }
                        }
                    });
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    // y is relative to the button's top, so releasing 150 dp above it gives a y
                    // below -slop and the recording is discarded.
                    if (ev.getY() < (-slop)) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    if (ev.getY() < (-slop)) {
                        cancelRecord.set(true);
                    } else {
                        cancelRecord.set(false);
                    }
                }
                return true;
            }
        });

    }


    TextView recordCountView;
    String userName;

    private Uri launchUri;
    private boolean fromNewMembers;
    private boolean spaceMainUser;
    private String tag;
    private FrameLayout bottomFuncFrame;//进入大输入框的按钮布局
    private ViewGroup rootView;

    /**
     * Builds a type 8 file message with ftype 0, the file's name, extension and size, and sends it
     * on the UI thread so workers can call it. The extension is the last dot segment of the path.
     */
    private void sendFileMessage(final String path, final boolean isReSend) {
        final SendMessageItem msgItem = new SendMessageItem();
        msgItem.groupId = groupId;
        msgItem.toUserId = toUserId;
        msgItem.msgType = 8;
        msgItem.content = MessageContents.file;
        msgItem.localPath = path;
        File selectedFile = new File(path);
        String fileName = selectedFile.getName();
        msgItem.content = String.format(getString(R.string.file_name), fileName);
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String[] names = msgItem.localPath.split("\\.");
            msgItem.ext = names[names.length - 1];
        }

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("isEncrypted", false);
            jsonParam.put("name", fileName);
            jsonParam.put("ext", msgItem.ext);
            jsonParam.put("size", selectedFile.length());
            jsonParam.put("ftype", 0);
            msgItem.param = jsonParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessage(msgItem, isReSend);
            }
        });
    }

    private void updateRecordingView(final String content, int currentSecond) {
        // Shows the recording overlay: the cancel hint while cancel is armed, else the countdown
        // (when the helper returns one other than -1) and a volume image for levels 1 to 6; any
        // other level keeps the last image.
        int volumeLevel = voiceManager.getVolumeLevel();
        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        if (cancelRecord.get()) {
            findViewById(R.id.recording_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.recording_container).setVisibility(View.VISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.INVISIBLE);
            if (recordCountView == null) {
                recordCountView = (TextView) findViewById(R.id.tv_record_count);
            }
            if (audioHelper != null && audioHelper.getCountdown(currentSecond) != -1) {
                recordCountView.setVisibility(View.VISIBLE);
                recordCountView
                        .setText(getResources().getString(R.string.record_down_count, audioHelper.getCountdown(currentSecond)));
            } else {
                recordCountView.setVisibility(View.INVISIBLE);
            }
            ImageView ampLayout = (ImageView) findViewById(R.id.recording_amp);
            ampLayout.getLayoutParams();

            switch (volumeLevel) {
                case 1:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_6);
                    break;
            }
        }
    }

    /**
     * 刷新标题栏显示
     *
     * @param group
     * @param personDetail
     */
    private void refreshTopTitle(Group group, PersonDetail personDetail, View.OnClickListener binListener) {
        // Sets the title from the group, turning app names for "XT-"/"xt-" user ids into display
        // names, or from a temporary type 1 group for a chat with only a user id; then the work
        // status, and a remark name that replaces the title.
        if (group != null) {
            //更新显示的名称
            if (toUserId != null && (toUserId.startsWith("XT-") || toUserId.startsWith("xt-"))) {
                group.groupName = AppNameTranslator.translate(group.groupName);
            }
            titleBar.setChatTopTitle(group);
        } else if (!TextUtils.isEmpty(toUserId)) {
            Group group1 = new Group();
            group1.groupType = 1;
            group1.groupId = toUserId;
            group1.groupName = groupName;
            titleBar.setChatTopTitle(group1);
        }

        applyWorkStatus(group, personDetail);
        if (personDetail != null && !StringUtils.isEmpty(personDetail.remark)) {
            String remark = personDetail.getRemarkName();
            titleBar.setGroupName(remark);
        }
    }

    private void initBottomViews() {
        // Binds the bottom bar; KeyboardMonitor watches the input with a 220 dp value, and the
        // big-input button opens the full-screen editor.
        extraButton = findViewById(R.id.chat_bottom_btn_mode);
        inputEdit = findViewById(R.id.chat_bottom_edit_input);
        DevTools.attach(this, inputEdit, groupId);
        new SelectionEditHelper(this).attach(this, inputEdit);
        bottomBox = findViewById(R.id.chat_bottom_rl_input);
        inputEdit.addTextChangedListener(inputWatcher);
        inputTextWatcher = KeyboardMonitor.watch(inputEdit, this, DensityUtil.dip2px(220.0F));
        bottomFuncFrame = findViewById(R.id.fl_enter_big_input);
        bottomFuncFrame.setOnClickListener(v -> openFullScreenInputDelayed(true));
        bottomMenuLayout = findViewById(R.id.chat_bottom_ll_mainMenu);
        sendBtn = findViewById(R.id.chat_bottom_btn_send);
        hintText = findViewById(R.id.chat_bottom_btn_voice_send);

        normalBottomBar = findViewById(R.id.msg_bottom);
        bottomBar = findViewById(R.id.msg_more_bottom);
        actionBarContainer = findViewById(R.id.delete_msg);
        decorFrame = findViewById(R.id.merge_msg);
        emptyViewContainer = findViewById(R.id.multi_sel_gen_summary);
        bannerFrame = findViewById(R.id.forward_msg);
        contentContainer = findViewById(R.id.collection_msg);
        backgroundImage = findViewById(R.id.delete_msg_image_view);
        leftIcon = findViewById(R.id.merge_msg_image_view);
        rightIcon = findViewById(R.id.collection_msg_image_view);
        titleView = findViewById(R.id.forward_msg_text_view);

        secondaryPanel = findViewById(R.id.session_function_item_layout);

        bottomTagLayout = (RelativeLayout) findViewById(R.id.tag_bottom);
        headerLayout = (RelativeLayout) findViewById(R.id.collection_banner);
        footerView = findViewById(R.id.go_to_tag);

        footerView.setOnClickListener(toolbarClickListener);
        actionBarContainer.setOnClickListener(toolbarClickListener);
        decorFrame.setOnClickListener(toolbarClickListener);
        emptyViewContainer.setOnClickListener(toolbarClickListener);
        bannerFrame.setOnClickListener(toolbarClickListener);
        contentContainer.setOnClickListener(toolbarClickListener);

        //初始化发送动画
        chatPresenter = new SendButtonAnimator(sendBtn, inputEdit);
    }

    /**
     * 发送图片消息
     *
     * @param path         本地图片地址
     * @param isOriginImg  是否发送原图
     * @param specifiedMsgId  指定消息id
     */
    private void sendImageMessage(final String path, boolean isOriginImg, String specifiedMsgId) {
        // A given message id marks a resend that keeps that id. Unless the original or a GIF is
        // sent, the image is compressed; an original HEIC/HEIF is converted to JPEG at 2000 px
        // wide. Traceless mode never sends originals and swaps in a traceless image. The param
        // records size, type, the original path and the original flag; the send runs on the UI
        // thread.
        final SendMessageItem item = new SendMessageItem();
        boolean isResend = !TextUtils.isEmpty(specifiedMsgId);
        if (isResend) {
            item.msgId = specifiedMsgId;
        }
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = chatViewModel.isTracelessMode() ? 14 : 4;
        item.content = chatViewModel.isTracelessMode() ? MessageContents.tracelessImage : MessageContents.image;
        item.traceless = chatViewModel.isTracelessMode();
        item.localPath = path;

        String pathTmp = path;
        File selectedFile = new File(path);
        String fileName = selectedFile.getName();

        // The extension is the last dot segment of the original path, taken before any conversion.
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String[] names = item.localPath.split("\\.");
            item.ext = names[names.length - 1];
        }

        // 是否是GIF图片
        boolean isGif = ActivityLauncher.isGifImage(this, pathTmp);
        item.isGif = isGif ? 1 : 0;

        // 是否发送原图或者是否GIF图片
        boolean sendOriginImg = isGif || isOriginImg;
        // 无痕消息不发送原图
        if (chatViewModel.isTracelessMode()) {
            sendOriginImg = false;
        }

        Logger.info("yzj-im", "ChatActivity preProcessSendImage, sendOriginImg=" + isOriginImg + ", isGif=" + isGif + ", fileExt=" + item.ext);

        if (!sendOriginImg) {
            //压缩图片
            String newPath = BitmapUtil.compressForSend(item.localPath);
            if (newPath != null) {
                item.localPath = newPath;
            }
        } else if ("heic".equalsIgnoreCase(item.ext) || "heif".equalsIgnoreCase(item.ext)) {
            //heic、heif原图按宽压缩到2000px并转换成jpg
            Logger.info("yzj-im", "ChatActivity preProcessSendImage, 发送heic/heif原图，执行压缩转换成jpg");
            String newPath = BitmapUtil.compressToJpg(item.localPath, 2000);
            if (newPath != null) {
                item.localPath = newPath;
            }
        }

        RecMessageItem msgItem = item.changeToRec(null);
        // The size in the param is read from the compressed or converted file, not from the
        // original.
        selectedFile = new File(item.localPath);
        if (chatViewModel.isTracelessMode()) {
            item.localPath = ActivityLauncher.makeTracelessImage(this, msgItem, selectedFile);
        }
        int[] picSize = CommonUtils.getImageSize(item.localPath);

        item.getBundle().putBoolean("isOriginImage", sendOriginImg);

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("isEncrypted", false);
            jsonParam.put("name", fileName);
            jsonParam.put("ext", item.ext);
            jsonParam.put("size", selectedFile.length());
            jsonParam.put("ftype", 1);
            if (isGif) {
                jsonParam.put("ftype", 2);
                jsonParam.put("emojiType", "original");
            }
            boolean traceless = item.traceless;
            if (traceless) {
                jsonParam.put("traceless", traceless);
            }
            if (picSize[0] > 0 && picSize[1] > 0) {
                jsonParam.put("picWidth", picSize[0]);
                jsonParam.put("picHeight", picSize[1]);
            }
            jsonParam.put("msgType", 4);
            //原始图片path
            jsonParam.put("oriPath", pathTmp);
            jsonParam.put("sendOriginImg", sendOriginImg);
            item.param = jsonParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessage(item, isResend);
            }
        });
    }

    /**
     * 刷新聊条状态
     *
     * @param group
     */
    private void refreshHeader(Group group) {
        // Shows or hides the input for the group and refreshes the list when shown; the details
        // button appears when isChatUnavailable is true, one-to-one chats update the phone button,
        // and the banned state is applied last.
        if (group != null) {
            boolean hidden = !updateBottomBar(group);
            if (!hidden) {
                if (chatAdapter != null) {
                    chatAdapter.refresh();
                }
            }
            if (isChatUnavailable(group)) {
                titleBar.setRightBtnStatus(View.VISIBLE);
                if (group.groupType == 2) {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
                }
            } else {
                titleBar.setRightBtnStatus(View.INVISIBLE);
            }

            //单聊
            if (group.groupType == 1) {
                updatePhoneButton(group);
            }
            updateBannedState();
        }
    }

    private void onFetchDone() {
        // A group change that came before the first server page is caught up here: new messages
        // are fetched from the last synced id up to the newest (fetch id 103) and the flag is
        // cleared, then the tip is updated.
        Logger.debug("yzj-im", "ChatActivity initFetchDone, compensate = " + bottomHidden);
        initFetchDone = true;
        if (bottomHidden) {
            String topMsgId = chatAdapter.getLastSyncMsgId();
            Logger.debug("yzj-im", "ChatActivity initFetchDone, do compensate fetch, lastSyncMsgId = " + topMsgId);
            if (!TextUtils.isEmpty(topMsgId)) {
                String lastMsgId = FetchMsgManager.getLatestMsgId();
                chatLoader.fetch(topMsgId, lastMsgId, 103);
            }

            bottomHidden = false;
        }
        updateUnreadHint();
    }

    private void sendVideoFile(VideoFile videoFile, boolean sendOriginVideo) {
        //缩略图
        String videoThumb = VideoThumbnails.getThumbPath(this, videoFile.getVideoThumbId());
        if (TextUtils.isEmpty(videoThumb)) {
            String path = null;
            //缩略图不存在，获取一帧作为缩略图
            try {

                Bitmap bitmap = Glide.with(this).asBitmap().load(Uri.fromFile(new File(videoFile.getPath())))
                        .submit(300, 300).get();
                File videoThumbPic = new File(StoragePaths.getUserImageLocalMsgPath(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
                OutputStream os = new BufferedOutputStream(new FileOutputStream(videoThumbPic));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();

                bitmap.recycle();
                path = videoThumbPic.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(path)) {
                File f = new File(StoragePaths.getUserImageLocalMsgPath(), "one_px_pure_black.png");
                if (!f.exists()) {
                    InputStream inStream = getResources().openRawResource(R.raw.one_px_pure_black);
                    try {
                        FileUtils.copyInputStreamToFile(inStream, f);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                path = f.getAbsolutePath();
            }

            final String finalPath = path;
            // The millisecond duration becomes whole seconds.
            final int duration = (int) (videoFile.getDuration() / 1000);

            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putBoolean("extra_video_sel_origin", sendOriginVideo);
            bundle.putSerializable("extra_media_item", videoFile);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(),
                            finalPath,
                            videoFile.getSize(),
                            duration,
                            bundle);
                }
            });
        } else {
            final int duration = (int) (videoFile.getDuration() / 1000);

            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putBoolean("extra_video_sel_origin", sendOriginVideo);
            bundle.putSerializable("extra_media_item", videoFile);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(),
                            videoThumb,
                            videoFile.getSize(),
                            duration,
                            bundle);
                }
            });
        }
    }

    private void checkExtFriend(String id) {
        // Only ids ending in "_ext" are checked; the suffix is removed, a stored external friend
        // needs no request, and otherwise the server's answer whether this is a main space user
        // goes into spaceMainUser.
        if (id == null || !id.endsWith("_ext")) return;
        String personId = id.replace("_ext", "");
        PersonDetail detail = PersonDao.getInstance().queryPersonDetail(personId, true);
        if (detail != null && detail.isExtFriend()) return;
        NetManager.getInstance().sendRequest(new IsSpaceMainUserRequest(personId, new Response.Callback<Boolean>() {
            @Override
            protected void onFail(NetworkException networkException) {

            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                spaceMainUser = aBoolean != null && aBoolean.booleanValue();
            }
        }));
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // Called with the intent's extras. With extras, every field comes from them; otherwise
        // from the cloudhub URI's parameters; with neither the activity finishes, which initChat
        // checks for.
        if (savedInstanceState != null) {
            Bundle data = savedInstanceState;
            replyMode = data.getBoolean("isCreate", false);
            groupId = data.getString("groupId");
            sessionId = data.getString("msgId");
            chatTitle = data.getString("msgId");
            displayName = data.getString("msgSendTime");
            UserPrefs.setCurrentGroupId(groupId);
            publicId = data.getString("publicId");
            toUserId = data.getString("userId");
            chatType = data.getInt("extra_group_type", -1);
            lastMsgId = data.getString("publicUserAvatar");
            personDetail = (PersonDetail) data.getSerializable("personDetail");
            tag = data.getString("tag");
            groupName = data.getString("title");
            userName = data.getString("personHeadUrl");
            pendingItems = (ArrayList<Object>) data.getSerializable("shareObject");
            unreadCount = data.getInt("groupUnreadCount");
            draftText = data.getString("draft");
            pendingRefresh = data.getBoolean("auto", false);
            pendingText = data.getString("intent_eventdata_from_customer_service");
            hasPendingText = data.getBoolean("intent_is_from_customer_service", false);
            fromNewMembers = data.getBoolean("isFromNewMembers", false);
        } else if ((launchUri = getIntent().getData()) != null) {
            SchemeRouter.handleIntent(this);
            toUserId = SchemeRouter.getUriParam(getIntent().getData(), "userId");
            sessionId = SchemeRouter.getUriParam(getIntent().getData(), "msgId");
            chatTitle = SchemeRouter.getUriParam(getIntent().getData(), "msgId");
            groupId = SchemeRouter.getUriParam(getIntent().getData(), "groupId");
            displayName = SchemeRouter.getUriParam(getIntent().getData(), "scheme_todomsg_sendtime");
            draftText = SchemeRouter.getUriParam(getIntent().getData(), "draft");
            pendingRefresh = getIntent().getBooleanExtra("auto", false);
        } else {
            // super.finish bypasses this class's finish, which would read the adapter that does
            // not exist yet.
            super.finish();
        }
    }

    private void requestUnreadBadge() {
        // Only a public account viewed by a manager, not from the manager chat, asks for its
        // unread badge. The answer shows or hides the badge on the main thread and is posted as an
        // event; errors hide it.
        boolean isManagerChat = getIntent().getBooleanExtra("isManagerChat", false);
        if (group != null && group.isPublicAccount() && personDetail != null && personDetail.manager == 1 && !isManagerChat) {
            PublicAccountUnreadRequest request = new PublicAccountUnreadRequest();
            request.publicId = personDetail.id;

            NetManager.getInstance().rxRequest(request).observeOn(UiSchedulers.mainThread())
                    .subscribe(new ValueConsumer<Response<Boolean>>() {
                        @Override
                        public void accept(Response<Boolean> response) {
                            if (response.isSuccess() && response.getResult()) {
                                titleBar.setTopRightBadge();
                                EventBus.getDefault().post(new PublicAccountUnreadEvent(response.getResult()));
                            } else {
                                titleBar.hideTopRightBadge();
                                EventBus.getDefault().post(new PublicAccountUnreadEvent(false));
                            }
                        }
                    }, new ValueConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            titleBar.hideTopRightBadge();
                            EventBus.getDefault().post(new PublicAccountUnreadEvent(false));
                        }
                    });
        }
    }

    private void showBottomTag(String tag, View.OnClickListener listener) {
        // The banner shows the text while its animation runs and is hidden when the animation
        // ends, so the listener can only be tapped during it.
        headerLayout.setVisibility(View.VISIBLE);
        ((TextView) headerLayout.findViewById(R.id.tv_left)).setText(tag);
        headerLayout.setOnClickListener(listener);
        Animation bottomTagShowAnim = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        headerLayout.startAnimation(bottomTagShowAnim);
        bottomTagShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerLayout.clearAnimation();
                headerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private boolean handleShareSuccessIntent() {
        if (launchUri != null && launchUri.toString().startsWith("cloudhub://chat")) {
            String token = SchemeRouter.getUriParam(launchUri, "token");
            if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent();
                intent.setData(launchUri);
                intent.setClass(this, DialogShareSuccessActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        }
        return false;
    }

    private void ensurePersonTarget() {
        // Resolves the other person: personId first, then toUserId (which also becomes personId),
        // then in a one-to-one chat the first participant who is not the current user.
        if (!TextUtils.isEmpty(personId)) {
            loadStoredPersonDetail(personId);
        } else if (!TextUtils.isEmpty(toUserId)) {
            loadStoredPersonDetail(toUserId);
            personId = toUserId;
        } else if (group != null && group.groupType == 1 && group.paticipantIds != null) {
            //单聊时取对方的 persondetail
            for (int i = 0; i < group.paticipantIds.size(); i++) {
                if (!TextUtils.equals(Me.get().id, group.paticipantIds.get(i))) {
                    personId = group.paticipantIds.get(i);
                    loadStoredPersonDetail(personId);
                    break;
                }
            }
        }
    }
    private TextView subtitleView;//未读提示
    private ViewGroup contentRoot;

    private ObjectAnimator arrowAnimator;

    public static void launch(Context context, String groupId, String msgId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        context.startActivity(intent);
    }

    private void resetMarkInput() {
        //清空标记流水
        MarkBlockHelper.clearMarks(inputEdit, markBlocks);
        chatViewModel.getMarkInputState().setValue(false);
    }

    private void initViews() {
        // The handler must exist before loadChatData starts anything that posts to it.
        handler = new ChatHandler(this);

        subtitleView = (TextView) findViewById(R.id.chat_unread);
        initChatViews();
        bindListeners();
        newMsgView = findViewById(R.id.tv_bottom_new_msg);
        newMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatAdapter != null)
                    chatAdapter.scrollToBottom();
            }
        });
    }

    private void collectMessages(List<RecMessageItem> msgs) {
        // A single message is collected only if allowed; several are collected together under the
        // group's avatar and name. The multi-select panel is left afterwards; after the inner
        // toggle the bar is already hidden, so the second check does not toggle again.
        if (msgs == null || msgs.size() == 0) {
            ToastUtils.show(this, getString(R.string.all_msg_cannot_collection));
            return;
        }
        if (msgs.size() == 1) {
            RecMessageItem msg = msgs.get(0);
            if (msg != null) {
                if (MsgPermission.isCanCollection(msg)) {
                    MsgCollectHelper.collect(this, msg);
                    //收藏后就退出多选
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        toggleBottomPanel(null);
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.all_msg_cannot_collection));
                }
            }
        } else {
            String sender = groupId;
            MsgCollectHelper.collectAll(this, msgs, sender, group != null ? group.headerUrl : "", group != null ? group.groupName : "");
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            toggleBottomPanel(null);
        }

    }

    /**
     * 开始录音
     */
    @SuppressLint("InlinedApi")
    private void startVoiceRecord() {
        // Any voice message playing is stopped, and recording is refused while another feature
        // holds the media.
        if (chatAdapter.voicePlayer.isPlaying()) {
            chatAdapter.voicePlayer.stop();
        }
        //媒体被占用时不能录音
        if (DelegateHelper.INSTANCE.isUsingMedia()){
            ToastUtils.show(this, getString(R.string.can_not_start_record));
            return;
        }
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // The recorder and its callback are built on the first recording after each reset.
        if (voiceManager == null) {
            try {
                voiceManager = new VoiceManager(this);
                voiceCallback = new VoiceCallback() {

                    @Override
                    public void onRecordFinished(String file, boolean translateEnable,
                                  long timeSpan) {
                        // A recording under one second cleared pendingSendItem, so its finished
                        // file is not sent.
                        if (pendingSendItem == null) {
                            return;
                        }

                        if (TextUtils.isEmpty(file)) {
                            voiceManager = null;
                            return;
                        }

                        //文件路径，录音文字，消息Len，消息Id
                        pendingSendItem = MessageFactory.createVoiceItem(MediaPaths.getVoiceDir() + File.separator + file,
                                translateEnable ? textBuffer.toString() : "",
                                pendingSendItem.msgLen, pendingSendItem.msgId);
                        if (pendingSendItem != null) {
                            sendItemWithoutRetry(pendingSendItem);
                        }
                        voiceManager = null;
                    }

                    @Override
                    public void onTextRecognized(String txt) {
                        textBuffer.append(txt);
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(this, getString(R.string.toast_61));
            }

        }
        textBuffer = new StringBuilder();
        pendingSendItem = new SendMessageItem();

        // The timer posts each tick to the UI thread, every 100 ms after a 100 ms delay; it is a
        // daemon timer.
        recordTimerTask = new TimerTask() {

            @Override
            public void run() {
                hintText.post(new Runnable() {
                    @Override
                    public void run() {
                        tickRecordTimer();
                    }
                });
            }
        };

        recordTimer = new Timer(true);
        recordTimer.schedule(recordTimerTask, 100, 100);

        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(100);
        // isRecording becomes true only after startRecord returns; an exception here leaves it
        // false.
        try {
            voiceManager.startRecord(TeamConfig.useAltRecordMode() ? 4 : 3, voiceCallback, MediaPaths.getVoiceDir());
            isRecording.set(true);
            hintText.setText(R.string.stop_record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void mergeMessages(List<RecMessageItem> msgs) {
        // A single message in one-by-one mode is forwarded as is; otherwise it needs relay and
        // share rights and relay permission, and goes out as an enterprise forward when the group
        // exists and is not external. Several messages are forwarded one by one or merged into
        // one; the multi-select panel closes afterwards.
        if (msgs == null || msgs.size() == 0) {
            ToastUtils.show(this, getString(R.string.all_msg_cannot_merge));
            return;
        }
        if (msgs.size() == 1) {
            if (isSingleRelay) {
                ActivityLauncher.forwardEach(this, msgs, 0, group);
                isSingleRelay = false;
            } else {
                RecMessageItem msg = msgs.get(0);
                if (msg != null) {
                    if (canRelayOrShare(msg)) {
                        //检查权限
                        if (MsgPermission.ifCanRelay(msg)) {
                            boolean isEntGroup = group == null || group.isExtGroup() ? false
                                    : true;
                            ActivityLauncher.forwardMessage(this, msg, 0, group, isEntGroup);
                            if (bottomBar.getVisibility() == View.VISIBLE) {
                                toggleBottomPanel(null);
                            }
                        }
                    } else {
                        ToastUtils.show(this, getString(R.string.all_msg_cannot_merge));
                    }
                }
            }
        } else {
            if (isSingleRelay) {
                ActivityLauncher.forwardEach(this, msgs, 0, group);
                isSingleRelay = false;
            } else {
                ActivityLauncher.forwardMerged(this, msgs, group, 101);
            }
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            toggleBottomPanel(null);
        }

    }

    /**
     * 结束录音
     */
    private void stopVoiceRecord(boolean isSend) {
        // Does nothing beyond resetting the button when no timer is running. The calling thread
        // pauses 300 ms before the recorder is stopped. Discarding stops without sending; sending
        // drops recordings shorter than one second and rounds 58 or 59 s up to 60.
        hintText.setPressed(false);
        hintText.setText(R.string.auto_transfer_text);
        if (recordTimerTask == null && recordTimer == null) {
            return;
        }
        isRecording.set(false);
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(100);
        hideRecordDialog();
        SystemClock.sleep(300);
        if (!isSend) {
            voiceManager.stopRecord(false);
            voiceManager = null;
        } else {
            // msgLen below 1 means fewer than 10 ticks.
            if (pendingSendItem.msgLen < 1) {
                pendingSendItem = null;
                voiceManager.stopRecord(false);
                ToastUtils.showRes(AppContext.get(), R.string.msg_audio_recorder_short);
            } else {
                if (pendingSendItem.msgLen == 58 || pendingSendItem.msgLen == 59) {
                    pendingSendItem.msgLen = 60;
                }
                voiceManager.stopRecord(true);
            }
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        // Cancelling and clearing the timer lets the next recording start a new one and makes a
        // later stop a no-op.
        recordTimerTask.cancel();
        recordTimer.cancel();
        recordTimer.purge();
        recordTimerTask = null;
        recordTimer = null;
        recordSeconds = 0;
    }

    private boolean isExternalChat() {
        // Without a group, the target user id decides; otherwise the group's external flag or an
        // external group id.
        if (group == null && !TextUtils.isEmpty(toUserId)) {
            return GroupUtils.isExtId(toUserId);
        }
        return group != null && group.isExtGroup() || GroupUtils.isExtId(groupId);
    }

    private void saveDraft() {
        // Marks in the text are replaced by their plain form before the draft and its blocks are
        // stored.
        String text = inputEdit.getText().toString();
        List<MarkBlock> blocks = markBlocks;
        if (MarkBlockHelper.hasMarks(blocks)) {
            blocks = new ArrayList<>();
            text = MarkBlockHelper.replaceMarks(text, markBlocks, blocks);
        }
        XTMessageDataHelper.saveDraft(this, groupId, publicId, text, MarkBlockHelper.toJson(blocks));
    }

    private boolean isCurrentChat(String friendId, String groupId, String publicId) {
        // When both group ids are known only they decide; otherwise a matching friend id or public
        // id also counts as this chat.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(this.groupId)) {
            return groupId.equals(this.groupId);
        }
        if (!TextUtils.isEmpty(this.groupId) && TextUtils.equals(groupId, this.groupId)) {
            return true;
        }
        if (!TextUtils.isEmpty(toUserId) && TextUtils.equals(friendId, toUserId)) {
            return true;
        }
        if (!TextUtils.isEmpty(this.publicId) && TextUtils.equals(publicId, this.publicId)) {
            return true;
        }
        return false;
    }

    /**
     * 开关多选面板
     *
     * @param msg 触发面板的消息（长按聊天item时调用则有消息，点击title旁多选按钮则为null）
     */
    private void toggleBottomPanel(RecMessageItem msg) {
        // Flips the multi-select state, tells the adapter (with the long-pressed message, if any),
        // and enters or leaves the mode; leaving also ends one-by-one forwarding.
        if (chatAdapter == null) {
            return;
        }
        boolean select = !Boolean.TRUE.equals(chatViewModel.getMultiSelectState().getValue());
        chatViewModel.getMultiSelectState().setValue(select);

        chatAdapter.setMultiSelect(select, msg);
        if (select) {
            enterMultiSelect();
        } else {
            isSingleRelay = false;
            exitMultiSelect();
        }
    }

    private static SendMessageItem buildReplyItem(String replyMsgId, JSONObject replyInfo) {
        // Copies only the reply fields present in the JSON into a type 2 item used as the reply
        // target of refilled text.
        SendMessageItem sendItem = new SendMessageItem();
        sendItem.msgType = 2;
        sendItem.replyMsgId = replyMsgId;
        String replyRootMsgId = replyInfo.optString("replyRootMsgId");
        if (!TextUtils.isEmpty(replyRootMsgId)) {
            sendItem.replyRootMsgId = replyRootMsgId;
        }
        String replyPersonName = replyInfo.optString("replyPersonName");
        if (!TextUtils.isEmpty(replyPersonName)) {
            sendItem.replyPersonName = replyPersonName;
        }
        String replyPersonId = replyInfo.optString("replyPersonId");
        if (!TextUtils.isEmpty(replyPersonId)) {
            sendItem.replyPersonId = replyPersonId;
        }
        String summary = replyInfo.optString("replySummary");
        if (!TextUtils.isEmpty(summary)) {
            sendItem.replySummary = summary;
        }
        String replyTitle = replyInfo.optString("replyTitle");
        if (!TextUtils.isEmpty(replyTitle)) {
            sendItem.replyTitle = replyTitle;
        }
        String replyImgUrl = replyInfo.optString("replyImgUrl");
        if (!TextUtils.isEmpty(replyImgUrl)) {
            sendItem.replyImgUrl = replyImgUrl;
        }
        String replyURI = replyInfo.optString("replyURI");
        if (!TextUtils.isEmpty(replyURI)) {
            sendItem.replyURI = replyURI;
        }
        int replyType = replyInfo.optInt("replyType", -1);
        if (replyType != -1) {
            sendItem.replyType = replyType;
        }
        return sendItem;
    }

    private VoiceCallback voiceCallback;

    private boolean isPureUrlMessage(SendMessageItem sendMessageItem, String[] demoData) {
        if (sendMessageItem.msgType == 2
                && TextUtils.isEmpty(sendMessageItem.replyMsgId)
                && (sendMessageItem.content.trim().toLowerCase().startsWith("https://") || sendMessageItem.content.trim().toLowerCase().startsWith("http://"))) {
            Matcher matcher = FileUriUtils.URL_PATTERN.matcher(sendMessageItem.content);
            if (matcher.find()) {
                String url = matcher.group();
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    if (url.length() == sendMessageItem.content.trim().length()) {
                        if (demoData != null && demoData.length > 0) {
                            demoData[0] = url;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void loadStoredPersonDetail(String personId){
        // The lookup runs on an io thread; the title and phone button are refreshed on the main
        // thread afterwards.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> emitter) {
                // personDetail is assigned before the item is emitted, so the consumer sees the
                // looked-up value; a person not stored here keeps the one the chat was opened with.
                PersonDetail stored = PersonDao.getInstance().getPersonDetail(personId);
                personDetail = stored != null ? stored : personDetail;
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        showPersonDetail(group, personDetail, profileClickListener);
                        updatePhoneButton(group);
                    }
                });
    }

    public boolean isSoftKeyboardShowing() {
        // Null, before any inset change, counts as not showing.
        boolean isSoftKeyboardShowing = keyboardVisible != null && keyboardVisible;
        Logger.debug("Chat_SoftKB", "isSoftKeyboardMaybeShowing = " + isSoftKeyboardShowing);
        return isSoftKeyboardShowing;
    }

    public boolean handleBack() {
        // Returns true only when it closed a submenu; otherwise it hides the keyboard and
        // collapses the panel but still returns false.
        if (menuPopup2 != null && menuPopup2.isShowing()) {
            menuPopup2.dismiss();
            return true;
        }
        ActivityUtils.hideSoftInput(this);
        consumeBackForInputFunc();
        return false;
    }

    public void setMultiSelectMode(RecMessageItem msg, boolean isMultiSelect) {
        // True shows only the forward button (the one-by-one forward layout), false shows delete,
        // merge and collect, plus the summary button when AI is enabled. The panel is then
        // toggled, so it flips whatever the argument.
        if (isMultiSelect) {
            decorFrame.setVisibility(View.GONE);
            emptyViewContainer.setVisibility(View.GONE);
            actionBarContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            bannerFrame.setVisibility(View.VISIBLE);
        } else {
            decorFrame.setVisibility(View.VISIBLE);
            if (TeamConfig.isEnableAI()) {
                emptyViewContainer.setVisibility(View.VISIBLE);
            }
            actionBarContainer.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            bannerFrame.setVisibility(View.GONE);
        }
        toggleBottomPanel(msg);

    }


    public void recallMessage(final RecMessageItem item) {
        // A failed message (state 5) is just deleted locally; others are recalled on the server
        // and deleted locally once the server agrees, with its error shown otherwise.
        if (item == null) {
            return;
        }
        // 状态为5时直接删除
        if (item.status == 5) {
            deleteMessage(item);
            return;
        }
        RecallRequest request = new RecallRequest();
        request.setGroupId(groupId);
        request.setMsgId(item.msgId);
        request.setPublicId(publicId);
        LoadingDialogHelper.getInstance().show(this);
        NetClient.send(request,
                new MessageResponse(),
                new OpenResponseCallback<NetResponse>() {
                    @Override
                    public void onResponse(NetResponse result) {
                        LoadingDialogHelper.getInstance().dismiss();
                        if (result.isOk()) {
                            deleteMessage(item);
                        } else {
                            ToastUtils.show(AppContext.get(), result.getError());
                        }
                    }
                });
    }



    public void updateAnnouncementIcon() {
        if (isFinishing()) {
            return;
        }

        // 显示公告图标
        titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);


    }

    /**
     * 更新聊天界面底部未读消息数提示 navCount：新消息数 isDown：无新消息时是否显示回到底部按钮
     */

        public void updateNewMsgHint ( int navCount, boolean isDown){
            // A positive count shows the number; otherwise isDown shows a back-to-bottom button or
            // the button is hidden.
            if (navCount > 0) {
                newMsgView.setVisibility(View.VISIBLE);
                newMsgView.setBackgroundResource(R.drawable.selector_bottom_new_msg);
                newMsgView.setText(String.valueOf(navCount));
            } else {
                if (isDown) {
                    newMsgView.setVisibility(View.VISIBLE);
                    newMsgView.setBackgroundResource(R.drawable.selector_back_to_bottom);
                    newMsgView.setText("");
                } else {
                    newMsgView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public List<MarkBlock> getMarkBlocks () {
            // Created lazily so callers never get null.
            if (markBlocks == null) {
                markBlocks = new ArrayList<>();
            }
            return markBlocks;
        }

        /**
         * @param item
         * @description 删除消息
         */
        public void deleteMessage2 ( final RecMessageItem item){
            // The cache and store entries are deleted in the background and the row at once, and a
            // server delete is sent whose result is not used.
            if (item == null) {
                return;
            }

            //后台删除本地缓存中的消息
            AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<String>() {
                @Override
                public void doInBackground(String s) throws AbsException {
                    try {
                        if (!StringUtil.isEmpty(item.msgId)) {
                            MsgCacheItem.delete(groupId, item);
                            createDataHelper().deleteByMsgId(groupId, item.msgId);
                        }
                    } catch (Exception e) {
                        Logger.info("ChatActivity", "deleteMsg: " + e.getMessage());
                    }
                }

                @Override
                public void onFail(String s, AbsException e) {

                }

                @Override
                public void onSuccess(String s) {

                }
            });


            chatAdapter.removeMessage(item);
            DeleteMsgRequest request = new DeleteMsgRequest();
            request.groupId = (groupId);
            request.msgId = (item.msgId);
            NetClient.send(request, new MessageResponse(), new OpenResponseCallback<NetResponse>() {
                @Override
                public void onResponse(NetResponse result) {
                    result.isOk();
                }
            });
        }

        public void openAtMemberPicker ( boolean isEnterAtByHand){
            // Opens the picker only for a group with more than one participant and a group id;
            // request 100 inserts the chosen mentions.
            if (group == null || group.paticipantIds == null || group.paticipantIds.size() <= 1) {
                return;
            }
            if (TextUtils.isEmpty(groupId)) {
                return;
            }

            Intent intent = AtMemberActivity.createIntent(this, groupId);
            if (isEnterAtByHand) intent.putExtra("isEnterAtByHand", true);
            startActivityForResult(intent, 100);
        }

    public void updateUnreadHint() {
        // The tip shows, in priority order, the unread @ count, the quick-expression jump, or the
        // unread count; otherwise it slides away.
        int count = countUnreadAtMessages();
        //有未读的 @ 消息
        if (count > 0) {
            hasAtMe = true;
            // The slide-in runs only when the tip is hidden or showing something else; otherwise
            // only the number changes.
            if (subtitleView.getVisibility() != View.VISIBLE || !subtitleView.getText().toString().contains("@")) {//如果当前不在显示，就显示动画，否则只更新数字
                slideInTipView();
            }

            subtitleView.setText(getString(R.string.x_at_msgs, count));
            //点击事件，跳到未读@消息
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps count only while the list is idle (scroll state 0) and jump to the
                    // first @ message older than the earliest loaded one.
                    if (atMeMsgs != null && chatAdapter != null && !TextUtils.isEmpty(chatAdapter.earliestMsgTime) && chatAdapter.recyclerView.getScrollState() == 0) {
                        GetAtMeMsgOfGroupRequest.AtMeMsg item = CollectionUtils.findFirst(atMeMsgs,
                                new CollectionUtils.Predicate<GetAtMeMsgOfGroupRequest.AtMeMsg>() {
                            @Override
                            public boolean test(GetAtMeMsgOfGroupRequest.AtMeMsg item) {
                                return item != null && !TextUtils.isEmpty(item.sendTime)
                                        && item.sendTime.compareTo(chatAdapter.earliestMsgTime) < 0;
                            }
                        });
                        if (item != null) {
                            jumpToMessage(item.msgId);
                        }
                    }
                }
            });
        }
        //没有未读@消息时，提示表情回复
        else if (hasUnloadedHistory()) {
            if (subtitleView.getVisibility() != View.VISIBLE) slideInTipView();
            subtitleView.setText(R.string.has_quick_expr_reply);
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToMessage(jumpUpMsgId);
                }
            });
        }
        // 显示新消息未读数
        else if (hasUnreadItems()) {
            if (subtitleView.getVisibility() != View.VISIBLE) slideInTipView();
            subtitleView.setText(getString(R.string.chat_tips_new_unread, unreadCount));
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the unread list available it is shown in place; otherwise the list
                    // jumps to the first unread message.
                    if (!TextUtils.isEmpty(firstMsgId) && unreadCount > 0 && chatAdapter != null && chatAdapter.recyclerView.getScrollState() == 0) {
                        if (messageItems != null && messageItems.size() > 0) {
                            hideGroupBanner();
                            chatAdapter.showUnread(messageItems);
                        } else {
                            jumpToMessage(firstMsgId);
                        }
                    }
                }
            });

        } else {
            // Slides the tip 100 dp right over 100 ms, then hides it and resets its position; one
            // animator is reused and not restarted while running.
            if (subtitleView.getVisibility() != View.GONE) {
                if (arrowAnimator == null) {
                    arrowAnimator = ObjectAnimator
                            .ofFloat(subtitleView, "translationX", 0f, DensityUtil.dip2px(this, 100f))
                            .setDuration(100);
                    arrowAnimator.setInterpolator(new AccelerateInterpolator());
                    arrowAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            subtitleView.setVisibility(View.GONE);
                            subtitleView.setTranslationX(0f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                if (!arrowAnimator.isRunning()) {
                    arrowAnimator.start();
                }
            }
        }
    }

    private boolean linkSpaceFlag;
    private ViewGroup rootLayout;
    private ImageView mergeIcon;

    public void openFullScreenInputDelayed(boolean needSendButton) {
        // 软键盘显示时先收起，延迟 100ms 再打开
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideSoftInput(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openFullScreenInput(needSendButton);
                }
            }, 100);
        } else {
            openFullScreenInput(needSendButton);
        }
    }

    public void sendTextMessage(String text) {
        // Empty text is ignored; otherwise the banner is hidden and the adapter sends the text.
        if (!TextUtils.isEmpty(text)) {
            hideGroupBanner();
            chatAdapter.sendText(text);
        }
    }

    public void withdrawMessage(RecMessageItem request, boolean isFixByVoice) {
        // A message past its window shows the timeout dialog and stops. Otherwise a first-time tip
        // may show (not for voice fixes), and a type 9 event naming the withdrawn message is sent,
        // with a voice-fix marker when asked.
        if (request == null) {
            return;
        }
        if (WithdrawChecker.ifMsgCanWithdraw(request, AppConfig.getCurrent())) {
            if (!isFixByVoice && AppPrefs.shouldShowTip("chat_withdraw_tips")) {
                AppPrefs.markTipShown("chat_withdraw_tips");
                String time = getWithdrawTimeText();
                String hint = getResources().getString(R.string.msg_withdraw_tips, time);
                DialogUtils.showTip(this,
                        null, hint, AppUtils.getString2(R.string.sure), null);
            }
        } else {
            String time = getWithdrawTimeText();
            DialogUtils.showTip(this,
                    null, getResources().getString(R.string.msg_withdraw_timeout, time), AppUtils.getString2(R.string.sure), null);
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = 9;
        item.content = getString(isFixByVoice ? R.string.fix_voice_content : R.string.ext_496);
        JSONObject object = new JSONObject();
        try {
            object.put("type", "withdrawMsg");
            object.put("withdrawMsgId", request.msgId);
            if (isFixByVoice) {
                object.put("withdrawMsgBy", "voice_fix");
            }
            item.param = object.toString();
        } catch (JSONException e) {
        }
        sendItemWithoutRetry(item);
    }

    @Override
    public CardBinder getCardBinder(String msgId) {
        // Returns null when nothing is cached for the id or the binder has been collected.
        WeakReference<CardBinder> weakReference = cachedReferences.get(msgId);
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public void insertMention(String wbUserId, long time) {
        // Ends important mode and clears the input and reply before inserting the mention, then
        // asks for focus.
        resetBottomBox();
        clearInput();
        InputMarkHelper.insertAtMention(inputEdit, this, wbUserId, time);
        chatViewModel.getInputFocused().setValue(true);
    }

    public void openSubjectReplies(String msgId, String subjectId) {
        // 标题 id 或消息 id 为空时不跳转
        if (TextUtils.isEmpty(subjectId) || TextUtils.isEmpty(msgId)) return;
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideSoftInput(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = SubjectRepliesActivity.createIntent(ChatActivity.this, msgId, subjectId);
                    ChatActivity.this.startActivityForResult(intent, 106);
                    ChatActivity.this.overridePendingTransition(0, 0);
                }
            }, 100);
        } else {
            Intent intent = SubjectRepliesActivity.createIntent(ChatActivity.this, msgId, subjectId);
            startActivityForResult(intent, 106);
            overridePendingTransition(0, 0);
        }

    }

    public void reloadMessages() {
        // Does nothing while finishing.
        if (isFinishing()) {
            return;
        }
        chatAdapter.refresh();
    }

    // 创建 ActionBar
    @Override
    protected void initActionBar() {
        // The left button does nothing during multi-select; the fake title bar's back button goes
        // through onBackPressed.
        super.initActionBar();

        titleBar.getChatTitle().setVisibility(View.VISIBLE);
        View topLeftBtn = titleBar.getTopLeftBtn();
        topLeftBtn.setPadding(topLeftBtn.getPaddingLeft(), topLeftBtn.getPaddingTop(),
                0, topLeftBtn.getPaddingBottom());
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        bindTitleBar(group, personDetail, profileClickListener);

        titleBar.setRightBtnStatus(View.VISIBLE);

        titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectMode()) {
                    return;
                }
                finish();
            }
        });
        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void sendRecMessage(RecMessageItem msgItem) {
        // Replying is refused while an appointed-time mark is unfinished; otherwise the message
        // becomes the reply target and the keyboard opens.
        if (msgItem == null) {
            return;
        }
        if (InputMarkHelper.hasUnfinishedMark(getMarkBlocks())) {
            DialogUtils.showMessage(this, getString(R.string.please_finish_appoint_time_first)
                    , getString(R.string.ext_540), null);
            return;
        }
        addSendingMessage(ReplyConverter.fromRecMessage(msgItem));
        setInputMode(0);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        reloadMessages();
    }

    public void sendImageFile(String fileName, String photoId, String contentName) {
        // Sends an existing server image by id as a type 8 original emoji. The name is wrapped in
        // brackets and its length used as msgLen ("cat.png" gives "[cat.png]", 9); the size field
        // is a random 20 to 24 KiB, 22 giving "22528"; mtime is in seconds.
        if (photoId == null || fileName == null) {
            return;
        }
        SendMessageItem msgItem = new SendMessageItem();
        String finalFileName = "[" + fileName + "]";
        int ranNum = new Random().nextInt(5) + 20;
        String finalFileSize = "" + ranNum * 1024;
        String mtime = "" + System.currentTimeMillis() / 1000;
        try {
            msgItem.msgType = 8;
            JSONObject body = new JSONObject();
            body.put("name", finalFileName);
            body.put("ext", "png");
            body.put("size", finalFileSize);
            body.put("file_id", photoId);
            body.put("mtime", mtime);
            body.put("emojiType", "original");

            body.put("ftype", 2);
            body.put("uploadDate", mtime);

            msgItem.groupId = groupId;
            msgItem.toUserId = toUserId;
            msgItem.msgLen = Integer.parseInt(finalFileName.length() + "");
            msgItem.content = "[" + contentName + "]";
            msgItem.param = body.toString();
            sendItemWithoutRetry(msgItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotice(String message) {
        Dialog dialog = DialogUtils.showTipDialog(this, groupName, message, getString(R.string.i_know_tips), new MyDialogBase.OnButtonClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, true, true);
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
        }
    }

    private InputFuncHandler inputFuncHandler;

    public InputFuncHandler getInputFuncHandler() {
        // Built on first use; its callback re-highlights the blocks.
        if (inputFuncHandler == null) {
            ChatActivity $this = this;
            inputFuncHandler = new InputFuncHandler(this, this, inputEdit, b -> $this.afterHighlight(b));
        }
        return inputFuncHandler;
    }

    public void openGroupSetting(String groupId, String atUserId, boolean needSetName) {
        // Request 0 comes back as case 0, which handles quitting, group id changes and clearing.
        ActivityUtils.hideSoftInput(this);
        Intent intent = new Intent();
        intent.setClass(ChatActivity.this, GroupSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", atUserId);
        intent.putExtra("title", groupName);
        intent.putExtra("header", getIntent().getStringExtra("personHeadUrl"));
        intent.putExtra("IsSetName", needSetName);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void openImportantGroupSetting(String groupId, String atUserId, boolean needSetName, String msgId) {
        // A blank message id opens nothing.
        if (StringUtils.isBlank(msgId)) return;
        ActivityUtils.hideSoftInput(this);
        Intent intent = new Intent();
        intent.setClass(ChatActivity.this, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", atUserId);
        intent.putExtra("IsSetName", needSetName);
        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void sendItemFromPopup(SendMessageItem item) {
        showActionPopup();
        sendItemWithoutRetry(item);
    }


    @Override
    public void updateByMsgIdAndPosHint(String msgId, int posHint, int payloadType, Object data, String reason) {
        // A card patch (payload 0) updates the card JSON and its time only when the patch has
        // JSON, and always the update flag; the row is redrawn when its position is in range.
        if (chatAdapter == null) {
            return;
        }
        Logger.d("yzj-im-cardbindlogic",
                String.format(Locale.US, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s",
                        msgId, posHint, payloadType, reason));
        RecMessageItem[] msgItemHolder = new RecMessageItem[1];
        int relPos = chatAdapter.findByMsgIdAndPosHint(msgId, posHint, msgItemHolder);
        if (payloadType == 0 && msgItemHolder[0] != null
                && data != null) {
            CardInfo patchCard = (CardInfo) data;
            Logger.d(
                    "yzj-im-cardbindlogic",
                    String.format(Locale.US, "updateByMsgIdAndPosHint, newCardInfo=%s", patchCard)
            );
            InteractiveCardMsgEntity chatItem = (InteractiveCardMsgEntity) msgItemHolder[0];
            if (!TextUtils.isEmpty(patchCard.cardJson)) {
                chatItem.setCardJson(patchCard.cardJson);
                chatItem.setCardJsonUpdateTime(patchCard.cardJsonUpdateTime);
            }
            chatItem.setNeedUpdate(patchCard.needUpdate);
        }
        if (relPos >= 0 && relPos < chatAdapter.items.size()) {
            chatAdapter.notifyItemUpdated(relPos);
        }
    }

    public void setMergeEnabled(boolean enabled) {
        // Drives the collect button (collection_msg and its image), despite the name.
        contentContainer.setEnabled(enabled);
        rightIcon.setBackgroundResource(enabled ? R.drawable.collection_btn_selector : R.drawable.merge_collection_press);
    }

    public void openLightApp(String url, String title) {
        // A public account without a person loads the participant ids from the store on the
        // calling thread and takes the first one's person; sharing is allowed unless that person
        // is in public safe mode.
        if (group != null && group.isPublicAccount() && personDetail == null) {
            if (group.paticipantIds == null) {
                group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }
            if (group.paticipantIds != null) {
                personDetail = PersonDao.getInstance().getPersonById(group.paticipantIds.get(0));
            }
        }

        LightAppUIHelper.goToWeb(this, new WebParams.Builder()
                .setUrl(url)
                .setTitle(title)
                .setShareable(personDetail == null || !personDetail.isPubSafeMode()));
    }

    public int bottomInset;

    public void setBottomInset(int bottomInset) {
        // The list footer is padded by the inset and the new-message button raised to 6 dp above
        // it.
        this.bottomInset = bottomInset;

        if (chatAdapter != null) {
            ViewGroup listFooter = chatAdapter.footerView;
            listFooter.setPadding(0, listFooter.getPaddingTop(),
                    0, bottomInset);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) newMsgView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(this, 6) + bottomInset;
            newMsgView.setLayoutParams(layoutParams);
        }
    }

    public void setDeleteEnabled(boolean enabled) {
        // Drives the delete button and its image.
        actionBarContainer.setEnabled(enabled);
        backgroundImage.setBackgroundResource(enabled ? R.drawable.delete_btn_selector : R.drawable.more_btn_delete_press);
    }

    public void openUserInfoWithHeader(String userId, HeaderController.Header header) {
        ActivityUtils.hideSoftInput(this);
        openUserInfo(this, userId, header, chatType, (group != null && group.isLinkSpaceGroup()) || linkSpaceFlag);
    }

    public void setMultiSelectEnabled(boolean enabled) {
        // Enables the forward, merge and summary buttons together and greys the merge icon and
        // forward text when disabled.
        bannerFrame.setEnabled(enabled);
        decorFrame.setEnabled(enabled);
        emptyViewContainer.setEnabled(enabled);
        emptyViewContainer.findViewById(R.id.iv_multi_sel_gen_summary).setEnabled(enabled);
        // 多选中底部 bar 可用
        leftIcon.setBackgroundResource(enabled ? R.drawable.merge_btn_selector : R.drawable.merge_msg_press);
        titleView.setTextColor(enabled ? getResources().getColor(R.color.fc5) : getResources().getColor(R.color.fc2));
    }

    public void previewImage(RecMessageItem message, String clickedImageUri) {
        // GIF original emojis open their own preview. Other images are gathered on the executor:
        // up to 24 earlier and 25 later image messages around the send time plus the clicked one.
        // The viewer opens at the clicked image, or not at all when it is not found (-1).
        if (message != null) {
            //如果是gif动图，则打开预览页面
            if (message instanceof FileMsgEntity && message.isOriginalEmoji()) {
                GifPreviewActivity.start(this, MsgFileUtils.toPreviewInfo(message));
            } else {
                ThreadPool.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        List<RecMessageItem> previousImageMsgs = null,
                                followingImageMsgs = null;
                        ArrayList<RecMessageItem> total = new ArrayList<>();
                        if (!TextUtils.isEmpty(message.groupId) && !TextUtils.isEmpty(message.sendTime)) {
                            previousImageMsgs = MsgCacheItem.queryImageMsgsBeforeTime(
                                    message.groupId, message.sendTime, 12 * 2);
                            followingImageMsgs = MsgCacheItem.queryImageMsgsAfterTime(
                                    message.groupId, message.sendTime, 12 * 2 + 1);
                        }
                        if (previousImageMsgs != null) {
                            Collections.reverse(previousImageMsgs);
                            total.addAll(previousImageMsgs);
                        }
                        // 保底
                        total.add(message);
                        if (followingImageMsgs != null) {
                            total.addAll(followingImageMsgs);
                        }
                        ArrayList imageInfoList = new ArrayList<>();
                        int relToRealOffset = collectImageInfos(message.msgId, clickedImageUri, total, imageInfoList);

                        if (relToRealOffset != -1) {
                            final int finalRelToRealOffset = relToRealOffset;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MultiImagesFrameActivity.start(ChatActivity.this, publicId, imageInfoList, finalRelToRealOffset, false, groupId);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public void setTracelessMode(boolean enabled) {
        // Traceless mode limits input to 140 characters and hides the big-input button; leaving it
        // restores a 100000 limit.
        chatViewModel.getTracelessMode().setValue(enabled);
        if (chatViewModel.isTracelessMode()) {
            setInputMode(3);
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            bottomFuncFrame.setVisibility(View.GONE);
            chatPresenter.setHint(R.string.message_traceless_hint);
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            bottomFuncFrame.setVisibility(View.VISIBLE);
            chatPresenter.setHintText("");
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        }
    }




    public void openPersonDetail(PersonDetail p) {
        // A person with negative hasOpened is not opened; without a person the first participant
        // is used. Request 3 comes back with the subscription state.
        if (p != null && p.hasOpened < 0) {
            return;
        }
        Intent it = new Intent();
        it.setClass(this, PublicInfoActivity.class);
        if (p != null) {
            it.putExtra("userId", p.id);
            it.putExtra("header", p);
        } else if (group != null && group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
            it.putExtra("userId", group.paticipantIds.get(0));
        }
        it.putExtra("isFromChat", true);
        if (group != null) {
            it.putExtra("groupId", group.groupId);
        }
        startActivityForResult(it, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    // 更新标题栏
    public void updateTitleBar() {
        // Falls back to the group's name, then the person's. "XT-10000" gets a phone button that
        // dials the service number. Otherwise the button opens the public account, a robot, or a
        // person whose hasOpened bit 2 is set (5 = 101 binary opens, 3 = 011 does not), else group
        // settings.
        groupName = groupName == null ? (group != null ? group.groupName : "") : groupName;
        if (StringUtils.isEmpty(groupName) && personDetail != null) {
            groupName = personDetail.name;
        }
        bindTitleBar(group, personDetail, profileClickListener);
        if (TextUtils.equals("XT-10000", toUserId)) {
            titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
            if (TextUtils.equals("XT-10000", publicId)) {
                titleBar.setRightBtnText("");
            }
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("XT-10000", toUserId)) {
                    CallUtils.dial(ChatActivity.this, ServerConfig.SERVICE_NUMBER[0]);
                    return;
                }
                //如果是公众号，右上角展示的是公众号详情
                if (group != null && group.isPublicAccount()) {
                    openPersonDetail(personDetail);
                } else if (TextUtils.isEmpty(groupId) && chatType == 3 && TypeChecks.isBbotId(toUserId)) {
                    PersonDetail p = new PersonDetail();
                    p.id = toUserId;
                    openPersonDetail(p);
                } else if ((personDetail != null) && ((personDetail.hasOpened >= 0) && ((personDetail.hasOpened >> 2 & 1) == 1))) {
                    openPersonDetail(personDetail);
                } else {
                    openGroupSetting(StringUtils.isEmpty(groupId) ? "" : groupId, toUserId, false);
                }
            }
        });
        loadParticipants();
    }

    @Override
    public void finish() {
        // The current group id is cleared first. Before setup the plain finish runs; after it the
        // result carries the group, its name, zero unread and the last message.
        UserPrefs.setCurrentGroupId("");
        if (!initialized) {
            super.finish();
            return;
        }
        Intent i = new Intent();
        i.putExtra("groupId", groupId);
        i.putExtra("groupName", groupName);
        i.putExtra("unreadCount", 0);
        RecMessageItem msgItem = chatAdapter.getLastMessage();
        if (msgItem != null) {
            i.putExtra("lastMessageId", msgItem.msgId);
            i.putExtra("lastMessageSendTime", msgItem.sendTime);
        }
        setResult(RESULT_OK, i);
        ActivityUtils.hideSoftInput(this);
        super.finish();
    }

     public void addMentionedPerson(String username, String wbUserId) {
        // Mentions are inserted only in a group chat the user is not muted in; an unknown group is
        // allowed.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        boolean disabled = false;
        if (group != null) {
            disabled = group.groupType != 2;
            disabled = disabled || (group.isGroupBanned() && !group.isGroupManagerIsMe());
        }
        if (disabled) {
            return;
        }
        setInputMode(3);
        inputEdit.requestFocus();
        PersonDetail person = new PersonDetail();
        person.wbUserId = wbUserId;
        person.name = username;
        List<PersonDetail> newPerson = new ArrayList<>(1);
        newPerson.add(person);
        InputMarkHelper.insertAtPersons(inputEdit, this, newPerson);
    }

    public void mergeSelectedMessages() {
        final List<RecMessageItem> messages = new ArrayList<RecMessageItem>();
        // When some selected messages cannot be merged a confirm appears, and confirming merges
        // the list anyway unless finishing.
        boolean hasIllegalMsg = chatAdapter.hasUnmergeableSelection();
        if (chatAdapter.getSelectedMessages() != null) {
            messages.addAll(chatAdapter.getSelectedMessages());
        }
        if (hasIllegalMsg) {
            DialogUtils.showConfirm(this, "", getString(R.string.part_of_merge_msg_cannot_merge)
                    , AppUtils.getString2(R.string.cancel), new MyDialogBase.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    },
                    getString(R.string.ext_498), new MyDialogBase.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFinishing()) {
                                return;
                            }
                            mergeMessages(messages);
                        }
                    }
            );
        } else {
            mergeMessages(messages);
        }
    }
    public int chatTypeValue = -1;

    public void onChatVisibilityChanged(boolean isVisible) {
        // The header is refreshed; when visible with 10 or more unread, history from the last read
        // message loads, group chats with AI ask for a summary, and shared content is sent.
        refreshChatState();
        if (isVisible) {
            if (!TextUtils.isEmpty(groupLastReadMsgId) && (unreadCount >= 10)) {
                loadHistoryMessages();
            }
            if (TeamConfig.isEnableAI() && chatType == 2 && unreadCount >= 10) {
                chatAdapter.requestSummary(groupLastReadMsgId);
            }
            sendPendingShares();
        }
    }
    private ViewGroup chatBackground;// 聊天页背景，用于处理水印显示
    private ImageView iconView;

    ChatFunctionHelper locationTextView;

    /**
     * 清除聊天输入框草稿
     */
    protected void clearInput() {
        // Clears the input's text and marks and drops the reply target.
        MarkBlockHelper.clearMarkInput(inputEdit, markBlocks);
        this.chatViewModel.setReplyMessage(null);
    }

    /**
     * 选择文件
     */
    public void openFileSelector() {
        // Request 4 returns to the function helper. Secure files are hidden for the fixed user id,
        // secure-suffix users and external groups.
        Intent selectFileIntent = new Intent(this, MyFileActivity.class);
        selectFileIntent.putExtra("selectFileMode", true);
        boolean showSecFile = true;
        if (toUserId != null && (toUserId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") ||
                toUserId.endsWith(AppConstants.secureSuffix))) {// 不显示加密文件
            showSecFile = false;
        }
        if (showSecFile && group != null && group.isExtGroup()) {//外部群不显示加密文件列表
            showSecFile = false;
        }
        selectFileIntent.putExtra("extra_show_secfile", showSecFile);
        startActivityForResult(selectFileIntent, 4);
    }

    /**
     * 按发送时间排序后刷新消息列表
     */
    public void onMessagesLoaded(List<RecMessageItem> list) {
        // Sorts by send time string ascending, so firstMsgId is the earliest; a null list stays
        // null.
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<RecMessageItem>() {
                @Override
                public int compare(RecMessageItem item, RecMessageItem other) {
                    return item.sendTime.compareTo(other.sendTime);
                }
            });
        }
        messageItems = list;
        if (list != null && list.size() > 0) {
            firstMsgId = list.get(0).msgId;
        }
        refreshMessageList();
    }

    public void onMsgVisibleWindowChange() {
        Logger.debug("alex", "ChatActivity onMsgVisibleWindowChange start");
        // The jump target is cleared once the top visible message is at or older than its time.
        if (initFetchDone && jumpUpMsgTime != null && chatAdapter != null) {
            String topMsgTime = chatAdapter.topMsgTime;
            // 可见区域已到达目标消息时，清除上滚标记
            if (topMsgTime != null && topMsgTime.compareTo(jumpUpMsgTime) <= 0) {
                Logger.debug("alex",
                        "ChatActivity onMsgVisibleWindowChange \u6d88\u6389\u3010\u6709\u8868\u60c5\u56de\u590d\u3011\u7684\u6570\u636e");
                jumpUpMsgId = null;
                jumpUpMsgTime = null;
            }
        }
        refreshMessageList();
    }

    @Override
    public void onReplyInputChanged() {
        // A reply with non-empty blocks has its quote dropped.
        if (chatViewModel.hasReply() && !MarkBlockHelper.isEmpty(getMarkBlocks())) {
            clearReplyQuote();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches a request code used to start another screen from here.
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        switch (requestCode) {
            case 0: {
                if (RESULT_OK != resultCode)
                    break;
                if (null == data)
                    break;
                if (null == chatAdapter)
                    break;
                // Case 0, group settings: quitting finishes with the new group id, a changed group
                // id does so too, and otherwise messages may be cleared or marked read and the
                // group reloaded.
                chatAdapter.setActive(false);
                String strNewGroupId = "";
                if (data.hasExtra("groupId"))
                    strNewGroupId = data.getStringExtra("groupId");
                boolean quitGroup = data.getBooleanExtra("QuitGroup", false);
                if (quitGroup) {
                    Intent ret = new Intent();
                    ret.putExtra("NewGroupId", strNewGroupId);
                    setResult(RESULT_OK, ret);
                    ActivityUtils.prepareFinish(this);
                    this.finish();
                } else {
                    boolean markAllAsRead = false;
                    if (data.hasExtra("MarkAllAsRead"))
                        markAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
                    boolean deleteAll = false;
                    if (data.hasExtra("DeleteAll"))
                        deleteAll = data.getBooleanExtra("DeleteAll", false);

                    boolean hasChatFiles = false;
                    if (data.hasExtra("hasChatFiles"))
                        hasChatFiles = data.getBooleanExtra("hasChatFiles", false);
                    if (!StringUtils.isEmpty(strNewGroupId)
                            && !TextUtils.isEmpty(groupId) && !strNewGroupId.equals(groupId)) {// 群id变化时返回新的群id
                        Intent ret = new Intent();
                        ret.putExtra("NewGroupId", strNewGroupId);
                        setResult(RESULT_OK, ret);
                        ActivityUtils.prepareFinish(this);
                        // super.finish skips this class's finish, which would otherwise set its
                        // own result over NewGroupId.
                        super.finish();
                        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
                    }
                    if (deleteAll)
                        chatAdapter.setMessages(new LinkedList<>());
                    if (markAllAsRead)
                        chatAdapter.markAllRead();

                    if (hasChatFiles)
                        locationTextView.onActivityResult(data);

                    // 重新查询群信息
                    if (group != null) {
                        // The group is reloaded on a worker, and title, adapter and background are
                        // updated on the UI thread.
                        ThreadPool.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                group = Cache.getGroup(group.groupId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (locationTextView != null) {
                                            locationTextView.onGroupUpdated(group);
                                        }
                                        if (null != group) {
                                            groupName = group.groupName;
                                            ChatActivity.this.setupTitleBar(group, personDetail, profileClickListener);
                                            chatAdapter.setGroup(group);
                                            if (!WaterMarkUtil.isWatermarkOff()
                                                    && (group.isSafeMode() || TeamConfig.isCustomWatermark() || group.isPublicAccount())) {
                                                WaterMarkUtil.apply(ChatActivity.this, chatBackground);
                                            } else {
                                                chatBackground.setBackgroundColor(ContextCompat.getColor(ChatActivity.this,
                                                        R.color.chat_bg));
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
            break;
            case 1:
                // Case 1, gallery: a resolvable path is sent as a file message, otherwise the Uri
                // is resolved to a file first.
                if (-1 == resultCode && data != null && data.getData() != null) {
                    String path = CommonUtils.getPath(this, data.getData());
                    if (StringUtils.isNotEmpty(path)) {
                        sendFileByPath(this, path);
                    } else {
                        sendFileUri(data.getData(), false);
                    }
                }
                break;
            case 2:// 照相
                // Case 2, camera: the system camera's photo is compressed; the custom camera
                // returns a path that is scanned and sent.
                if (-1 == resultCode) {
                    cameraFilePath = Cache.getCameraFileName();
                    if (!CameraConfig.useCustomCamera()) {
                        ImageCompressor.compress(this, StoragePaths.getImageDir() + cameraFilePath, 0);

                    } else {
                        String path = null;
                        if (data != null) {
                            path = data.getStringExtra("extra_capture_file_return");
                        }
                        if (!TextUtils.isEmpty(path)) {
                            MediaFileUtils.scanFile(path);
                            if (handler != null) {
                                handler.removeMessages(2);
                            }
                            sendImageFile(path, false);
                        }
                    }
                }
                break;
            case 3:
                // Case 3, person pages: for XT-/EXT_ accounts a changed subscription is saved;
                // another user id finishes this chat with that user's details.
                if (RESULT_OK == resultCode) {
                    if (null == data)
                        break;
                    if (null != personDetail && !TextUtils.isEmpty(personDetail.id) && (personDetail.id
                            .startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                        if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                            personDetail.subscribe = data.getIntExtra("subscribe", 0);
                            PersonDao.getInstance().savePerson(personDetail, false);
                        }
                        break;
                    }
                    String newUserId = "";
                    if (data.hasExtra("userId"))
                        newUserId = data.getStringExtra("userId");
                    if (!StringUtils.isEmpty(newUserId)) {
                        Intent ret = new Intent();
                        ret.putExtra("NewUserId", newUserId);
                        ret.putExtra("header", data.getStringExtra("header"));
                        ret.putExtra("title", data.getStringExtra("title"));
                        ret.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                        ret.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                        setResult(RESULT_OK, ret);
                        ActivityUtils.prepareFinish(this);
                        super.finish();
                    }
                }
                break;
            case 4:
            case 8:
                if (-1 == resultCode) {
                    locationTextView.onActivityResult(data);
                }
                break;
            case 5: {
                // 选择大图返回
                if (RESULT_OK != resultCode) {
                    // Case 5, filter result: the first image's thumbnail path is sent.
                    break;
                }
                if (handler != null) {
                    handler.removeMessages(2);
                }
                List<ImageUrl> selectedImages = (List<ImageUrl>) AppUtils.cast(data.getSerializableExtra("sl"));
                if (selectedImages != null && selectedImages.size() > 0) {
                    sendImageFile(selectedImages.get(0).getThumbUrl(), false);
                }
                break;
            }
            case 10:
            case 104:
                // Cases 10 and 104: picked media are sent with the origin flag.
                if (-1 == resultCode) {
                    sendMediaFiles(data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false),
                            (List) AppUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")));
                }
                break;
            case 13: {
                if (data != null && resultCode == RESULT_OK) {
                    // Case 13, recorded video: the thumbnail is expected beside it with .jpg,
                    // "/v/a.mp4" giving "/v/a.jpg".
                    String videoPath = data.getStringExtra("intent_local_path_of_video");
                    if (TextUtils.isEmpty(videoPath)) {
                        return;
                    }
                    sendVideoMessage(videoPath, videoPath.replace(".mp4", ".jpg"),
                            data.getLongExtra("intent_the_size_of_video", 0L),
                            data.getIntExtra("intent_the_time_of_video", 0), new Bundle());
                }
                break;
            }
            case 15:
                eventListener.onAppListChangeEvent(new AppListChangeEvent());
                break;
            case 18: {
                // Case 18: the old message is deleted locally and a new one built from it and the
                // returned content is sent.
                if (-1 == resultCode && data != null && data.getExtras() != null) {
                    bundle = data.getExtras();
                    RecMessageItem msg = (RecMessageItem) bundle.getSerializable("msg");
                    String content = data.getExtras().getString("content");
                    deleteMessage(msg, true);
                    sendItemWithoutRetry(SendItemFactory.create(msg, content));
                }
                break;
            }
            case 19: {
                // Case 19: the chosen location is sent; a missing one is sent as empty strings and
                // zero coordinates.
                if (data != null && locationTextView != null) {
                    YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                    String featureName;
                    String address;
                    double longitude;
                    double latitude;
                    if (location != null) {
                        address = location.getAddress();
                        featureName = location.getFeatureName();
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    } else {
                        featureName = "";
                        address = "";
                        latitude = 0.0;
                        longitude = 0.0;
                    }
                    String picId = (String) data.getSerializableExtra("picid");
                    locationTextView.sendLocation(latitude, longitude, featureName, address, picId);
                }
                break;
            }
            case 30: { // 地图页面选择位置后返回
                // Case 30: the place from the map goes to the remark screen, whose address falls
                // back to the place name.
                if (data == null) {
                    return;
                }
                YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                locationLatitude = 0.0;
                locationLongitude = 0.0;
                locationName = "";
                locationAddress = "";
                if (location != null) {
                    locationName = location.getFeatureName();
                    locationAddress = location.getAddress();
                    if (CommonUtils.isBlank(locationAddress)) locationAddress = locationName;
                    locationLatitude = location.getLatitude();
                    locationLongitude = location.getLongitude();
                }
                startMobileSignRemark(locationLatitude, locationLongitude, locationName, locationAddress);
                break;
            }
            case 31:
                if (data != null) {
                    if (locationTextView != null) {
                        locationTextView.onLocationChosen(data);
                    }
                }
                break;
            case 37:
                if (-1 == resultCode && !CameraConfig.useCustomCamera()) {
                    handleMediaResult(data);
                }
                break;
            case 45:
                if (data != null && resultCode == RESULT_OK) {
                    if (data.getBooleanExtra("hasUnreaderUserChange", false) && chatAdapter != null) {
                        chatAdapter.refreshUnread();
                    }
                }
                break;
            case 100:
                // Case 100: chosen mentions are inserted and the keyboard opened.
                if (-1 == resultCode) {
                    setInputMode(0);
                    if (data != null) {
                        MarkBlockHelper.insertMentions(inputEdit, this, data);
                    }
                }
                break;
            case 103: { // 大编辑窗口，编辑完成回调
                // Case 103, full-screen editor: its reply target replaces the current one, the
                // text is sent unless closed, and the draft and cursor are restored, opening the
                // keyboard if it was up there.
                if (data != null) {
                    SendMessageItem replySendMessage = (SendMessageItem) data.getSerializableExtra("replySendMessage");
                    chatViewModel.setReplyMessage(replySendMessage);
                }
                if (resultCode == RESULT_OK && data != null && !data.getBooleanExtra("close", false)) {
                    String text = data.getStringExtra("text");
                    ArrayList markBlockList = data.getParcelableArrayListExtra("markBlocks");
                    Logger.info(TAG, "big input");
                    if (!TextUtils.isEmpty(text)) {
                        sendTextMessage(text, markBlockList, false,
                                chatViewModel.getReplyMessage());
                    }
                }
                if (data != null) {
                    int selection = data.getIntExtra("selection", -1);
                    restoreDraft(selection);
                    boolean imeShow = data.getBooleanExtra("imeShow", false);
                    if (imeShow) {
                        focusInput();
                    }
                } else {
                    restoreDraft(-1);
                }
                break;
            }
            case 105:
                if (resultCode == RESULT_OK) {
                    // Case 105: selected files are sent by kind.
                    sendFileList(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            case 106:
                if (resultCode == RESULT_OK && data != null) {
                    String msgId = data.getStringExtra("go_back_to_msg_id");
                    if (!TextUtils.isEmpty(msgId)) {
                        scrollToMessage(msgId);
                    }
                }
                break;
            case 108:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    if (!TextUtils.isEmpty(content)) {
                        inputEdit.getText().clear();
                        inputEdit.getText().insert(0, content);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes, in order, a menu popup, a submenu, the function panel and the keyboard; it
        // is swallowed while recording, closes full-screen text and leaves multi-select, and only
        // then leaves the screen.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return;
        }

        if (menuPopup2 != null && menuPopup2.isShowing()) {
            menuPopup2.dismiss();
            return;
        }
        if (consumeBackForInputFunc()) {
            return;
        }
        if (dismissInputPanel()) {
            return;
        }
        if (!isFinishing() && findViewById(R.id.record_dialog).getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isFinishing() && fullScreenLayout != null && fullScreenLayout.getVisibility() == View.VISIBLE) {
            fullScreenLayout.setVisibility(View.GONE);
            return;
        }
        if (!isFinishing() && bottomBar.getVisibility() == View.VISIBLE) {
            // showRecItem(null) toggles the panel, which is open here, so multi-select ends.
            showRecItem(null);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 聊天框中功能点击按扭事件
     */
    public void showActionPopup() {
        // The popup opens above the input at twice the bottom bar height plus a margin; a second
        // call while showing does nothing.
        if (actionPopup != null && actionPopup.isShowing()) {
            return;
        }
        actionPopup = new ActionPopup(this);
        int xoff = 0;
        int yoff = (int) (getResources().getDimension(R.dimen.message_bottom_height) * 2 + getResources().getDimension(R.dimen.common_margin_dz2));
        actionPopup.showAtLocation(findViewById(R.id.chat_lay), Gravity.BOTTOM, xoff, yoff);
        actionPopup.update();
    }

    /**
     * 退出多选模式
     */
    public void exitMultiSelect() {
        // A disabled chat's bottom bar, shown only for multi-select, is hidden again.
        if (isChatDisabled(group)) {
            this.findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
            this.findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.GONE);
        }
        normalBottomBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
        findViewById(R.id.multi_sel_cancel_container).setVisibility(View.GONE);
        multiSelectHelper.exit();
    }

    /**
     * 进入多选模式
     */
    public void enterMultiSelect() {
        // A disabled chat's bottom bar is shown so the bar can be used; the cancel button leaves
        // multi-select through showRecItem(null).
        if (isChatDisabled(group)) {
            this.findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.VISIBLE);
            this.findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
        }
        normalBottomBar.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
        secondaryPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        actionBarContainer.setVisibility(View.VISIBLE);
        View cancelBtnContainer = findViewById(R.id.multi_sel_cancel_container);
        cancelBtnContainer.setVisibility(View.VISIBLE);
        TextView tv = (TextView) cancelBtnContainer.findViewById(R.id.tv_multi_sel_cancel);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.onSendButtonClick(v);
            }
        });
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.dialog_enter);
        bottomBar.startAnimation(animation);
        multiSelectHelper.enter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(WholeMsgChangeEvent event) {
        // Only events for this group with a message id apply; the found row takes the event's
        // quick expressions, reply count, solitaire, pin and extra fields.
        Logger.record("yzj-im", "ChatActivity onCompensateWholeMsgChgEvent, event = " + event);
        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }
        boolean needRefreshForOffline = event.groupId != null && event.groupId.equals(groupId);
        if (!needRefreshForOffline) {
            return;
        }
        if (null == chatAdapter) return;
        RecMessageItem item[] = new RecMessageItem[1];
        int position = chatAdapter.findMessage(event.msgId, item);
        if (null == item[0]) return;
        if (item[0].quickExprs == null) item[0].quickExprs = new ArrayList<>();
        item[0].quickExprs.clear();
        item[0].quickExprs.addAll(event.quickExprs);
        item[0].replyCount = event.replyCount;
        item[0].solitaireJSON = event.solitaireJson;
        item[0].pinJson = event.pinJson;
        item[0].extFieldsMap = event.extFields;
        // Edited text replaces the content and, when the edit carries a desc, the blocks and the
        // param's desc; a character-expression row becomes a plain text row.
        if (!TextUtils.isEmpty(event.editedContent) && item[0] instanceof TextMsgEntity) {
            ((TextMsgEntity) item[0]).msgIsEdited = true;
            item[0].content = event.editedContent;
            if (event.extFields != null) {
                String extJson = event.extFields.get("msgEdit");
                JSONObject jsonObject = JsonUtils.parse(extJson);
                if (jsonObject != null && jsonObject.has("msgParamDesc")) {
                    List<MarkBlock> markList = MarkBlockHelper.parseMarkBlocks(jsonObject.optString("msgParamDesc"));
                    if (markList == null) {
                        markList = new ArrayList<>(0);
                    }
                    ((TextMsgEntity) item[0]).markBlocks = markList;
                    // 刷新更新paramJson
                    JSONObject param = JsonUtils.parse(item[0].paramJson);
                    if (param == null) {
                        param = new JSONObject();
                    }
                    JsonUtils.put(param, "desc", MarkBlockHelper.toDescJson(markList));
                    item[0].paramJson = param.toString();
                }
            }
            if (position > 0 && item[0] instanceof CharExprMsgEntity) {
                chatAdapter.items.set(position, new TextMsgEntity(item[0]));
            }
        }
        chatAdapter.notifyMessageChanged(position);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fag_xtchat_new);
        // Inset changes larger than 100 dp from or to zero are read as the keyboard opening or
        // closing.
        minKeyboardHeightPx = CommonUtils.dp2px(this, 100.0F);
        initWindow();
        Logger.info("yzj-im", "ChatActivity onCreate intent: " + (getIntent() == null ? "null" : getIntent().toUri(0)));

        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarMode(1);
        statusBarUtils.setStatusBarColor(0);
        statusBarUtils.setDarkFont(true);
        statusBarUtils.apply(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chat_lay), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int newPaddingBottom = insets.getSystemWindowInsetBottom();
                int oldPaddingBottom = v.getPaddingBottom();

                int minV = Math.min(oldPaddingBottom, newPaddingBottom);
                int maxV = Math.max(oldPaddingBottom, newPaddingBottom);
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, curPaddingBottom=" + oldPaddingBottom + ", min=" + minV +", max=" + maxV);
                // Going from padding 0 to an inset of 800 px shows the keyboard (when in the
                // foreground) and stores 800 as its height; going from 800 to 0 hides it.
                if (minV == 0 && maxV > minKeyboardHeightPx) {
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, height changed more than 100dp, guessSoftKBHeight = " + maxV);
                    SoftKeyboardPrefs.setKeyboardHeight(maxV);
                    if (oldPaddingBottom == 0) {
                        if (isInForeground()) {
                            onSoftKeyboardShow();
                        }
                    } else {
                        onSoftKeyboardHide();
                    }
                }
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 1");
                // Padding changes only when in the foreground or already padded, and only when the
                // inset differs.
                if (!(isInForeground() || oldPaddingBottom != 0) || oldPaddingBottom == newPaddingBottom) {
                    // 无需修改bottomPadding
                } else {
                    // 更新padding
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 2, sysBottom=" + newPaddingBottom);
                    v.setPadding(0, v.getPaddingTop(), 0, newPaddingBottom);
                    v.requestLayout();
                    v.invalidate();

                    // 键盘收起时，再延迟刷新一次布局
                    if (newPaddingBottom == 0) {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 3");
                                v.requestLayout();
                                v.invalidate();
                            }
                        }, 100);
                    }
                }

                return insets;
            }
        });

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.titlebar_container), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The top inset pads the title bar and is kept for later use.
                statusBarHeight = insets.getSystemWindowInsetTop();
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });
        final ViewGroup titlebarFakeContainer = findViewById(R.id.titlebar_fake_container);
        final FrameLayout statusBarColorView = titlebarFakeContainer.findViewById(R.id.fl_status_bar_color);
        ViewCompat.setOnApplyWindowInsetsListener(titlebarFakeContainer, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                statusBarColorView.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        // With an overlay title bar the list starts below the bar's height.
        if (TitleBarUtils.getOverlayMode(this) > 0) {
            // 列表顶部留出标题栏的高度
            View recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setPadding(0, TitleBarUtils.getTitleBarHeight(this), 0, recyclerView.getPaddingBottom());
        }
        initTitleBar(this);
        PushRegistrar.clearNotifications(this);

        // While initialized is false, onPause and onDestroy return early and skip most of their
        // teardown; the receivers are still unregistered.
        initialized = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.chatactivity_close");
        filter.addAction("light_app_share_chat");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        filter.addAction("light_app_share");

        // finishReceiver is unregistered in onDestroy on both sides of the initialized check. Both local
        // receivers are unregistered there inside try blocks.
        registerReceiver(finishReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver,
                new IntentFilter("MSG_TRANSLATION_CHANGE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));
        //init group id
        Bundle bundle = getIntent().getExtras();
        // restoreArguments reads the intent's extras here.
        initFromExtras(bundle);

        initViews();
        loadChatData(savedInstanceState);
        // Unread, @, divider, reply and block state come back from a restart.
        if (savedInstanceState != null) {
            unreadCount = savedInstanceState.getInt("groupUnreadCount");
            firstMsgId = savedInstanceState.getString("unreadMsgId");
            groupLastReadMsgId = savedInstanceState.getString("groupLastReadMsgId");
            atMeMsgs = savedInstanceState.getParcelableArrayList("atMeMsgs");
            newMsgDividerIds = savedInstanceState.getStringArrayList("belowAreNewMsgsDividerBackingIds");
            if (newMsgDividerIds == null) {
                newMsgDividerIds = new ArrayList<>();
            }
            chatViewModel.setReplyMessage((SendMessageItem) savedInstanceState.getSerializable("replySendMessage"));
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks");
        }

        // Unregistered at the start of onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {

        // EventBus is unregistered first; the recorder is stopped and the adapter released before
        // the initialized check.
        EventBus.getDefault().unregister(this);

        if (voiceManager != null) {
            voiceManager.setPlaying(Boolean.FALSE);
        }

        if (chatAdapter != null) {
            chatAdapter.release();
        }
        if (cachedMessages != null) {
            cachedMessages.clear();
            cachedMessages = null;
        }
        dismissBottomDialog();
        super.onDestroy();
        if (!initialized) {
            unregisterReceiver(finishReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
            return;
        }
        // Popups, the audio player, the receivers, the image cache and the helper and bus are
        // released only after full setup.
        if (menuPopup2 != null) {
            menuPopup2.dismiss();
            menuPopup2 = null;
        }
        if (actionPopup != null) {
            actionPopup.dismiss();
            actionPopup = null;
        }
        if (chatAdapter != null) {
            chatAdapter.audioPlayer.release();
        }
        unregisterReceiver(finishReceiver);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageUitls.clearMemoryCache();
        ((YzjApplication) getApplication()).onChatDestroyed();
        audioHelper.onDestroy();
        BusProvider.unregister(eventListener);
    }

    @com.squareup.otto.Subscribe
    public void onFillInMsgEvent(FillInMsgEvent event) {
        // Fills a reply text: refused while a time block is unfinished; the param's reply id and
        // original desc give the blocks and reply target, and the keyboard opens.
        if (StringUtils.isBlank(event.mReply)) {
            return;
        }

        JSONObject replyJson = null;
        String replyMsgId = null;
        JSONArray originDescList;
        if (MarkBlockHelper.hasUnfinishedTimeBlock(getMarkBlocks())) {
            DialogUtils.showAlert(this, getString(R.string.please_finish_appoint_time_first),
                    getString(R.string.ext_540), null);
            return;
        }

        if (!TextUtils.isEmpty(event.param)) {
            try {
                replyJson = new JSONObject(event.param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (replyJson != null) {
                replyMsgId = replyJson.optString("replyMsgId");
                originDescList = replyJson.optJSONArray("originDesc");
            } else {
                originDescList = null;
            }
        } else {
            originDescList = null;
        }
        List<MarkBlock> mbs = MarkBlockHelper.fromJsonArray(originDescList);
        if (mbs == null || mbs.isEmpty()) {
            setTextWithAt(inputEdit, event.mReply);
        } else {
            setTextWithAt(inputEdit, event.mReply);
            markBlocks = mbs;
            highlightAtMentions();
        }

        if (replyJson != null && !TextUtils.isEmpty(replyMsgId)) {
            addSendingMessage(buildReplyItem(replyMsgId, replyJson));
        }

        setInputMode(0);
    }


    @com.squareup.otto.Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent event) {
        // A disabled group only shows the not-in-group alert; a folder id opens that folder,
        // otherwise the file home.
        if (null != group && !group.isEnable()) {
            DialogUtils.showTitledAlert(this, "", getResources().getString(R.string.not_in_group_tips),
                    getResources().getString(R.string.confirm), null);
            return;
        }
        Uri uri = event.getUri();

        String folderId = uri.getQueryParameter("folderId");
        String folderName = uri.getQueryParameter("folderName");
        if (StringUtils.isNullOrEmpty(folderId)) {
            GroupFileMainActivity.start(ChatActivity.this, group.groupId,
                    group.isGroupManagerIsMe(), 1, -1);
        } else {
            FolderDetailActivity
                    .start(this, folderId, group.isGroupManagerIsMe(), folderName, groupId, -1);
        }
    }

    @com.squareup.otto.Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent event) {
        // Enters the forward-only layout only when multi-select is explicitly off; the delete
        // button is hidden either way.
        isSingleRelay = true;
        if (Boolean.FALSE.equals(chatViewModel.getMultiSelectState().getValue())) {
            setMultiSelectMode(null, true);
        }
        actionBarContainer.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MessageChangeDirectPushEvent event) {
        // Only pushes for this group with a message id apply.
        Logger.info("yzj-im", "ChatActivity onMessageChangeDirectPushEvent, event = " + event);
        MessageChange pushMsg = event.change;
        if (pushMsg == null) {
            return;
        }
        if (TextUtils.isEmpty(pushMsg.msgId)) {
            return;
        }
        boolean isGroupPush = pushMsg.groupId != null && pushMsg.groupId.equals(this.groupId);
        if (!isGroupPush) {
            return;
        }

        if (chatAdapter == null) {
            return;
        }

        // 他人对我的历史消息设置快捷回复
        if ("quickExpr".equals(pushMsg.changeType)) {
            // Another user's new reaction to my message older than the earliest loaded one becomes
            // the jump target.
            if (pushMsg.changeTime > 0 && pushMsg.quickExpr != null && "add".equals(pushMsg.quickExpr.action)
                    && !Me.get().isCurrentMe(pushMsg.quickExpr.userId) && Me.get().isCurrentMe(pushMsg.msgOwnerId)) {
                // 目标消息比当前页最早消息还早时，需更新跳转按钮内容
                String quickExprTime = DateUtil.formatTime(pushMsg.changeTime);
                if (quickExprTime.compareTo(chatAdapter.earliestTime) < 0) {
                    Logger.info("yzj-im", "ChatActivity onMessageChangeDirectPushEvent, updateJumpUpButton due to quick expr notify");
                    jumpUpMsgId = pushMsg.msgId;
                    jumpUpMsgTime = quickExprTime;
                    updateUnreadHint();
                }
            }
        }

        RecMessageItem[] searchRes = new RecMessageItem[1];
        int position = chatAdapter.findMessage(pushMsg.msgId, searchRes);
        RecMessageItem msg = searchRes[0];
        if (msg == null) {
            return;
        }
        // Reactions are added once and removed on "del"; counts, solitaire and pin are replaced;
        // an edit sets the text from editData[0], stores editData[1] in the extra fields and
        // rebuilds blocks and desc.
        if ("quickExpr".equals(pushMsg.changeType) && pushMsg.quickExpr != null) {
            if (msg.quickExprs == null) {
                msg.quickExprs = new ArrayList<>();
            }
            MsgQuickExpr msgQuickExpr = new MsgQuickExpr(pushMsg.quickExpr.expr, pushMsg.quickExpr.userId);
            if ("add".equals(pushMsg.quickExpr.action)) {
                if (!msg.quickExprs.contains(msgQuickExpr)) {//add
                    msg.quickExprs.add(msgQuickExpr);
                }
            } else if ("del".equals(pushMsg.quickExpr.action)) {//delete
                msg.quickExprs.remove(msgQuickExpr);
            }

        } else if ("replyCount".equals(pushMsg.changeType)) {
            msg.replyCount = pushMsg.replyCount;
        } else if ("solitaire".equals(pushMsg.changeType)) {
            msg.solitaireJSON = pushMsg.solitaireJson;
        } else if ("pin".equals(pushMsg.changeType)) {
            msg.pinJson = pushMsg.pinJson;
        } else if ("msgEdit".equals(pushMsg.changeType) && msg instanceof TextMsgEntity) {
            TextMsgEntity entity = (TextMsgEntity) msg;
            entity.msgIsEdited = true;
            msg.content = (String) pushMsg.editData[0]; // 更新text成新的content
            // 修改extFieldsMap中的msgEdit
            if (msg.extFieldsMap == null) {
                msg.extFieldsMap = new HashMap<String, String>();
            }
            msg.extFieldsMap.put(pushMsg.changeType, (String) pushMsg.editData[1]);
            // paramJson中的艾特也更新一遍
            JSONObject ediitDesc = JsonUtils.parseJsonObject((String) pushMsg.editData[1]);
            if (ediitDesc != null && ediitDesc.has("msgParamDesc")) {
                List<MarkBlock> atDesc = MarkBlockHelper.fromJsonString(ediitDesc.optString("msgParamDesc"));
                if (atDesc == null) atDesc = new ArrayList<>(0);
                entity.markBlocks = atDesc;
                JSONObject paramJson = JsonUtils.parseJsonObject(msg.paramJson);
                if (paramJson == null) paramJson = new JSONObject();
                JsonUtils.putObject(paramJson, "desc", MarkBlockHelper.toJsonArray(atDesc));
                msg.paramJson = paramJson.toString();
            }

            if (position > 0 && msg instanceof CharExprMsgEntity) {
                // 编辑后的表情消息在列表中换成普通文本消息
                chatAdapter.messages.set(position, new TextMsgEntity(msg));
            }
        }
        chatAdapter.notifyMessageChanged(position);
    }

    @Override
    protected void onPause() {
        // onPause marks the keyboard gone; after setup it also discards a recording, leaves the
        // bus, stops playback and saves the draft.
        super.onPause();

        if (isSoftKeyboardShowing()) {
            keyboardVisible = Boolean.FALSE;
        }

        if (!initialized) {
            return;
        }
        if (isRecording.get()) {
            stopVoiceRecord(false);
        }
        BusProvider.unregister(this);
        if (chatAdapter.audioPlayer.isPlaying()) {
            chatAdapter.audioPlayer.stop();
        }
        saveDraft();
        chatAdapter.onPause();
        audioHelper.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonStateCardChangeEvent(PersonStateCardChangeEvent event) {
        // Latest update time per card id, skipping bad pairs.
        if (event.getChanges() != null && event.getChanges().size() > 0 && chatAdapter != null) {
            List<Pair<String, Long>> pairs = event.getChanges();
            Map<String, Long> eventMap = new HashMap<>();
            for (Pair<String, Long> item : pairs) {
                if (item == null || TextUtils.isEmpty(item.first) || item.second == null) {
                    continue;
                }
                eventMap.put(item.first, item.second);
            }
            Set<String> cardIds = eventMap.keySet();


            // Cards in the shown and pending rows are checked; a newer time marks one for update.
            // The index keeps counting into the pending rows.
            List<RecMessageItem> allMessages = new ArrayList<>();
            allMessages.addAll(chatAdapter.messages);
            allMessages.addAll(chatAdapter.pendingMessages);

            int index = 0;
            for (RecMessageItem messageItem : allMessages) {
                if (messageItem == null) {
                    index++;
                    continue;
                }
                if (messageItem.msgType == 25) {
                    InteractiveCardMsgEntity entity = (InteractiveCardMsgEntity) messageItem;
                    if (cardIds.contains(entity.getCardId())) {
                        Long eventChange = eventMap.get(entity.getCardId());
                        if (eventChange != null && eventChange > entity.getCardJsonUpdateTime()) {
                            entity.setNeedUpdate(1);
                            chatAdapter.notifyMessageChanged(index);
                        }
                    }
                }
                index++;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 101, record audio: a denial shows a toast.
        if (requestCode == 101) {
            com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                    .dismiss();
            boolean cameraAccepted = grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!cameraAccepted) {
                ToastUtils.show(this, getString(R.string.toast_59));
            }
        }

        // 1005 granted asks for the camera and then records video with request 13; 1006 granted
        // sends.
        PermissionHelper.handleResult(requestCode, permissions, grantResults, new PermissionResultCallback() {
            @Override
            public void onDenied(int requestCode, List<String> list) {

                if (requestCode == 1005) {
                    com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                            .dismiss();
                } else if (requestCode == 1006) {
                    com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                            .dismiss();
                }
            }

            @Override
            public void onGranted(int requestCode, List<String> list) {
                if (requestCode == 1005) {
                    com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                            .dismiss();
                    requestCameraPermission(new PermissionResultCallback() {
                        @Override
                        public void onDenied(int i, List<String> list) {
                        }

                        @Override
                        public void onGranted(int i, List<String> list) {
                            CameraPicker.startRecording(ChatActivity.this, 13);
                        }
                    });
                } else if (requestCode == 1006) {
                    com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                            .dismiss();
                    checkAndSend();
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The watcher is detached while the framework restores the input text, then reattached.
        inputEdit.removeTextChangedListener(inputTextWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        inputEdit.addTextChangedListener(inputTextWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity joins the bus, the helper resumes, the current group is published and a
        // pending group change is replayed.
        BusProvider.register(this);
        YzjApplication.onChatResumed();
        if (audioHelper != null) {
            audioHelper.onResume();
        }

        UserPrefs.setCurrentGroupId(groupId);

        if (pendingGroupChangeEvent != null) {
            eventListener.onGroupChangeEvent(pendingGroupChangeEvent);
            pendingGroupChangeEvent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unreadMsgId", firstMsgId);
        outState.putString("groupLastReadMsgId", groupLastReadMsgId);
        outState.putInt("groupUnreadCount", unreadCount);
        // The @ list is saved only when some are unread.
        if (countUnreadAtMessages() > 0) {
            outState.putParcelableArrayList("atMeMsgs", (ArrayList<? extends android.os.Parcelable>) atMeMsgs);
        } else {
            outState.putParcelableArrayList("atMeMsgs", null);
        }
        outState.putStringArrayList("belowAreNewMsgsDividerBackingIds", newMsgDividerIds);
        if (chatViewModel.getReplyMessage() != null) {
            outState.putSerializable("replySendMessage", chatViewModel.getReplyMessage());
        }
        if (markBlocks != null) {
            outState.putParcelableArrayList("markBlocks", (ArrayList<? extends android.os.Parcelable>) markBlocks);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onResume publishes the group id again.
        UserPrefs.setCurrentGroupId("");
    }

    @com.squareup.otto.Subscribe
    @Deprecated
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (chatAdapter != null) {
            chatAdapter.refreshWorkStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSummarizationGeneratedEvent(SummarizationGeneratedEvent event) {
        // The newest summary row loses its fake-system texts once the summary exists.
        boolean isCurrentGroup = event.groupId != null && event.groupId.equals(groupId);
        if (!isCurrentGroup) {
            return;
        }
        if (chatAdapter != null) {
            int latestSummarizationPos =
                    CommonUtils.lastIndexOfMatch(chatAdapter.messages, item -> isSummarizeMessage(item));
            if (latestSummarizationPos != -1) {
                RecMessageItem message = chatAdapter.messages.get(latestSummarizationPos);
                message.fakeSystemMessageContent = null;
                message.fakeSystemMessageExtraText = null;
                message.fakeSystemMessageExtraActionData = null;
                chatAdapter.notifyMessageChanged(latestSummarizationPos);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onUnKnownEvent(UnknownMsgEvent event) {
        // Confirming checks for an app update.
        DialogUtils.showConfirm(this, "", getString(R.string.tip_low_version),
                AppUtils.getString2(R.string.cancel), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, AppUtils.getString2(R.string.sure), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AppUpdateChecker(ChatActivity.this).checkUpdate(false);
                    }
                });
    }
    Map<String, String> displayNameMap;

    @Override
    public boolean canAtAll() {
        // 是否只允许管理员@所有人
        return group != null && group.canMeAtAll();
    }

    /**
     * Offers the newest gallery image for quick sending if it was written within the last minute.
     */
    public boolean hasRecentImage() {
        // The newest gallery image, written in the last minute and neither the last photo taken
        // nor the one already offered, is offered: message 2 shows it and message 3 hides it after
        // 15 s.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        final String[] projectionPhotos = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };

        try {
            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            cal.setTime(date);
            int addMinute = -1;
            cal.add(Calendar.MINUTE, addMinute);

            cursor = this.getContentResolver().query(uri, projectionPhotos,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(pathIndex);
                if (path.equals(Cache.getLastPhotoPath())) {
                    return false;
                }
                if (findViewById(R.id.quick_image_layout).getVisibility() == View.VISIBLE
                        &&
                        path.equals(findViewById(R.id.quick_imageView).getTag())) {
                    return false;
                }

                File file = new File(path);

                long time = System.currentTimeMillis() - file.lastModified();

                if (file.exists() && time < 60000) {
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    Message msg = handler.obtainMessage(2);
                    Bundle data = msg.getData();
                    data.putString("quick_send_img", path);
                    handler.sendMessage(msg);
                    handler.sendEmptyMessageDelayed(3, 15000);
                    return true;
                }

            }

        } catch (Exception e) {
            Logger.error("ImageFileObserver", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    public void setInputMode(int mode) {
        // 0 is text with the keyboard opened, 1 hold-to-talk, 2 the menu bar (send and talk
        // buttons left as they were), 3 text without opening the keyboard.
        chatViewModel.setInputMode(mode);
        if (mode == 0) {
            // 只显示键盘
            bottomMenuLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            bottomFuncFrame.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            extraButton.setImageResource(R.drawable.selector_message_btn_menu_down);
            focusInput();
        } else if (mode == 1) {
            // 只显示语音输入按钮
            ActivityUtils.hideKeyboard(this);
            bottomMenuLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.GONE);
            bottomFuncFrame.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
            extraButton.setImageResource(R.drawable.selector_message_btn_menu_down);
        } else if (mode == 2) {
            // 只显示功能栏菜单
            ActivityUtils.hideKeyboard(this);
            bottomMenuLayout.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            bottomFuncFrame.setVisibility(View.GONE);
            extraButton.setImageResource(R.drawable.selector_message_btn_menu_up);
        } else if (mode == 3) {
            bottomMenuLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            bottomFuncFrame.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            extraButton.setImageResource(R.drawable.selector_message_btn_menu_down);
        }
    }


    public void showBottomTag() {
        // Shows the tag banner during its animation and hides it when the animation ends.
        bottomTagLayout.setVisibility(View.VISIBLE);
        Animation animation =
                AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        bottomTagLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomTagLayout.clearAnimation();
                bottomTagLayout.setVisibility(View.GONE);
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void schemeAppClick(AppClickEvent llAppClickEvent) {
        // Scheme app clicks are passed to the function panel.
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(
                        R.id.input_func_fragment);

        if (fragment instanceof ChatInputFuncFragment) {
            ChatInputFuncFragment funcFragment =
                    (ChatInputFuncFragment) fragment;
            funcFragment.onSchemeAppClick(llAppClickEvent);
        }
    }

    private static boolean onFullScreenTouch(final GestureDetectorCompat detector, final View v,
                                             final MotionEvent event) {
        // The gesture detector sees each touch, and false lets the text view keep handling
        // selection.
        detector.onTouchEvent(event);
        return false;
    }

    /**
     * Subscribed on the bus from initChat to onDestroy, so it keeps working while paused.
     */
    private class InputFuncEventHandler {

        private static Unit logCompensationComplete() {
            Logger.info("yzj-im", "participants checkAndCompensation complete");
            return Unit.INSTANCE;
        }

        @com.squareup.otto.Subscribe
        public void onAppListChangeEvent(AppListChangeEvent event) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(
                            R.id.input_func_fragment);

            if (fragment instanceof ChatInputFuncFragment) {
                ChatInputFuncFragment funcFragment =
                        (ChatInputFuncFragment) fragment;
                funcFragment.onAppListChangeEvent(event);
            }
        }
    


        @com.squareup.otto.Subscribe
        public void onGroupChangeEvent(final GroupChangeEvent event) {
            Logger.debug("yzj-im",
                    "ChatActivity onGroupChangeEvent start, , isResume = " + isResumed() + ", initFetchDone = " + initFetchDone + ", event.ignoreUpdateFlag = " + event.ignoreUpdateFlag);
            // Events for another group are ignored.
            if (event.group != null && !TextUtils.isEmpty(groupId) && !groupId.equals(event.group.groupId)) {
                Logger.info("yzj-im", String.format(Locale.US, "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s），do nothing return",
                        event.group.groupId, groupId));
                return;
            }

            boolean updateFlagChanged;

            // An exception, such as a missing group, counts as a changed flag.
            try {
                updateFlagChanged = !TextUtils.equals(event.group.updateFlag, group.updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
                updateFlagChanged = true;
            }

            YzjApplication application = (YzjApplication) getApplication();
            Activity activity = application.getCurrentActivity();
            // With another screen on top (not replies or the image viewer), the event is stored
            // for onResume and marked so it will fetch.
            boolean isFriendlyOnTop = isResumed() || activity instanceof SubjectRepliesActivity ||
                    activity instanceof MultiImagesFrameActivity;
            if (!isFriendlyOnTop) {
                pendingGroupChangeEvent = event;
                if (updateFlagChanged) {
                    pendingGroupChangeEvent.ignoreUpdateFlag = true;
                }
                return;
            } else {
                // A changed flag fetches new messages from the last synced id after the first
                // page, or defers them; with no synced id the newest page is fetched (id 400).
                if (updateFlagChanged || event.ignoreUpdateFlag) {
                    String syncMsgId = chatAdapter.getLastSyncMsgId();
                    Logger.info("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag changed, about to fetch new msg, lastSyncMsgId = " + syncMsgId);

                    if (!TextUtils.isEmpty(syncMsgId)) {
                        if (initFetchDone) {
                            String handleFlag = FetchMsgManager.getNewestFlag();
                            chatLoader.fetchMsgs(syncMsgId, handleFlag, 103);
                        } else {
                            Logger.info("yzj-im", "ChatActivity onGroupChangeEvent, ready to fetch BIZ_ON_NEW_MSG, but receiveNewMsg is false, delay");
                            bottomHidden = true;
                        }
                    } else {
                        chatLoader.fetchMsgs("", "new", 400);
                    }
                } else {
                    Logger.info("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag not change, skip fetch new msg");
                }
            }

            //更新名片消息
            if (event.group != null && TextUtils.equals(event.group.groupId, groupId)) {
                // Card messages are synced from the cached time; no cached time starts 10 s
                // before, 50000 giving 40000.
                long time = event.group.cardMsgUpdateTime;
                if (time > 0) {
                    long cacheTime = CardTimeUtil.getCardMsgTime(AppContext.get(), groupId);
                    if (cacheTime < time) {
                        if (cacheTime == 0) {
                            cacheTime = time - 10000L;
                        }
                        CardMsgSync.syncCardMsgs(groupId, cacheTime, time, 1);
                    }
                }
            }

            if (event.group != null && TextUtils.equals(event.group.groupId, groupId)) {
                // The group is reloaded from the store or the public cache and keeps the old
                // participant list when the new one is empty.
                Group newGroup;
                if (TextUtils.isEmpty(publicId)) {
                    newGroup = XTMessageDataHelper.queryGroup(event.group.groupId, null, false);
                } else {
                    newGroup = PublicGroupCacheItem.loadGroup(event.group.groupId);
                }

                if (newGroup != null) {
                    if (newGroup.groupType == 1 || newGroup.groupType == 2) {
                        GroupParticipantsUtil.loader.load(newGroup.groupId, () -> onParticipantsLoaded());
                    }
                    List<String> ids = new LinkedList<>();
                    if (newGroup.paticipantIds == null || newGroup.paticipantIds.size() == 0) {
                        if (group != null) {
                            ids = group.paticipantIds;
                        }
                    } else {
                        ids = newGroup.paticipantIds;
                    }
                    Group oldGroup = group;
                    group = newGroup;
                    group.paticipantIds = ids;
                    if (audioHelper != null) {
                        audioHelper.setGroup(group);
                    }
                    if (chatAdapter != null) {
                        chatAdapter.setGroup(group);
                    }
                    groupName = group.groupName;
                    chatType = group.groupType;
                    if (chatType == 2) {
                        if (group.paticipantIds == null) {
                            loadParticipants();
                        } else {
                            updateTitleBar(group, personDetail, profileClickListener);
                        }
                    } else {
                        updateTitleBar(group, personDetail, profileClickListener);
                    }
                    refreshGroupUi(group);
                    if (group.groupType == 2) {
                        updateAnnouncementBar();
                    }
                    if (group.groupType == 2) {
                        chatViewModel.getBannedLiveData().setValue(group.isGroupBanned());//禁言数据改变
                        chatViewModel.getManagerLiveData().setValue(group.isGroupManagerIsMe());//管理员状态改变
                    }

                    // A status change switches between watermark and plain background.
                    boolean safeChanged = (oldGroup == null) ? false : (newGroup.status != oldGroup.status);
                    if (safeChanged) {
                        //根据是否安全模式，展示对应的背景
                        if (WaterMarkUtil.isEnabled() && group != null && (group.isSafeMode() || TeamConfig.isCustomWatermark() || group.isPublicAccount())) {
                            WaterMarkUtil.apply(ChatActivity.this, chatBackground);
                        } else {
                            chatBackground.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                        }
                    }
                    Fragment decorFragment = getSupportFragmentManager().findFragmentById(R.id.chat_decor_fragment);
                    if (decorFragment instanceof ChatGroupExtAreaFragment) {
                        ((ChatGroupExtAreaFragment) decorFragment).onGroupChangeEvent();
                    }
                    Fragment bannerFragment = getSupportFragmentManager().findFragmentById(R.id.group_banner_fragment);
                    if (bannerFragment instanceof ChatGroupBannerFragment) {
                        ((ChatGroupBannerFragment) bannerFragment).onGroupChangeEvent();
                    }
                    Fragment inputFuncFragment = getSupportFragmentManager().findFragmentById(R.id.input_func_fragment);
                    if (inputFuncFragment instanceof ChatInputFuncFragment) {
                        ((ChatInputFuncFragment) inputFuncFragment).onGroupChangeEvent();
                    }
                }
            }
            Logger.info("yzj-im", "ChatActivity onGroupChangeEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onSyncNotAcitiveEvent(NotActiveEvent event) {
            isFinishing();
        }

        @com.squareup.otto.Subscribe
        public void onUpdateGroupAppEvent(UpdateGroupAppEvent update) {
            Fragment inputFuncFragment = getSupportFragmentManager().findFragmentById(R.id.input_func_fragment);
            if (inputFuncFragment instanceof ChatInputFuncFragment) {
                ((ChatInputFuncFragment) inputFuncFragment).onUpdateGroupAppEvent(update);
            }
        }

        @com.squareup.otto.Subscribe
        public void onSendMsgEvent(SendMsgEvent sendMsgEvent) {
            // Only sends from this chat apply. The first send in a new one-to-one chat creates the
            // group here.
            Logger.debug("yzj-im", "ChatActivity onSendMsgEvent start");
            if (sendMsgEvent == null || sendMsgEvent.getResponse() == null) {
                return;
            }
            SendMsgResponse resp = sendMsgEvent.getResponse();
            SendMessageItem sendItem = resp.getSendItem();
            if (!isCurrentChat(sendItem.toUserId, sendItem.groupId, sendItem.publicId)) {
                return;
            }

            if (group == null) {
                Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 未发起过聊天的单人会话, userId = " + toUserId + ", resp.getGroupId = " + resp.getGroupId());
                int chatType = 1;
                if (TypeChecks.isBbotId(toUserId)) {
                    chatType = 3;
                }
                group = new Group();
                group.groupId = resp.getGroupId();
                group.groupName = groupName;
                group.groupType = chatType;
                group.paticipantIds.add(toUserId);

                if (chatType == 1) {
                    GroupHelper.cacheGroup(group);
                }

                if (chatAdapter != null) {
                    chatAdapter.setGroup(group);
                }
                if (audioHelper != null) {
                    audioHelper.setGroup(group);
                }

                if (chatType == 1) {
                    chatLoader.setCacheEnabled(true);
                }
                initFetchDone = true;
            }

            if (ActivityUtils.isActivityValid(ChatActivity.this)) {

                // Failures with the event error code, or any failed type 9 event, show a dialog; a
                // sent type 9 event triggers a group change.
                if (!resp.isOk()) {
                    String errorMsg = resp.getError();
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == resp.getErrorCode() || sendItem.msgType == 9) {

                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.ext_491);
                        }

                        final String finalErr = errorMsg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showMessage(ChatActivity.this, null, finalErr, AppUtils.getString2(R.string.sure), null);
                            }
                        });
                    }
                } else {
                    if (sendItem.msgType == 9) {
                        BusProvider.postSafely(new GroupChangeEvent());
                    }
                }
            }

            //读取发送前本地存储的SendMessageItem对应的RecMessageItem
            if (9 == sendItem.msgType) {
                Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, event msg, return ");
                return;
            }
            RecMessageItem[] oldItemContainer = new RecMessageItem[1];
            int index = chatAdapter.findItem(sendItem.msgId, oldItemContainer);
            RecMessageItem oldItem = oldItemContainer[0];

            // Failed rows get state 5 and, for retryable errors, the server message; successful
            // ones are replaced by the confirmed row or appended.
            if (!resp.isOk()) {
                if (oldItem != null) {
                    oldItem.status = 5;//发送失败状态
                    if (SendErrorUtil.isRetryableError(resp.getErrorCode())) {
                        oldItem.fakeSystemMessageContent = resp.getError();
                    }
                    Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem不空，更新状态");
                    chatAdapter.notifyItemChanged(index);
                } else {
                    //之前放到数据库的数据，从数据库中取
                    RecMessageItem newItem = MsgCacheItem.loadMsg(resp.getGroupId(), sendItem.msgId);
                    Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem为空，load msg from db by sendItem.msgId and append to ui list, loaded result is null ? " + (newItem == null));
                    if (newItem != null) {
                        chatAdapter.appendItem(newItem, true);
                    }
                }
            } else if (sendItem.msgType != 9) {
                RecMessageItem newItem = sendItem.changeToRec(resp);
                newItem.syncFlag = 0;
                if (oldItem != null) {
                    chatAdapter.setSyncMsgId(resp.getGroupId());
                    chatAdapter.replaceItem(oldItem, newItem);
                    Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem不空，mChatWrapper.updateItem");
                } else {
                    chatAdapter.appendItem(newItem, true);
                    Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem空，mChatWrapper.appendWithNoNotify");
                }
            }

            // The server's group id is adopted and the group reloaded.
            if (ActivityUtils.isActivityValid(ChatActivity.this)) {
                if (!StringUtils.isEmpty(resp.getGroupId())) {
                    groupId = resp.getGroupId();
                    GroupDao.saveGroupId(groupId);
                }
                if (StringUtils.isEmpty(publicId)) {
                    group = Cache.loadGroup(groupId);
                } else {
                    group = PublicGroupCacheItem.loadGroup(groupId);
                }
                if (audioHelper != null) {
                    audioHelper.setGroup(group);
                }
                chatAdapter.setSyncMsgId(groupId);
                // The list refreshes when the first visible index exceeds the last minus 2:
                // positions 10 and 11 give 10 > 9.
                boolean hasMore = chatAdapter.getFirstVisiblePos() > chatAdapter.getLastVisiblePos() - 2;
                if (hasMore) {
                    refreshAdapter();
                }
            }
            Logger.debug("yzj-im", "ChatActivity onSendMsgEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onStatusChangeEvent(StatusChangeEvent event) {

            // A one-to-one partner's status change reloads them.
            if (group != null && group.groupType == 1 && !TextUtils.isEmpty(personId)
                    && personId.equals(event.personId)) {
                loadStoredPersonDetail(personId);
                if (chatAdapter != null) {
                    chatAdapter.refreshPersons();
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onPersonUpdateEvent(PersonUpdateEvent event) {
            // One-to-one chats reload a listed partner; groups refresh names when any updated
            // person is a participant.
            if (group == null) {
                return;
            }

            if (group.groupType == 1 && !TextUtils.isEmpty(personId)) {
                if (event.getPersonIds().contains(personId)) {
                    loadStoredPersonDetail(personId);
                }
            } else if (group.groupType == 2) {
                if (group.paticipantIds == null || group.paticipantIds.isEmpty()) {
                    return;
                }
                boolean refresh = false;
                for (String id : event.getPersonIds()) {
                    if (group.paticipantIds.contains(id)) {
                        refresh = true;
                        break;
                    }
                }
                if (refresh && chatAdapter != null) {
                    chatAdapter.refreshPersons();
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onSyncPersonEvent(SyncPersonEvent event) {
            // Names and display names are rebuilt from the stored messages on a worker and applied
            // on the UI thread.
            if (isFinishing()) {
                return;
            }
            if (group != null && group.groupType == 1) {
                updateBottomBar(group);
            }
            if (chatAdapter != null) {
                chatAdapter.refreshPersons();
            }
            if (group != null) {
                if (group.groupType == 2 || group.groupType == 1) {
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            List recMessageItems = XTMessageDataHelper.listByGroupId(group.groupId);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displayNameMap = ChatParticipantHelper.buildDisplayNames(
                                            group.groupId,
                                            recMessageItems,
                                            participantMap);
                                    if (chatAdapter != null) {
                                        chatAdapter.refreshPersons();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onMsgUnreadChanged(UnreadChangedEvent unreadChangedEvent) {
            // A chat with a group id reacts only when it is listed.
            if (!TextUtils.isEmpty(groupId)) {
                List<String> delGroupIds = unreadChangedEvent.ids;
                if (delGroupIds == null || !delGroupIds.contains(groupId)) {
                    return;
                }
            }
            if (chatAdapter != null) {
                chatAdapter.refreshUnread();// 刷新数字未读信息
            }
        }

        @com.squareup.otto.Subscribe
        public void onWithdrawMsgChanged(WithdrawEvent withdrawEvent) {
            // A playing voice message being withdrawn is stopped first; "delete" removes the row,
            // otherwise it becomes a centred system row and an event is posted.
            RecMessageItem[] oldItemContainer = new RecMessageItem[1];
            int index = chatAdapter.findItem(withdrawEvent.msgId, oldItemContainer);
            RecMessageItem oldItem = oldItemContainer[0];
            if (oldItem == null) {
                return;
            }
            // 停止正在播放的语音消息
            if (oldItem.msgType == 3
                    && TextUtils.equals(chatAdapter.audioPlayer.getPlayingMsgId(), oldItem.msgId)
                    && !isFinishing() && chatAdapter.audioPlayer.isPlaying()) {
                chatAdapter.audioPlayer.stop();
            }
            if (TextUtils.equals("delete", withdrawEvent.operation)) {//删除撤回消息
                chatAdapter.removeItem(oldItem);
            } else if (index >= 0 && index < chatAdapter.messages.size()) {
                oldItem.msgType = 0;
                oldItem.content = withdrawEvent.content;
                oldItem.paramJson = withdrawEvent.paramJson;
                oldItem.isMiddle = true;
                SystemMsgEntity messageItemForDisplay = new SystemMsgEntity(oldItem);
                chatAdapter.messages.set(index, messageItemForDisplay);
                chatAdapter.notifyItemChanged(index);

                org.greenrobot.eventbus.EventBus.getDefault().post(new MsgItemChangedEvent(messageItemForDisplay));
            }
        }
    }


    public void showFullScreenText(String content) {
        // Built on first use; a tap outside a selection closes it. The background follows the
        // watermark rules, and emoji are drawn at the text size.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (fullScreenLayout == null) {
            fullScreenLayout =
                    findViewById(R.id.full_screen_layout);
            final TextView contentText =
                    (TextView) fullScreenLayout
                            .findViewById(R.id.full_screen_content);

            fullScreenLayout.setOnClickListener(v -> hideOnClear(contentText, v));

            final GestureDetectorCompat detector = new GestureDetectorCompat(ChatActivity.this,
                    new GestureDetector.SimpleOnGestureListener() {
                        boolean wasSelecting = false;

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // 如果点的不是选中区域, 返回上一级界面
                            if (!wasSelecting) {
                                fullScreenLayout.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            wasSelecting = contentText.hasSelection();
                            return false;
                        }
                    });
            contentText.setOnTouchListener((v, event) -> onFullScreenTouch(detector, v, event));
        }

        TextView fullScreenText = (TextView) fullScreenLayout.findViewById(R.id.full_screen_content);
        ScrollView scrollView =
                (ScrollView) fullScreenLayout.findViewById(R.id.full_screen_scroll_view);
        scrollView.scrollTo(0, 0);
        fullScreenLayout.setVisibility(View.VISIBLE);
        if ((WaterMarkUtil.isDisabled() || group == null || (!group.isSafeMode()
                && !TeamConfig.isCustomWatermark() && !group.isPublicAccount()))
                && (group != null || TextUtils.isEmpty(toUserId))) {
            fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
            WaterMarkUtil.applyWithColors(this, fullScreenLayout,
                    "", "",
                    ContextCompat.getColor(ChatActivity.this, R.color.transparent),
                    ContextCompat.getColor(ChatActivity.this, R.color.transparent));
        } else {
            fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.fc6));
            WaterMarkUtil.apply(this, fullScreenLayout);
        }

        CharSequence span = EmojiParser.parse(AppContext.get(), content, (int) fullScreenText.getTextSize(), 0);
        fullScreenText.setText(span);
    }

    /**
     * The actions of a message row, offered in the bottom sheet on a long press: reply, mention
     * its sender, full-screen text, its subject replies, resend a failed one, withdraw or recall
     * one's own, delete, and select several.
     */
    public void showMessageMenu(final RecMessageItem item) {
        // Ordinary rows exclude types 0 and 9; reply needs a row not in state 3 or 5, mention a
        // received group message, withdraw and recall one's own message.
        List<Integer> actions = new ArrayList<>();
        boolean ordinary = item.msgType != 0 && item.msgType != 9;
        if (ordinary && item.status != 3 && item.status != 5) {
            actions.add(R.string.chat2_msg_reply);
        }
        if (ordinary && item.isLeftShow() && group != null && group.groupType == 2) {
            actions.add(R.string.chat2_msg_mention);
        }
        if (item.isTextOrRichText()) {
            actions.add(R.string.chat2_msg_full_screen);
        }
        if (item.replyCount > 0) {
            actions.add(R.string.im_subject_replies);
        }
        if (item.status == 5) {
            actions.add(R.string.chat2_msg_resend);
        }
        if (ordinary && !item.isLeftShow()) {
            actions.add(R.string.chat2_msg_withdraw);
            actions.add(R.string.chat2_msg_recall);
        }
        actions.add(R.string.delete);
        actions.add(R.string.chat2_msg_multi_select);
        bottomDialog = new DialogBottom(this);
        bottomDialog.showItems(actions, action -> {
            if (action == R.string.chat2_msg_reply) {
                sendRecMessage(item);
            } else if (action == R.string.chat2_msg_mention) {
                insertMention(item.fromUserId, System.currentTimeMillis());
            } else if (action == R.string.chat2_msg_full_screen) {
                showFullScreenText(item.content);
            } else if (action == R.string.im_subject_replies) {
                openSubjectReplies(item.msgId, item.msgId);
            } else if (action == R.string.chat2_msg_resend) {
                resendMessage(item);
            } else if (action == R.string.chat2_msg_withdraw) {
                withdrawMessage(item, false);
            } else if (action == R.string.chat2_msg_recall) {
                recallMessage(item);
            } else if (action == R.string.delete) {
                deleteMessage2(item);
            } else {
                setMultiSelectMode(item, false);
            }
        });
    }

    public void resendMessage(RecMessageItem item) {
        // Images are type 4, or type 8 with ftype 1. When the local file is gone, the original
        // path resends with the same id; otherwise the message resends as is.
        SendMessageItem sendItem = SendMessageItem.changeFromRecMessageItem(item);
        if (sendItem == null) {
            return;
        }
        sendItem.createMarkBlocksIfEmpty();
        String oriPath = "";
        int msgType = item.msgType;
        boolean sendOriginImg = false;
        boolean isImage;
        if (msgType != 4) {
            if (msgType == 8 && !TextUtils.isEmpty(sendItem.param)) {
                int fileType = -1;
                try {
                    fileType = new JSONObject(sendItem.param).optInt("ftype", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isImage = fileType == 1;
            } else {
                isImage = false;
            }
        } else {
            isImage = true;
        }
        // 本地图片已不存在时，改用原图路径重新发送
        if (isImage && (TextUtils.isEmpty(sendItem.localPath) || !new File(sendItem.localPath).exists())) {
            try {
                if (!TextUtils.isEmpty(sendItem.param)) {
                    JSONObject object = new JSONObject(sendItem.param);
                    oriPath = object.optString("oriPath");
                    // A missing sendOriginImg throws after oriPath is read, so the resend uses
                    // oriPath without the original flag.
                    sendOriginImg = object.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(oriPath)) {
            sendImage(oriPath, sendOriginImg, sendItem.msgId);
            return;
        }
        sendItem.groupId = groupId;
        sendItem.toUserId = toUserId;
        sendMessage(sendItem, true);
    }

    public void showTipOnceThenContinue() {
        // The tip shows once; afterwards the keyboard opens directly.
        if (UserPrefs.shouldShowTip()) {
            TipDialogs.show(this, new MyDialogBase.OnButtonClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.this.continueAfterTip();
                }
            });
            UserPrefs.markTipShown();
        } else {
            continueAfterTip();
        }
    }

    public void toggleImportantMode() {
        // Panels close and the input clears before the mode flips.
        hideInputPanels();
        resetInputState();
        importantMode = !importantMode;
        if (importantMode) {
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            chatPresenter.setTipRes(R.string.message_important_tip);
        } else {
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            chatPresenter.setTipText("");
        }
    }

    private boolean canShowChatBottom(Group group) {
        // True when there is no group, the bottom is not disabled, or the chat is not normal.
        return group == null || !group.isUnableChatBottom() || !group.isChatNormal();
    }

    private void deleteMessageItem(RecMessageItem item) {
        // Local ids skip the store; the row is removed only when deletion raised no exception.
        RxUtils.run(new io.reactivex.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
                boolean deleted;
                try {
                    if (!MsgIdUtils.isLocalId(item.msgId)) {
                        MsgCacheItem.delete(ChatActivity.this.groupId, item);
                        ChatActivity.this.getMessageDataHelper().deleteMessage(ChatActivity.this.groupId, item.msgId);
                    }
                    deleted = true;
                } catch (Exception e) {
                    Logger.warn("ChatActivity", "deleteMsg: " + e.getMessage());
                    deleted = false;
                }
                emitter.onNext(deleted);
                emitter.onComplete();
            }
        }, new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean deleted) throws Exception {
                if (deleted) {
                    ChatActivity.this.chatAdapter.removeItem(item);
                }
            }
        });
    }

    private void refreshAdapter() {
        // Runs on the UI thread and skips a missing adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatAdapterWrapper adapter = ChatActivity.this.chatAdapter;
                if (adapter == null) {
                    return;
                }
                adapter.refresh();
            }
        });
    }

    /**
     * The path is turned into a Uri and back into a path before sending.
     */
    private void sendImageByFilePath(String path, boolean sendOriginImg) {
        if (path != null) {
            sendImageByUri(Uri.fromFile(new File(path)), sendOriginImg);
        }
    }

    private void sendImageByUri(Uri uri, boolean sendOriginImg) {
        if (uri == null) {
            return;
        }
        sendImageByPath(uri.getPath(), sendOriginImg);
    }

    private void sendImageByPath(String path, boolean sendOriginImg) {
        sendImage(path, sendOriginImg, null);
    }

    private void saveLastReadMsgId() {
        // Needs a group; saves its last read id.
        GroupReadDao.saveLastReadMsgId(group.groupId, group.lastReadMsgId);
    }

    private void hideKeyboard() {
        ActivityUtils.hideKeyboard(this);
    }

    private Unit onMarkBlocksRefreshed(Boolean result) {
        highlightMarkBlocks();
        return null;
    }

    private void doSendMessage(SendMessageItem item, boolean resend) {
        sendMessage(item, resend);
    }

    private static void sendWithSender(SendMessageItem item) {
        MessageSender.getInstance().send(item);
    }

    private void onReplyTextReady(String content, List blocks, String flag, RecMessageItem item, int index) {
        sendReplyText(content, blocks, !TextUtils.isEmpty(flag), item, index);
    }

    private void onCancelClick(View view) {
        showRecItem(null);
    }

    private void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }

    private void highlightMarkBlocks() {
        // Highlights mention blocks in the input.
        MentionHelper.highlight(getResources().getColor(R.color.fc32), inputEdit, markBlocks,
                inputTextWatcher.getMentions());
    }

    private void loadDataAsync(Bundle bundle) {
        // The chat's data loads on the executor.
        ThreadPool.getExecutor().execute(new InitDataTask(this, bundle));
    }

    private void showNotice() {
        NoticeToast.show(this, getString(R.string.ext_495));
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.show(this, msg, 1);

    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showShort(this, errorMsg);
    }


    @Override
    public Resources getAppResources() {
        return this.getResources();
    }


    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public List<PersonDetail> getParticipants() {
        return participants;
    }

    @Override
    public void setParticipants(List<PersonDetail> params) {
        this.participants = params;
    }

    @Override
    public Map<String, PersonDetail> getParticipantMap() {
        return this.participantMap;
    }

    @Override
    public void putCallback(String key, ExtPersonOpenRequest value) {
        callbackReferences.put(key, new WeakReference<>(value));
    }

    @Override
    public int getCurrentMode() {
        return 0;
    }

    @Override
    public void showEmotionEditDialog() {
        DialogUtils.showConfirm(this, getString(R.string.ext_492), "",
                AppUtils.getString(R.string.cancel), null,
                getString(R.string.ext_493), new MyDialogBase.OnButtonClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.start(ChatActivity.this, EmotionEditActivity.class);
                    }

                });

    }

    public void reloadChat() {
        reloadMessages();
    }

    public void sendItemWithoutRetry(SendMessageItem item) {
        ChatActivity.this.sendMessage(item, false);
    }

    public String getMarkBlocksText() {
        return MentionHelper.toText(markBlocks);
    }

    public void sendText(String content) {
        this.sendTextMessage(content, null, false, null);
    }

    @Override
    public void showRecItem(RecMessageItem item) {
        setMultiSelectMode(item, false);
    }

    public void showMenu(XtMenu xtMenu, RecMessageItem recMessageItem, int menuIndex, Group
            group) {
        openMenuWeb(ChatActivity.this, xtMenu, recMessageItem, menuIndex, group, personDetail);
    }

    @Override
    public Map<String, String> getMentionMap() {
        return displayNameMap;
    }

    public void clearCallbacks() {
        callbackReferences.clear();
    }

    public void queryParticipant(String params) {
        ChatActivity.this.getRequestClient().query(params, result -> ChatActivity.this.showIfNotFlag(result));
    }

    public void showAddScheduleResult(AddScheduleRequest.Result scheduleResult) {
        showActionTip(getString(R.string.add_schedule_success), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(scheduleResult.url);
                String appid = uri.getQueryParameter("appid");
                String urlparam = uri.getQueryParameter("urlparam");
                LightAppUIHelper.goToAppUrl(ChatActivity.this, appid, urlparam);
            }

        });
    }

    public void sendRecItem(RecMessageItem body) {
        audioHelper.send(body, this, this.groupId);
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void postDelayedUpdate() {
        // Message 5 after 300 ms resets the fetching indicator.
        handler.sendEmptyMessageDelayed(5, 300L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRuleChangeEvent(ConcernRuleChangeEvent event) {
        refreshConcern();
    }

    @Override
    public void sendMessageItem(SendMessageItem item) {
        sendItemWithoutRetry(item);
    }

    public boolean canRelayOrShare(RecMessageItem item) {
        return RelayRule.ifCanRelayOrShare(personDetail, item);
    }

    public boolean isChatNormal() {
        return group != null && group.isChatNormal();
    }

    public void removeRecItem(RecMessageItem item) {
        audioHelper.remove(item);
    }

    public void openCamera() {
        // The photo is taken to a new file with request 2.
        requestCameraPermission(new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                ChatActivity.this.cameraFilePath = FileNameUtils.newFileName(null);
                Cache.setLastPhotoName(ChatActivity.this.cameraFilePath);
                String path = AppFilePaths.getCameraDir() + ChatActivity.this.cameraFilePath;
                CameraUtils.takePicture(ChatActivity.this, 2, new File(path), true, 0);
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {
            }
        });
    }

    @Override
    public void setPopupWindow(PopupWindow window) {
        this.menuPopup = window;
    }
    private boolean stateFlag = false;
    private ViewGroup contentLayout;

    /** The message list, showing whether a page is being fetched. */
    ChatAdapterWrapper messageListView;
    /**
     * Field initializers run in declaration order, and both listeners are declared above, so these
     * names hold the same listener objects rather than null.
     */
    private View.OnClickListener toolbarClickListener = onClickListener;
    private View.OnClickListener relocateClickListener = profileClickListener;

    private void initFromExtras(Bundle extras) {
        restoreArguments(extras);
    }

    /**
     * The session is read from the local store, or from the server when it is not stored yet, off
     * the UI thread; the chat is set up once it is there.
     */
    private void loadChatData(Bundle savedState) {
        loadDataAsync(savedState);
    }

    private void initChatViews() {
        initBottomViews();
    }

    private void initWindow() {
        // The window resizes for the keyboard, which the inset listener tracks.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Fills what the group carries before the list is built: the name to show and, for a one-to-one
     * chat, the person on the other side.
     */
    private void initData() {
        // A missing name comes from the group before the person is resolved.
        if (group != null && TextUtils.isEmpty(groupName)) {
            groupName = group.groupName;
        }
        ensurePersonTarget();
        checkExtFriend(personId);
    }

    private void applyGroupInfo(Group group) {
        if (group != null) {
            groupName = group.groupName;
        }
        refreshTopTitle(group, personDetail, profileClickListener);
    }

    private void refreshInputArea() {
        updateBottomBar();
        refreshHeader(group);
    }

    private void setupViews() {
        updateTitleBar();
        requestUnreadBadge();
    }

    private void setupListeners() {
        chatViewModel.getBannedLiveData().observe(this, banned -> {
            if (group != null) {
                updateBannedState();
            }
        });
    }

    private void markGroupRead() {
        // Runs on a worker: saves the last read id and zeroes the unread count.
        saveLastReadMsgId();
        createDataHelper().updateUnreadCount(groupId, 0);
    }

    private void setFirstParticipant(String participantId) {
        personId = participantId;
        checkExtFriend(participantId);
    }

    private boolean isChatDisabled(Group group) {
        return isChatBottomDisabled(group);
    }

    /**
     * Returns canShowChatBottom, whatever the name suggests.
     */
    private boolean isChatUnavailable(Group group) {
        return canShowChatBottom(group);
    }

    private void toggleImportant() {
        toggleImportantMode();
    }

    private void sendImage(String path, boolean sendOriginImg, String msgId) {
        sendImageMessage(path, sendOriginImg, msgId);
    }

    private void sendPictureWithId(String path, boolean sendOriginImg, String msgId) {
        sendImageMessage(path, sendOriginImg, msgId);
    }

    private void sendPictureFile(String path, boolean isReSend) {
        sendFileMessage(path, isReSend);
    }

    private void sendImageFile(String path, boolean sendOriginImg) {
        sendImageByFilePath(path, sendOriginImg);
    }

    private void sendFileByPath(Activity activity, String path) {
        sendFileMessage(path, false);
    }

    private void sendFileUri(Uri uri, boolean isReSend) {
        String path = UriUtils.getFilePath(this, uri, "file");
        if (!TextUtils.isEmpty(path)) {
            sendFileMessage(path, isReSend);
        }
    }

    private void uploadLocalFile(String path, boolean isAddChatUI, String msgId) {
        // A given message id marks the file as a resend.
        sendFileMessage(path, !TextUtils.isEmpty(msgId));
    }

    private void updateTimerText(String text, int second) {
        updateRecordingView(text, second);
    }

    private void handleMediaResult(Intent data) {
        handleImageResult(data);
    }

    private void deleteMessage(RecMessageItem item) {
        deleteMessageItem(item);
    }

    private void deleteMessage(RecMessageItem item, boolean localOnly) {
        deleteMessageItem(item);
    }

    private void updateHeader(Group group, PersonDetail personDetail, View.OnClickListener listener) {
        refreshTopTitle(group, personDetail, listener);
    }

    private void bindTitleBar(Group group, PersonDetail personDetail, View.OnClickListener listener) {
        refreshTopTitle(group, personDetail, listener);
    }

    private void setupTitleBar(Group group, PersonDetail personDetail, View.OnClickListener listener) {
        refreshTopTitle(group, personDetail, listener);
    }

    private void showPersonDetail(Group group, PersonDetail personDetail, View.OnClickListener listener) {
        refreshTopTitle(group, personDetail, listener);
    }

    private void updateTitleBar(Group group, PersonDetail personDetail, View.OnClickListener listener) {
        refreshTopTitle(group, personDetail, listener);
    }

    private void refreshGroupState(Group group) {
        refreshHeader(group);
    }

    private void refreshGroupUi(Group group) {
        refreshHeader(group);
    }

    private void refreshGroupInfo() {
        refreshHeader(group);
    }

    private void refreshChatState() {
        refreshHeader(group);
    }

    private void onParticipantsLoaded() {
        if (chatAdapter != null) {
            chatAdapter.refreshPersons();
        }
    }

    private void refreshConcern() {
        if (chatAdapter != null) {
            chatAdapter.refresh();
        }
    }

    /**
     * The messages that came in since the last read one; the unread tip offers them.
     */
    public void setMessageList(List<RecMessageItem> list) {
        onMessagesLoaded(list);
    }

    private void refreshMessageList() {
        updateUnreadHint();
    }

    private Unit afterHighlight(Boolean result) {
        return onMarkBlocksRefreshed(result);
    }

    private void highlightAtMentions() {
        highlightMarkBlocks();
    }

    private boolean isKeyboardShown() {
        return isSoftKeyboardShowing();
    }

    private void runDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    private void onSendButtonClick(View view) {
        onCancelClick(view);
    }

    public void removeTracelessMessage(RecMessageItem item) {
        removeRecItem(item);
    }

    private void takePhoto() {
        openCamera();
    }

    private void forwardMessages() {
        ActivityLauncher.forwardEach(this, chatAdapter.getSelectedMessages(), 0, group);
        if (bottomBar.getVisibility() == View.VISIBLE) {
            toggleBottomPanel(null);
        }
    }

    /**
     * Shows the message in the list: from the loaded page, the local store or the server.
     */
    private void jumpToMessage(String msgId) {
        if (chatAdapter != null && !TextUtils.isEmpty(msgId)) {
            chatAdapter.jumpTo(msgId);
        }
    }

    private void scrollToMessage(String msgId) {
        jumpToMessage(msgId);
    }

    /**
     * Scrolls once the list holds the page being fetched: to the jump target when there is one,
     * else to the newest message.
     */
    public void scheduleScroll() {
        if (chatAdapter != null) {
            chatAdapter.scrollAfterLoad();
        }
    }

    private void sendItem(SendMessageItem item, boolean isResend) {
        sendWithSender(item);
    }

    private void persistSendItem(SendMessageItem item) {
        // Stores the item before the plain-text fallback sends it.
        CacheMsgManager.cacheBeforeSend(item);
    }

    private void sendMessageWithMark(String draft, List<MarkBlock> blocks, String replyMsgId,
                                     RecMessageItem replyMsg, int selection) {
        // The reply is restored only when there is a reply id.
        applyDraft(draft, blocks, !TextUtils.isEmpty(replyMsgId), replyMsg, selection);
    }

    private void sendReplyText(String content, List blocks, boolean clearInput, RecMessageItem item, int index) {
        sendTextMessage(content, blocks, clearInput, item == null ? null : ReplyConverter.fromRecMessage(item));
    }

    private void showActionTip(String tip, View.OnClickListener listener) {
        showBottomTag(tip, listener);
    }

    private void clearReplyQuote() {
        chatViewModel.setReplyMessage(null);
    }

    private boolean dismissInputPanel() {
        // Closes the keyboard and reports whether it was up.
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideSoftInput(this);
            return true;
        }
        return false;
    }

    private void hideInputPanels() {
        ActivityUtils.hideSoftInput(this);
        consumeBackForInputFunc();
    }

    private void resetInputState() {
        clearInput();
    }

    private void setBottomBoxShown(boolean shown) {
        bottomBox.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void setBottomVisible(boolean visible) {
        findViewById(R.id.xt_chat_ll_bottom).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void checkAndSend() {
        onSendClicked();
    }

    /**
     * The list got the first page of the chat from the server.
     */
    public void onInitFetchDone() {
        onFetchDone();
    }

    /**
     * A photo the system camera took, shrunk: it is sent.
     */
    public void sendCapturedImage(String path) {
        sendImageFile(path, false);
    }

    /**
     * The assistant greets the user: its words show over the input, a tap opens its page.
     */
    private void showXiaoluoGreeting(String name, String content, final String url) {
        showBottomTag(name + "：" + content, v -> {
            if (!TextUtils.isEmpty(url)) {
                LightAppUIHelper.goToUrl(ChatActivity.this, url);
            }
        });
    }

    private void showMessageToast() {
        showNotice();
    }

    private boolean isSelectMode() {
        return Boolean.TRUE.equals(chatViewModel.getMultiSelectState().getValue());
    }

    /**
     * After the one-time tip the input takes the keyboard.
     */
    private void continueAfterTip() {
        setInputMode(0);
    }

    private ParticipantClient getRequestClient() {
        return new ParticipantClient(groupId);
    }

    private XTMessageDataHelper getMessageDataHelper() {
        return createDataHelper();
    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive and are dropped after it
     * is collected.
     */
    private static class ChatHandler extends Handler {

        private final WeakReference<ChatActivity> activityRef;

        ChatHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            final ChatActivity activity = activityRef.get();
            switch (msg.what) {
                case 5:
                    // 5 and 6 set the fetching mode to 0 or 8, with the external flag.
                    activity.messageListView.setFetchingMode(0, activity.group != null && activity.group.isExtGroup());
                    break;
                case 6:
                    activity.messageListView.setFetchingMode(8, activity.group != null && activity.group.isExtGroup());
                    break;
                case 10001:
                    activity.chatAdapter.setLoadingState(LoadingHeader.State.Loading);
                    break;
                case 19:
                    activity.chatAdapter.refreshMembers();
                    break;
                case 20:
                    activity.showMessageToast();
                    break;
                case 2:
                    // Shrinks the image to 100x100 at quality 60, shows it with its path as tag,
                    // and deletes the temporary file.
                    String quickImagePath = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(quickImagePath));
                    File file = null;
                    InputStream is = null;
                    try {
                        file = AppUtils.getAppContext().getFileStreamPath("image");
                        ImageUitls.compressToFile(activity, uri, file, 100, 100, 60, false);
                        if (!file.exists()) {
                            Logger.warn("SHOW_QUICK_IMAGE", "file no exists");
                            return;
                        }
                        is = new java.io.FileInputStream(file);
                        Bitmap imageBitMap = BitmapFactory.decodeStream(is);
                        ImageView imageView = activity.findViewById(R.id.quick_imageView);
                        imageView.setImageBitmap(imageBitMap);
                        imageView.setTag(quickImagePath);
                        imageView.setOnClickListener(activity.quickImageClickListener);
                        View v = activity.findViewById(R.id.quick_image_layout);
                        v.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_in_from_buttom);
                        v.startAnimation(animation);

                    } catch (Exception e) {
                        Logger.error("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        IOUtils.closeQuietly(is);
                        if (file != null) {
                            file.delete();
                        }
                    }

                    break;
                case 3:
                    // Slides the quick image out and hides it.
                    final View layout = activity.findViewById(R.id.quick_image_layout);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layout.startAnimation(animation);

                default:
                    break;
            }
        }
    }

    /**
     * Holds the activity weakly and skips callbacks after it has finished.
     */
    private static class ChatLoadCallback implements FetchMsgManager.FetchListener {
        WeakReference<ChatActivity> activityRef;

        public ChatLoadCallback(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(int fetchId, String msg, int errorType) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            ChatActivity activity = activityRef.get();

            // This fetch id with error type 102 resets the group's data and reopens the chat.
            if (fetchId == 1401004 && errorType == 102) {
                ResUtil.resetGroupData(activity.groupId);
                Intent forceIntent = new Intent(activity.getIntent());
                forceIntent.setClass(activity, ChatActivity.class);
                forceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(forceIntent);
                activity.overridePendingTransition(0, 0);
                return;
            }


            // The fetching indicator stops; error types 101 and 102 refresh the header.
            activity.handler.removeMessages(5);
            if (activity.messageListView.isFetching()) {
                activity.handler.sendEmptyMessageDelayed(6, 300);
            }
            if (errorType == 101
                    || errorType == 102) {
                activity.onChatVisibilityChanged(false);
            }
            if ("_android_local_no_exist".equals(msg)) {
                if (errorType == 301) {
                    ToastUtils.showToastRes(activity, R.string.message_does_not_exist);
                }
            } else if (!TextUtils.isEmpty(msg)) {
                if (fetchId != 1401004) {
                    ToastUtils.showToastMessage(activity, msg);
                }
            }
            activity.chatAdapter.loadingFlag.set(false);
        }

        @Override
        public void onSuccess(@NonNull List<RecMessageItem> items, String msgId, int fetchDirection, boolean loadedLocalData, int loadType) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            ChatActivity activity = activityRef.get();

            // Server results stop the fetching indicator; all results are appended.
            if (!loadedLocalData) {
                activity.handler.removeMessages(5);
                if (activity.messageListView.isFetching()) {
                    activity.handler.sendEmptyMessageDelayed(6, 300);
                }
            }
            activity.chatAdapter.appendMessages(items, msgId, fetchDirection, loadedLocalData, loadType);
        }
    }

    private View.OnClickListener quickImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the quick image at once and opens it with request 104, which sends the picked
            // media.
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
            String imagePath = (String) v.getTag();
            IntentRouter.openImage(ChatActivity.this, imagePath, 104);
        }
    };
}
