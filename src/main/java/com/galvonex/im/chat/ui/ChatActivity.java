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

import msg.MsgHost;
import msg.MsgItemView;
import msg.MsgListener;

import com.didi.drouter.annotation.Router;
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
import com.galvonex.im.ChatListener;
import com.galvonex.im.InputHelper;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MsgCallback;
import com.galvonex.im.MultiForwardModeDialog;
import com.galvonex.im.chat.mult.MultiSelectHelper;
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
import adapter.ChatAdapter;
import call.CallContextView;
import event.GroupChangeEvent;
import input.ChatViewModel;
import app.util.SendButtonAnimator;
import app.message.FetchMsgManager;
import logging.Logger;
import menu.ChatMenuManager;
import page.PageView;
import panel.ChatPanel;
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

import share.ShareLinkInfo;

import summary.NetResult;
import summary.SummaryHelper;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements PageView, CallContextView, InputHelper.Callback, MsgCallback, ChatListener,
        MsgHost, MsgListener {
    private List<PersonDetail> participants;
    Map<String, PersonDetail> participantMap = new HashMap<>();

    public PersonDetail personDetail;
    ShareLinkInfo audioHelper;
    String atNames;
    TextView titleHint;
    public int listPosition;
    public String publicId;
    public String personId;

    private static final String TAG = ChatActivity.class.getSimpleName();
    private ViewGroup fullScreenLayout;
    private ViewGroup rootGroup;
    private FrameLayout decorFrame;
    private FrameLayout contentContainer;

    private View footerView;
    private FrameLayout actionBarContainer;
    private TextView titleView;
    private ImageView backgroundImage;
    private FrameLayout bannerFrame;
    private FrameLayout emptyViewContainer;
    private FrameLayout extraFrame;
    private RelativeLayout headerLayout;
    private ImageView leftIcon, rightIcon;
    String groupName;
    private String displayName;
    private String chatTitle;

    public String groupId;
    private String sessionId;

    private RelativeLayout bottomTagLayout;
    private RelativeLayout bottomBox;
    private String draftText;
    private List<MarkBlock> markBlocks;

    private FrameLayout secondaryPanel;
    private LinearLayout bottomBar;


    private LinearLayout normalBottomBar;

    private ImageButton inputSwitchMenu;
    private Button sendButton;
    private TextView unreadView;
    private TextView atMeView;

    private InputFuncEventHandler eventListener = new InputFuncEventHandler();


    private InputHelper.InputWatcher inputTextWatcher;


    public Group group;
    public String firstMsgId;

    public String toUserId;

    private boolean inputSuppressed;
    private ArrayList<Object> pendingItems;
    private String jumpUpMsgId;
    private String jumpUpMsgTime;
    private String pendingText;

    private FetchMsgManager chatLoader;
    private SendButtonAnimator chatPresenter;
    public List<RecMessageItem> messageItems;
    private NetResult extraPanelHolder;

    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);

    private boolean initialized = false;

    private boolean firstLoad = true;
    private int minKeyboardHeightPx;
    public List<RecMessageItem> cachedMessages = null;
    public int unreadCount = 0;
    private boolean hasPendingText = false;
    private Uri pendingUri;
    private boolean hasXiaoluo;
    private StringBuilder textBuffer;

    Map<String, String> paramMap;
    List<XtMenu> menus;
    private ObjectAnimator bottomAnimator;
    private VoiceManager voiceManager;
    private ChatMenuManager menuManager;
    public ChatPanel chatPanel;
    public ChatAdapter chatAdapter;


    private boolean importantMode = false;


    private SendMessageItem pendingSendItem;

    public boolean initFetchDone = false;

    private LinearLayout bottomBar2;

    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMsgs;


    public ArrayList<String> newMsgDividerIds = new ArrayList<>();


    private String lastAtMsgId;
    private String lastAtMsgTime;
    private boolean hasAtMe;
    private DialogBottom bottomDialog;

    private int statusBarHeight;
    private boolean bottomHidden = false;
    private TextView newMsgView;
    private ActionPopup actionPopup;

    /**
     * Item views are held weakly, so this cache does not keep them alive.
     */
    private final Map<String, WeakReference<MsgItemView>> cachedReferences = new HashMap<>();
    private GroupChangeEvent pendingGroupChangeEvent;
    public ChatViewModel chatViewModel = new ChatViewModel();
    private boolean pendingRefresh;

    private void updateBannedState() {
        // Input is locked only when the group is banned and the current user is not its manager.
        // The draft is cleared and saved empty before the field is disabled, so the previous draft
        // is overwritten.
        if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
            setInputMode(3);

            // Requires handler to be assigned by now, because the field starts null.
            handler.postDelayed(this::hideKeyboard, 200);
            inputEdit.setText("");
            saveDraft();
            inputEdit.setFocusable(false);
            findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);
            inputEdit.setEnabled(false);
        } else {
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            // setFocusable(false) in the banned branch also clears focusable-in-touch-mode, so
            // both flags must be restored here or the field cannot take focus on touch again.
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.setFocusable(true);
            inputEdit.setEnabled(true);
        }
    }

    public EditText inputEdit;

    private void focusInput() {
        inputEdit.requestFocus();
        // The keyboard is shown immediately if it is already visible, and otherwise after 100 ms.
        runDelayed(() -> showSoftInput2(), isKeyboardShown() ? 0 : 100);
    }

    private void resetBottomBox() {
        // Acts only in important mode. It restores the normal background and clears the hint.
        if (importantMode) {
            importantMode = false;
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            chatPresenter.setHintText("");
        }
    }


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
                        // An unparsable body is routed to onFail(null), so errorRunnable runs just
                        // as it would on a network failure.
                        if (localObject == null) {
                            onFail(null);
                            return;
                        }
                        // Missing fields come back from optString as empty strings, so a page
                        // without metadata still becomes a link message.
                        String title = localObject.optString("title");
                        String content2 = localObject.optString("description");
                        String thumbUrl = localObject.optString("image");
                        // Type 7 is the link card. The item is mutated in place before
                        // successRunnable runs, so the callback sees the filled title and param.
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

                        // Both callbacks are optional and may be null.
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
        // A null group counts as disabled.
        if (group == null) {
            return true;
        }
        if (group.isUnableChatBottom()) {
            return true;
        }
        // For groupType 1 the personDetail field is always reassigned here, even when the method
        // returns false. The chat is disabled only for a non-external chat whose person has a
        // non-empty name and is not activated.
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

    private void cancelAdapterAction() {
        if (chatAdapter != null) {
            ActionHelper actionHelper = chatAdapter.actionHelper;
            if (actionHelper != null) {
                actionHelper.cancel();
            }
        }
    }


    private AtomicBoolean isRecording = new AtomicBoolean(false);


    private boolean replyMode = false;

    public int chatType = -1;
    private String lastMsgId = null;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Any pending adapter action is cancelled on every click, before the button is
            // dispatched.
            cancelAdapterAction();

            // This is a copy of the selection taken at click time, so later selection changes do
            // not alter what is forwarded, merged or summarised. It stays null when there is no
            // adapter or no selection.
            ArrayList<RecMessageItem> items = null;
            if (chatAdapter != null && chatAdapter.getSelectedMessages() != null) {
                items = new ArrayList<>(chatAdapter.getSelectedMessages());
            }
            switch (view.getId()) {
                case R.id.chat_bottom_btn_send:
                    onSendClicked();
                    break;
                case R.id.chat_bottom_btn_mode:
                    if (menuPopup2 != null && menuPopup2.isShowing()) menuPopup2.dismiss();
                    ActivityUtils.hideSoftInput(ChatActivity.this);

                    // Toggles between input modes 2 and 3. The open submenu and the soft keyboard
                    // are closed first.
                    if (chatViewModel.getInputMode() == 2) {
                        setInputMode(3);

                    } else {
                        setInputMode(2);

                    }

                    break;
                case R.id.forward_msg:
                    if (items == null) {
                        return;
                    }
                    // A single selected message goes through mergeMessages, and more than one goes
                    // to forwardMessages.
                    if (items.size() == 1) {
                        mergeMessages(items);
                    } else {
                        forwardMessages();
                    }
                    break;
                case R.id.merge_msg:
                    if (items == null) {
                        return;
                    }
                    // More than one message opens the mode dialog, which receives the snapshot
                    // under "msgs" and the group under "group".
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
                case R.id.collection_msg: {
                    if (chatAdapter == null || chatAdapter.getCheckedMessages() == null) {
                        return;
                    }
                    final boolean hasMergedMsg = chatAdapter.hasMergedMessage();
                    // The checked messages are copied before the dialog opens, so confirming
                    // collects the set that was checked at click time.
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


                                // The activity may have finished while the dialog was open.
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
                        // the snapshot taken at click.
                        @Override
                        public void onClick(View view) {
                            chatAdapter.removeMessages(chatAdapter.getSelectedMessages());
                            audioHelper.deleteMessages(chatAdapter.getSelectedMessages(), groupId, ChatActivity.this, publicId);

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

                case R.id.multi_sel_gen_summary: {
                    if (items == null) {
                        return;
                    }

                    final List<RecMessageItem> checkedMessageItems = items;

                    // Null entries are dropped before ids are taken. The callback closes the
                    // bottom panel.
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

        private void closeBottomPanel() {
            toggleBottomPanel(null);
        }
    };

    private long recordSeconds = 0;
    private Timer recordTimer = null;
    private TimerTask recordTimerTask = null;

    private AtomicBoolean cancelRecord = new AtomicBoolean(false);


    private Map<String, MenuPopup> menuPopupMap = new HashMap<String, MenuPopup>();


    public PopupWindow menuPopup;
    private MenuPopup menuPopup2;

    private String cameraFilePath = "";

    /**
     * Starts null and must be assigned before the click listeners or updateBannedState use it.
     */
    private Handler handler = null;


    private View.OnClickListener quickImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Removing message 3 first leaves at most one of it queued, even after rapid taps.
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);

            // The view tag holds the route string. Its result comes back with request code 104.
            String biz = (String) view.getTag();
            IntentRouter.startForResult(ChatActivity.this, biz, 104);

        }
    };

    private Boolean keyboardVisible = null;

    private AudioManager audioManager = null;


    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A close broadcast finishes only the chat whose groupId matches. It is ignored while
            // no group is loaded.
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
                String groupId = intent.getExtras().getString("groupId");
                if (group == null) {
                    return;
                }
                if (group.groupId.equals(groupId)) {
                    ChatActivity.this.finish();
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {
                // Share broadcasts close any open chat unless it is already finishing.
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


    private BroadcastReceiver translationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msgId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            RecMessageItem[] targetItem = new RecMessageItem[1];
            int index = chatAdapter.findMessage(msgId, targetItem);
            // Broadcasts for messages not in the adapter are dropped.
            if (targetItem[0] == null) return;

            int state = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
            String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
            String translationExtra = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
            // The state is always written, but empty translation texts keep the values already
            // held.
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

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.info(TAG, "beforeTextChanged: " + Thread.currentThread().getName());
            if (chatAdapter != null) cancelAdapterAction();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only when exactly one character was inserted and it is "@". Pasting "@abc"
            // reports count 4 and does not open the picker.
            if (count == 1 && s.toString().substring(start).startsWith("@")) {
                openAtMemberPicker(true);
            }

            // The send button is shown only while the field holds text.
            if (s.length() > 0) {
                chatPresenter.animateVisibility(true);
            } else {
                chatPresenter.animateVisibility(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Spans are reapplied after every edit.
            TextSpanUtils.applySpans(ChatActivity.this, s, null);
        }
    };


    private boolean isSingleRelay = false;


    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String personId = null;
            // In a single chat the id comes from the participant list only when it holds exactly
            // one id. Other chats use personDetail.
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

            // Empty ids and the user's own id open nothing.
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
        // A bare "@" is set as "@ " and the space is then deleted. With inputWatcher attached,
        // setText("@ ") reports start 0 and count 2, and the deletion reports count 0, so the
        // count == 1 check never opens the member picker. A plain setText("@") would report count
        // 1 and open it. The cursor ends at index 1, after the "@".
        if ("@".equals(str)) {
            String text = str + " ";
            editText.setText(text);
            editText.setSelection(text.length());
            editText.getText().replace(text.length() - 1, text.length(), "");
        } else {
            editText.setText(str);
            // A null string clears the field and leaves the selection alone.
            if (str != null) {
                editText.setSelection(str.length());
            }
        }
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            XtMenu xtMenu = (XtMenu) v.getTag();
            // Any non-"menu" item closes an open submenu before its own action runs.
            if (!"menu".equals(xtMenu.getType()) && menuPopup2 != null) {
                menuPopup2.dismiss();
            }
            if ("menu".equals(xtMenu.getType())) {
                MenuPopup menuPopup = menuPopupMap.get(xtMenu.getId());
                if (menuPopup == null) {
                    return;
                }
                // Tapping the menu whose submenu is already showing closes it instead of reopening
                // it.
                if (menuPopup2 != null && menuPopup2 == menuPopup && menuPopup2.isShowing()) {
                    menuPopup2.dismiss();
                    return;
                }
                if (menuPopup2 != null) {
                    menuPopup2.dismiss();
                }
                menuPopup2 = menuPopup;

                // Centres the submenu under the tapped button. For example, a button 200 wide and
                // content 120 wide give 100 - 60 = 40. Content wider than the button gives a
                // negative offset, which is clamped to 0 so the popup is left-aligned with the
                // button.
                int xOff = v.getWidth() / 2 - menuPopup2.getContentWidth() / 2;
                if (xOff < 0) {
                    xOff = 0;
                }
                menuPopup2.showAsDropDown(v, xOff, 5);

                // The touch setting changes after showAsDropDown, so update() is needed for it to
                // apply to the showing window.
                menuPopup2.setOutsideTouchable(false);
                menuPopup2.update();

            } else if ("app".equals(xtMenu.getType())) {
                handleMenuClick(xtMenu);
            } else if ("view".equals(xtMenu.getType())) {
                showMenu(xtMenu, null, 0, group);

                // The reported friend id falls back from toUserId to personDetail.id, and then to
                // an empty string.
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
                // While the action popup is showing, further "click" taps are ignored, so one tap
                // sends at most one event.
                if (actionPopup != null && actionPopup.isShowing()) {
                    return;
                }

                showActionPopup();
                SendMessageItem item = new SendMessageItem();
                item.groupId = groupId;
                item.toUserId = toUserId;
                // Type 9 carries a menu event. The param holds the menu key and the client time
                // formatted by ScreenUtils.
                item.msgType = 9;
                item.content = xtMenu.getName();

                String format = "{'eventKey':'menu','eventData':{'menuItem':'%s','clientTime':'%s'}}";
                item.param = String.format(format, xtMenu.getKey(),
                        ScreenUtils.getDateTimeFormat().format(new Date()));
                sendItemWithoutRetry(item);
            }
        }

    };

    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type reads as -1 and is ignored, as is any broadcast that arrives before
            // the adapter exists.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                // Type 1 marks the message sent (100, no error), type 2 updates its percent
                // (default 0), and type 0 marks it failed.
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
}
