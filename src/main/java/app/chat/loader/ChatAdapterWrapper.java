/*
 * Holds a chat's loaded messages in one list kept sorted by send time, shown by a RecyclerView
 * stacked from the end. Background loads run on ThreadPool runnables that query MsgCacheItem;
 * pages enter the list through merge, which replaces by msgId, appends new ones, re-sorts and
 * refreshes the oldest-time fields. jumpTo remembers a target that is not loaded yet, and
 * appendMessages or insertJumpMessages scroll to it once a page contains it. Multi-select keeps
 * its own list of message objects toggled by row taps. Every row binds through the single
 * MessageProvider, whose bubble handlers are built lazily and rebuilt when the group object
 * changes.
 */
package app.chat.loader;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.ItemProvider;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.dev.CloudHubDevSupport;
import com.galvonex.im.dev.DevXLogHelper;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.ui.view.LoadingHeader;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import action.ActionHelper;
import app.chat.bubble.LowVersionDialogHelper;
import app.chat.bubble.ShareData;
import app.chat.bubble.TracelessMessageHandler;
import app.chat.bubble.VideoHost;
import app.chat.bubble.VideoMessageHandler;
import app.chat.bubble.VoiceMessagePlayer;
import executor.ThreadPool;
import image.ImageLoader;
import summary.SummaryHelper;
import voiceplay.VoicePlayer;

/**
 * The message list of a chat screen: the loaded messages in send-time order, the RecyclerView that
 * shows them, the selection of the multi-select mode and the loading of pages from the local
 * cache (falling back to the server through the screen's FetchMsgManager).
 */
public class ChatAdapterWrapper {

    /**
     * The chat the list belongs to and the message to highlight.
     */
    public static class ChatState {
        /**
         * Taken in the constructor from groupId, else the group's id; later overwritten by
         * setSyncMsgId and setGroup, and read by the bubble handlers when they are built.
         */
        public String chatId;
        /**
         * A row whose msgId equals this gets the highlight background in bind.
         */
        public String highlightMsgId;
        /**
         * -1 means no highlighted position.
         */
        public int highlightIndex = -1;
    }

    /**
     * The voice message playing in this chat.
     */
    public static class AudioPlayer {
        /**
         * Every method delegates to the static VoicePlayer, so the playing state belongs to the
         * player, not to this list.
         */
        public boolean isPlaying() {
            return VoicePlayer.isPlaying();
        }

        public String getPlayingMsgId() {
            return VoicePlayer.getPlayingMsgId();
        }

        public void stop() {
            VoicePlayer.stop();
        }

        /**
         * Release only stops playback; nothing else is held per instance.
         */
        public void release() {
            VoicePlayer.stop();
        }
    }

    /**
     * Page size: queryLocalMessages keeps at most the newest 20 matches.
     */
    private static final int PAGE = 20;

    final Activity activity;
    final ChatState chatState = new ChatState();
    final MessageAdapter adapter;
    /**
     * Main-thread handler for the delayed highlight; release clears everything posted to it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    private final ChatActivity chat;
    /**
     * Maps item classes to view types; only RecMessageItem is registered, so every row binds
     * through MessageProvider.
     */
    private final ProviderRegistry registry = new ItemProviderRegistry();
    /**
     * Latest progress per msgId, written by updateSendState even for messages not in the list.
     */
    private final Map<String, Integer> sendProgress = new HashMap<>();
    /**
     * Selected message objects in tap order; membership uses RecMessageItem equality, and
     * getSelectedMessages returns them in list order.
     */
    private final List<RecMessageItem> selected = new ArrayList<>();
    /**
     * Sender names: nicknames take precedence over personNames in nameOf; both setters turn null
     * into an empty map.
     */
    private Map<String, String> personNames = new HashMap<>();
    private Map<String, String> nicknames = new HashMap<>();
    private Group group;
    private boolean multiSelect;
    /**
     * While false, row taps and long presses neither toggle selection nor open menus.
     */
    private boolean active = true;
    /**
     * Target of a jumpTo still waiting for its page; scrollTo clears it only once the message is
     * found.
     */
    private String pendingScrollMsgId;
    /**
     * Set by scrollAfterLoad; the next appendMessages scrolls and then clears it.
     */
    private boolean scrollPending;
    /**
     * Built by bubbles() on first use and rebuilt when the group object changes.
     */
    private Bubbles bubbles;

    /** The loaded messages, oldest first; items is the same list. */
    public final List<RecMessageItem> messages = new ArrayList<>();
    public final List<RecMessageItem> items = messages;
    /** Messages waiting to be shown, kept after the loaded ones. */
    public final List<RecMessageItem> pendingMessages = new ArrayList<>();
    public final AudioPlayer audioPlayer = new AudioPlayer();
    public final AudioPlayer voicePlayer = audioPlayer;
    public final RecyclerView recyclerView;
    /** The list itself; its bottom padding keeps the last row above the input area. */
    public final ViewGroup footerView;
    /**
     * True while an older page loads; setLoadingState and setFetchingMode set it, and any page
     * reaching appendMessages clears it.
     */
    public final AtomicBoolean loadingFlag = new AtomicBoolean(false);
    public final ActionHelper actionHelper = new ActionHelper();
    /** Send time of the oldest loaded message; the other names hold the same value. */
    public String oldestLoadedTime;
    public String oldestShownTime;
    public String earliestMsgTime;
    public String earliestTime;
    /** Send time of the topmost visible message. */
    public String topMsgTime;

    public ChatAdapterWrapper(ChatActivity activity, String groupId, String publicId, String toUserId,
                              PersonDetail personDetail, Group group, boolean isCreate, String lastMsgId) {
        this.activity = activity;
        this.chat = activity;
        this.group = group;
        // A non-empty groupId wins; otherwise the group's id, or null when there is no group
        // either.
        chatState.chatId = !TextUtils.isEmpty(groupId) ? groupId : (group != null ? group.groupId : null);
        registry.register(RecMessageItem.class, new MessageProvider());
        adapter = new MessageAdapter();
        recyclerView = activity.findViewById(R.id.recyclerView);
        footerView = recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Stacking from the end keeps a short chat against the bottom, next to the input, and the
        // newest message in view.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // topMsgTime follows the topmost visible row; a -1 or stale position leaves it
                // null.
                int first = getFirstVisiblePos();
                topMsgTime = first >= 0 && first < messages.size() ? messages.get(first).sendTime : null;
                // Only vertical movement tells the screen its visible window changed.
                if (dy != 0) {
                    chat.onMsgVisibleWindowChange();
                }
            }
        });
    }

    // ---- loading

    /**
     * The cached messages of the chat up to lastMsgTime (all when null), at most one page, oldest
     * first. Runs off the UI thread.
     */
    public List<RecMessageItem> queryLocalMessages(String groupId, String lastMsgTime) {
        // A chat without id has nothing cached, so an empty list comes back.
        if (TextUtils.isEmpty(groupId)) {
            return new ArrayList<>();
        }
        List<RecMessageItem> all = MsgCacheItem.listByGroupId(groupId);
        List<RecMessageItem> upTo = new ArrayList<>();
        for (RecMessageItem item : all) {
            // Messages without sendTime are always kept; times compare as strings, so the order is
            // lexicographic.
            if (TextUtils.isEmpty(lastMsgTime) || item.sendTime == null || item.sendTime.compareTo(lastMsgTime) <= 0) {
                upTo.add(item);
            }
        }
        // Takes the last PAGE entries in cache order: 35 matches keep indexes 15 to 34, fewer than
        // 20 keep all. The copy detaches the result from upTo.
        return new ArrayList<>(upTo.subList(Math.max(0, upTo.size() - PAGE), upTo.size()));
    }

    /**
     * The cached messages next to msgId: mode 0 the page before it, mode 1 up to count messages
     * after it. Null when msgId is not cached, which sends the request to the server.
     */
    List<RecMessageItem> queryMessages(String chatId, String msgId, int count, int mode) {
        RecMessageItem anchor = MsgCacheItem.loadMsg(chatId, msgId);
        // An anchor without sendTime cannot be ordered against, so it is treated like an uncached
        // message.
        if (anchor == null || TextUtils.isEmpty(anchor.sendTime)) {
            return null;
        }
        List<RecMessageItem> all = MsgCacheItem.listByGroupId(chatId);
        List<RecMessageItem> found = new ArrayList<>();
        for (RecMessageItem item : all) {
            // A message with no sendTime counts as older than the anchor: mode 0 includes it, mode
            // 1 skips it.
            int order = item.sendTime == null ? -1 : item.sendTime.compareTo(anchor.sendTime);
            // Mode 0 wants strictly older, any other mode strictly newer; messages at exactly the
            // anchor's time are left out either way.
            if (mode == 0 ? order < 0 : order > 0) {
                found.add(item);
            }
        }
        if (mode == 0) {
            // The count messages closest before the anchor: 50 older with count 20 gives indexes
            // 30 to 49.
            return new ArrayList<>(found.subList(Math.max(0, found.size() - count), found.size()));
        }
        // Any mode but 0 takes the first count after the anchor, all of them when fewer exist.
        return new ArrayList<>(found.subList(0, Math.min(count, found.size())));
    }

    /**
     * Loads cached messages next to msgId in the background (see queryMessages); mode 0 adds them
     * to the list, mode 1 hands them to the screen as the unread messages.
     */
    public void loadMessages(String msgId, int count, int mode) {
        // An empty id or a count of zero or less starts no background work.
        if (TextUtils.isEmpty(msgId) || count <= 0) {
            return;
        }
        ThreadPool.getExecutor().execute(new LoadHistoryRunnable(this, msgId, count, mode));
    }

    /**
     * Adds messages from the cache or the server, replacing those already loaded.
     */
    void applyMessages(List<RecMessageItem> list) {
        // Redraws without scrolling, so the user's position stays where it was.
        merge(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a page around msgId that came from the cache, then the message itself.
     */
    void insertJumpMessages(String msgId, List<RecMessageItem> list) {
        // Cleared first so the jump page is not mixed with pages from the old position.
        messages.clear();
        merge(list);
        adapter.notifyDataSetChanged();
        // When msgId is not in the page, scrollTo does nothing and pendingScrollMsgId stays set.
        scrollTo(msgId);
    }

    /**
     * Shows msgId: scrolls to it when loaded, else loads the page around it from the cache or
     * the server.
     */
    public void jumpTo(String msgId) {
        int index = indexOf(msgId);
        if (index >= 0) {
            scrollTo(msgId);
            return;
        }
        // Remembered so that appendMessages scrolls to it once a server page brings it.
        pendingScrollMsgId = msgId;
        ThreadPool.getExecutor().execute(new LoadJumpMessagesRunnable(this, msgId));
    }

    /**
     * The screen was opened on a message: the list starts at it.
     */
    public void setChatTitle(String msgId) {
        jumpTo(msgId);
    }

    public void setMessages(List<RecMessageItem> list) {
        // Replaces the whole list, then shows the newest message.
        messages.clear();
        merge(list);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * A page from the server (flag and bizType as FetchMsgManager gave them): merged into the
     * list; the first pages end the screen's initial fetch.
     */
    public void appendMessages(List<RecMessageItem> list, String flag, int bizType, boolean fetchMiddleError, int headState) {
        int lastIndexBefore = messages.size() - 1;
        // Measured before the merge: an empty list or a visible last row counts as at the bottom,
        // e.g. 30 messages with last visible position 29.
        boolean atBottom = lastIndexBefore < 0 || getLastVisiblePos() >= lastIndexBefore;
        int before = messages.size();
        merge(list);
        adapter.notifyDataSetChanged();
        // Any arriving page ends the loading state, whatever it contains.
        loadingFlag.set(false);
        // Only new msgIds grow the list: a page of 20 with 5 already loaded adds 15.
        int added = messages.size() - before;
        // A waiting jump target takes precedence over scrolling to the bottom or showing the
        // new-message hint.
        if (!TextUtils.isEmpty(pendingScrollMsgId) && indexOf(pendingScrollMsgId) >= 0) {
            scrollTo(pendingScrollMsgId);
        } else if (atBottom || scrollPending || bizType == 101 || bizType == 102) {
            scrollToBottom();
        } else if (added > 0) {
            // The user is reading higher up, so the list stays put and the screen shows a count of
            // new messages instead.
            chat.updateNewMsgHint(added, false);
        }
        // Cleared even when the jump target took precedence.
        scrollPending = false;
        // Only these bizType values end the screen's initial fetch.
        if (bizType == 101 || bizType == 102 || bizType == 301 || bizType == 303 || bizType == 400) {
            chat.onInitFetchDone();
        }
    }

    /**
     * Scrolls once the page being fetched is in: to the jump target, else to the bottom.
     */
    public void scrollAfterLoad() {
        scrollPending = true;
    }

    private void merge(List<RecMessageItem> list) {
        // A null page is a no-op; null items inside a page are skipped.
        if (list == null) {
            return;
        }
        for (RecMessageItem item : list) {
            if (item == null) {
                continue;
            }
            // A known msgId replaces the old object in place, so a re-delivered message never
            // doubles; a null msgId never matches, so such items are always appended.
            int index = indexOf(item.msgId);
            if (index >= 0) {
                messages.set(index, item);
            } else {
                messages.add(item);
            }
        }
        // A null sendTime sorts as empty, before every timed message; Collections.sort is stable,
        // so equal times keep their earlier order.
        Collections.sort(messages, (a, b) -> {
            String x = a.sendTime == null ? "" : a.sendTime;
            String y = b.sendTime == null ? "" : b.sendTime;
            return x.compareTo(y);
        });
        // Run after every merge, since a page of older messages changes the head of the list.
        updateTimes();
    }

    private void updateTimes() {
        // All four oldest-time fields get the first item's time, or null for an empty list.
        String oldest = messages.isEmpty() ? null : messages.get(0).sendTime;
        oldestLoadedTime = oldest;
        oldestShownTime = oldest;
        earliestMsgTime = oldest;
        earliestTime = oldest;
    }

    // ---- single messages

    private int indexOf(String msgId) {
        // A null id matches nothing, even messages whose msgId is null.
        if (msgId == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (msgId.equals(messages.get(i).msgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The position of msgId, -1 when not loaded; out[0] gets the message or stays null.
     */
    public int findMessage(String msgId, RecMessageItem[] out) {
        int index = indexOf(msgId);
        // out may be null or empty; then only the index is returned.
        if (out != null && out.length > 0) {
            out[0] = index >= 0 ? messages.get(index) : null;
        }
        return index;
    }

    public int findItem(String msgId, RecMessageItem[] out) {
        return findMessage(msgId, out);
    }

    /**
     * As findMessage, trying the hinted position first.
     */
    public int findByMsgIdAndPosHint(String msgId, int posHint, RecMessageItem[] out) {
        // The hint is trusted only when in range and matching, which saves the linear scan; unlike
        // findMessage, out must hold at least one slot.
        if (posHint >= 0 && posHint < messages.size() && msgId != null && msgId.equals(messages.get(posHint).msgId)) {
            out[0] = messages.get(posHint);
            return posHint;
        }
        return findMessage(msgId, out);
    }

    public void appendToTail(RecMessageItem item, boolean notify) {
        // Unlike merge, there is no sort: a new item goes to the end whatever its sendTime.
        int index = indexOf(item.msgId);
        if (index >= 0) {
            messages.set(index, item);
        } else {
            messages.add(item);
        }
        updateTimes();
        if (notify) {
            adapter.notifyDataSetChanged();
        }
        // Scrolls to the bottom even when notify is false.
        scrollToBottom();
    }

    public void appendItem(RecMessageItem item, boolean notify) {
        appendToTail(item, notify);
    }

    public void replaceItem(RecMessageItem oldItem, RecMessageItem newItem) {
        // Looked up by equality first, then by the old item's msgId.
        int index = messages.indexOf(oldItem);
        if (index < 0) {
            index = indexOf(oldItem.msgId);
        }
        if (index >= 0) {
            messages.set(index, newItem);
            adapter.notifyItemChanged(index);
        } else {
            // Not loaded: added at the end instead, with a redraw and a scroll to the bottom.
            appendToTail(newItem, true);
        }
    }

    public void removeItem(RecMessageItem item) {
        int index = messages.indexOf(item);
        // Falls back to the msgId when the object itself is not in the list.
        if (index < 0 && item != null) {
            index = indexOf(item.msgId);
        }
        if (index >= 0) {
            messages.remove(index);
            // Dropped from the selection too, so getSelectedMessages cannot return a removed row.
            selected.remove(item);
            updateTimes();
            adapter.notifyDataSetChanged();
        }
    }

    public void removeMessage(RecMessageItem item) {
        removeItem(item);
    }

    public void removeMessages(List<RecMessageItem> list) {
        if (list == null) {
            return;
        }
        // Iterates over a copy, so the list passed may be one that removeItem changes, such as
        // messages itself.
        for (RecMessageItem item : new ArrayList<>(list)) {
            removeItem(item);
        }
    }

    public RecMessageItem getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public String getLastMsgId() {
        RecMessageItem last = getLastMessage();
        return last == null ? null : last.msgId;
    }

    /**
     * The newest message that came from the server (not one being sent from here).
     */
    public String getLastSyncMsgId() {
        // Walks from the newest end; with no syncFlag 1 message it falls back to the last id, null
        // on an empty list.
        for (int i = messages.size() - 1; i >= 0; i--) {
            RecMessageItem item = messages.get(i);
            if (item.syncFlag == 1 && !TextUtils.isEmpty(item.msgId)) {
                return item.msgId;
            }
        }
        return getLastMsgId();
    }

    /**
     * The chat got its group id (a first message in a new one-to-one chat).
     */
    public void setSyncMsgId(String groupId) {
        // An empty id leaves the current chatId in place.
        if (!TextUtils.isEmpty(groupId)) {
            chatState.chatId = groupId;
        }
    }

    public Date getCurrentDate() {
        return new Date();
    }

    public void updateSendState(int progress, boolean failed, String msgId) {
        RecMessageItem[] out = new RecMessageItem[1];
        int index = findMessage(msgId, out);
        // Progress is stored even when the message is not in the list.
        sendProgress.put(msgId, progress);
        if (out[0] != null) {
            if (failed) {
                // Status 5 is what the row shows as send failed; an update without failure never
                // resets it.
                out[0].status = 5;
            }
            adapter.notifyItemChanged(index);
        }
    }

    public void updateSendProgress(int percent, String msgId) {
        updateSendState(percent, false, msgId);
    }

    public void markAllRead() {
        for (RecMessageItem item : messages) {
            // Only status 0 moves to 1; sending (3) and failed (5) messages keep their state.
            if (item.status == 0) {
                item.status = 1;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the unread messages, given oldest first, into the list and scrolls to the first.
     */
    public void showUnread(List<RecMessageItem> unread) {
        if (unread == null || unread.isEmpty()) {
            return;
        }
        merge(unread);
        adapter.notifyDataSetChanged();
        // Scrolls to the first item given, which is the first unread only when the list is oldest
        // first.
        scrollTo(unread.get(0).msgId);
    }

    /**
     * Asks for a summary of the messages after msgId.
     */
    public void requestSummary(String msgId) {
        // When msgId is not loaded, from is -1 and every loaded message is asked for; when it is
        // the last message, nothing is requested.
        int from = indexOf(msgId);
        List<String> ids = new ArrayList<>();
        for (int i = from + 1; i < messages.size(); i++) {
            ids.add(messages.get(i).msgId);
        }
        if (!ids.isEmpty()) {
            SummaryHelper.INSTANCE.showSummary(activity, chatState.chatId, ids, null, null);
        }
    }

    // ---- selection

    public void setMultiSelect(boolean select, RecMessageItem msg) {
        multiSelect = select;
        // Every switch clears the selection; entering the mode with msg starts with that message
        // selected.
        selected.clear();
        if (select && msg != null) {
            selected.add(msg);
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * The selected messages in list order.
     */
    public List<RecMessageItem> getSelectedMessages() {
        List<RecMessageItem> list = new ArrayList<>();
        for (RecMessageItem item : messages) {
            // Output follows list order, not tap order; selected items no longer in messages are
            // left out.
            if (selected.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public List<RecMessageItem> getCheckedMessages() {
        return getSelectedMessages();
    }

    /**
     * A merged-forward message (type 16) is among the selection.
     */
    public boolean hasMergedMessage() {
        for (RecMessageItem item : selected) {
            if (item.msgType == 16) {
                return true;
            }
        }
        return false;
    }

    /**
     * A message that can't go into a merged forward is selected: a system or event message, or
     * one that was not sent.
     */
    public boolean hasUnmergeableSelection() {
        for (RecMessageItem item : selected) {
            // Types 0 and 9 are system and event messages; status 3 is still sending and 5 failed.
            if (item.msgType == 0 || item.msgType == 9 || item.status == 3 || item.status == 5) {
                return true;
            }
        }
        return false;
    }

    private void toggleSelected(RecMessageItem item) {
        // remove returns false when the item was absent, so one call both selects and deselects.
        if (!selected.remove(item)) {
            selected.add(item);
        }
    }

    // ---- display

    public void setGroup(Group group) {
        this.group = group;
        // Also moves chatState to the group's id; bubbles() rebuilds its handlers on next use
        // because the group object changed.
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            chatState.chatId = group.groupId;
        }
        adapter.notifyDataSetChanged();
    }

    public void setPersonNames(Map<String, String> names) {
        // The map is kept as given, not copied; rows pick up names on their next bind.
        personNames = names == null ? new HashMap<>() : names;
    }

    public void setNicknames(Map<String, String> names) {
        nicknames = names == null ? new HashMap<>() : names;
    }

    public void setLoadingState(LoadingHeader.State state) {
        // Only the Loading state sets the flag; every other state clears it.
        loadingFlag.set(state == LoadingHeader.State.Loading);
    }

    /**
     * Shows (View.VISIBLE) or hides (View.GONE) that an older page is being fetched.
     */
    public void setFetchingMode(int visibility, boolean extGroup) {
        // VISIBLE sets the flag, any other visibility clears it.
        loadingFlag.set(visibility == View.VISIBLE);
    }

    public boolean isFetching() {
        return loadingFlag.get();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void sendText(String text) {
        chat.sendText(text);
    }

    /**
     * All the refresh names below redraw the whole list.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void refreshList() {
        refresh();
    }

    public void notifyDataChanged() {
        refresh();
    }

    public void refreshPersons() {
        refresh();
    }

    public void refreshMembers() {
        refresh();
    }

    public void refreshUnread() {
        refresh();
    }

    public void refreshWorkStatus() {
        refresh();
    }

    public void notifyMessageChanged(int position) {
        // Positions outside the list are ignored instead of reaching the adapter.
        if (position >= 0 && position < messages.size()) {
            adapter.notifyItemChanged(position);
        }
    }

    public void notifyItemChanged(int position) {
        notifyMessageChanged(position);
    }

    public void notifyItemUpdated(int position) {
        notifyMessageChanged(position);
    }

    public void updateItem(int position) {
        notifyMessageChanged(position);
    }

    public void refreshItem(int position) {
        notifyMessageChanged(position);
    }

    public void onKeyboardShown() {
        // Keeps the newest message in view above the keyboard.
        scrollToBottom();
    }

    public void onPause() {
        // Stops a voice message that is playing when the screen pauses.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    public void release() {
        // Drops pending highlight posts so none runs on the list after the screen has gone.
        handler.removeCallbacksAndMessages(null);
    }

    public int getFirstVisiblePos() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // -1 when the layout manager is not linear or no row is visible.
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findFirstVisibleItemPosition() : -1;
    }

    public int getLastVisiblePos() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() : -1;
    }

    public void scrollToBottom() {
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
        // Clears the new-message hint even when the list is empty.
        chat.updateNewMsgHint(0, false);
    }

    private void scrollTo(String msgId) {
        int index = indexOf(msgId);
        if (index < 0) {
            return;
        }
        // Cleared only once the target is found, so a pending jump survives pages that lack it.
        pendingScrollMsgId = null;
        recyclerView.scrollToPosition(index);
        // Posted rather than run now, so the scroll is handled first; the highlight gets the id
        // and its index.
        handler.post(new ScheduleHighlightRunnable(this, msgId, 0, index, 300));
    }

    private String nameOf(RecMessageItem item) {
        String id = item.fromUserId;
        // Name order: nickname map, then personNames, then the message's own nickname, then the
        // raw id, then "".
        if (id != null && nicknames.containsKey(id)) {
            return nicknames.get(id);
        }
        if (id != null && personNames.containsKey(id)) {
            return personNames.get(id);
        }
        return TextUtils.isEmpty(item.nickname) ? (id == null ? "" : id) : item.nickname;
    }

    /**
     * A message row: who sent it, its text (the system text for system messages), the picture of
     * an image or video, a translation once there is one and, for the user's own messages, whether
     * it is still being sent or failed. A tap on the bubble acts on its kind (voice plays, image and
     * video open, a device-log request uploads, a kind this version can't show asks to upgrade), a
     * long press offers the message's actions and a tap on the avatar opens its sender.
     */
    private class MessageProvider implements ItemProvider {
        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_msg_item, parent, false);
        }

        @Override
        public void bind(View view, RecMessageItem item, int position) {
            TextView name = view.findViewById(R.id.im_msg_name);
            TextView content = view.findViewById(R.id.im_msg_content);
            TextView state = view.findViewById(R.id.im_msg_state);
            TextView translation = view.findViewById(R.id.im_msg_translation);
            ImageView image = view.findViewById(R.id.im_msg_image);
            CircleProgressView progress = view.findViewById(R.id.im_msg_progress);
            // With no current user, no message counts as the user's own.
            boolean mine = Me.get() != null && Me.get().isCurrentMe(item.fromUserId);
            // Type 0 rows show neither a sender name nor an avatar.
            name.setText(item.msgType == 0 ? "" : nameOf(item));
            view.findViewById(R.id.im_msg_avatar).setVisibility(item.msgType == 0 ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.im_msg_avatar).setOnClickListener(v -> chat.openUserInfoWithHeader(item.fromUserId, null));
            // A set fakeSystemMessageContent replaces the real content.
            content.setText(!TextUtils.isEmpty(item.fakeSystemMessageContent) ? item.fakeSystemMessageContent : item.content);
            content.setTag(item);
            // Rows are recycled, so every listener and clickable flag is reset; a row last bound
            // to a traceless or image message would keep its handlers otherwise.
            content.setOnTouchListener(null);
            content.setOnClickListener(null);
            content.setOnLongClickListener(null);
            content.setClickable(false);
            content.setLongClickable(false);
            image.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            // Types 8 and 4 carry a file payload; 4 always counts as an image in isImage.
            FileMsgEntity file = item.msgType == 8 || item.msgType == 4 ? new FileMsgEntity(item) : null;
            boolean video = file != null && isVideo(item);
            // Branch order matters: voice, traceless, picture, other file, unknown kind, then a
            // device-log request.
            if (item.msgType == 3) {
                content.setText(activity.getString(R.string.chat2_msg_voice, item.msgLen));
            } else if (item.msgType == 14) {
                content.setText(R.string.chat2_msg_traceless);
                // Each touch builds a fresh TracelessMsgEntity from the item for the traceless
                // handler.
                content.setOnTouchListener((v, event) -> bubbles().traceless.touchListener.onTouch(v, event, new TracelessMsgEntity(item)));
            } else if (file != null && (video || isImage(file))) {
                image.setVisibility(View.VISIBLE);
                // Images prefer the local path; videos always load the remote preview, keyed by
                // msgId for type 4 and by fileId otherwise, at W260 size.
                ImageLoader.display(activity, !TextUtils.isEmpty(item.localPath) && !video ? item.localPath
                        : YzjRemoteUrlAssembler.getDownloadUrl(item.msgType == 4 ? item.msgId : file.fileId,
                        YzjRemoteUrlAssembler.DownloadType.W260, "xuntong"), image, R.drawable.no_photo);
            } else if (file != null) {
                content.setText(activity.getString(R.string.chat2_msg_file, file.name));
            } else if (!KNOWN_KINDS.contains(item.msgType)) {
                // A kind not in KNOWN_KINDS shows the upgrade tip, and its tap opens the
                // low-version dialog.
                content.setText(R.string.tip_low_version);
            } else if (devSupportRequest(item) != null) {
                DevXLogHelper.INSTANCE.showRequestUploadView(content, item, devSupportRequest(item));
                // LinkMovementMethod makes clickable spans in the text respond to taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Shown only with translationState 2 and a non-empty translation.
            translation.setVisibility(item.translationState == 2 && !TextUtils.isEmpty(item.translation) ? View.VISIBLE : View.GONE);
            translation.setText(item.translation);
            // Picture messages take taps on the image, all others on the text.
            View bubble = file != null && (video || isImage(file)) ? image : content;
            bubble.setOnClickListener(v -> onBubbleClick(view, item, image, progress, position));
            // A long press on the bubble is always consumed; it opens the menu only outside
            // multi-select and while active.
            bubble.setOnLongClickListener(v -> {
                if (!multiSelect && active) {
                    chat.showMessageMenu(item);
                }
                return true;
            });
            // Status 5 shows the failed text, 3 the sending text; other states hide the line.
            if (item.status == 3 || item.status == 5) {
                state.setVisibility(View.VISIBLE);
                state.setText(item.status == 5 ? R.string.im_msg_send_failed : R.string.im_msg_sending);
            } else {
                state.setVisibility(View.GONE);
            }
            boolean highlighted = item.msgId != null && item.msgId.equals(chatState.highlightMsgId);
            // Selected or highlighted rows get a translucent blue; all others are reset to
            // transparent, which recycled rows need.
            view.setBackgroundColor(selected.contains(item) || highlighted ? 0x223CBAFF : Color.TRANSPARENT);
            ((android.widget.LinearLayout) view).setGravity(mine ? android.view.Gravity.END : android.view.Gravity.START);
        }

        private void onBubbleClick(View row, RecMessageItem item, ImageView image, CircleProgressView progress, int position) {
            // In multi-select a bubble tap goes to the row, whose listener toggles the selection.
            if (multiSelect) {
                row.performClick();
            } else if (item.msgType == 3) {
                // The voice player gets the row's content view for the tapped message.
                bubbles().voice.onClick(row.findViewById(R.id.im_msg_content));
            } else if ((item.msgType == 8 || item.msgType == 4) && isVideo(item)) {
                // The video handler gets this row's progress and image views, so the download
                // shows in place.
                bubbles().video.clickListener.onVideoClick(new VideoMsgEntity(item), progress, image, null, position);
            } else if (item.msgType == 8 || item.msgType == 4) {
                // Files that are neither image nor video do nothing on tap.
                if (isImage(new FileMsgEntity(item))) {
                    chat.previewImage(item, null);
                }
            } else if (!KNOWN_KINDS.contains(item.msgType)) {
                bubbles().lowVersion.lowVersionCallback.onLowVersion();
            }
        }
    }

    /** The kinds a row can show: system, text, voice, image, card, file, withdraw, traceless, merged. */
    private static final List<Integer> KNOWN_KINDS = java.util.Arrays.asList(0, 2, 3, 4, 6, 7, 8, 9, 10, 14, 15, 16);

    private static boolean isImage(FileMsgEntity file) {
        // An image is type 4, ftype 1 or a file with an image extension.
        return file.msgType == 4 || file.ftype == 1 || ImageUitls.isImageExt(file.ext);
    }

    private static boolean isVideo(RecMessageItem item) {
        try {
            // Missing or malformed paramJson counts as not a video.
            return !TextUtils.isEmpty(item.paramJson) && new JSONObject(item.paramJson).optBoolean("isVideo");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The device-log request a text message carries (param "devSupport" asking "uploadLog" with no
     * file yet), else null.
     */
    private static CloudHubDevSupport devSupportRequest(RecMessageItem item) {
        // Only text messages with params can carry the request.
        if (item.msgType != 2 || TextUtils.isEmpty(item.paramJson)) {
            return null;
        }
        try {
            // A missing devSupport or req throws JSONException, which the catch turns into null.
            JSONObject req = new JSONObject(item.paramJson).getJSONObject("devSupport").getJSONObject("req");
            // A request that already has fileIds was answered, so no upload view is shown.
            if (!"uploadLog".equals(req.optString("action")) || req.has("fileIds")) {
                return null;
            }
            // days is passed on only when the request has it.
            return new CloudHubDevSupport(new CloudHubDevSupport.SupportParams("uploadLog", null, null, null,
                    req.has("days") ? req.getString("days") : null));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The handlers the bubbles share, made for the chat's current group.
     */
    private Bubbles bubbles() {
        // Compared by reference: a new Group object from setGroup rebuilds the handlers with the
        // current group and chatId.
        if (bubbles == null || bubbles.host.group != group) {
            bubbles = new Bubbles(new ShareData(activity, group, this));
        }
        return bubbles;
    }

    private static class Bubbles implements VideoHost {
        final ShareData host;
        final VoiceMessagePlayer voice;
        final VideoMessageHandler video;
        final TracelessMessageHandler traceless;
        final LowVersionDialogHelper lowVersion;

        Bubbles(ShareData host) {
            this.host = host;
            voice = new VoiceMessagePlayer(host.messagePanel.chatState.chatId, host.messagePanel.chatState.chatId, host);
            video = new VideoMessageHandler(host.activity, this);
            traceless = new TracelessMessageHandler(host);
            lowVersion = new LowVersionDialogHelper(host);
        }

        @Override
        public boolean shouldPlay(int position) {
            // True only for positions inside the visible range, which decides whether a downloaded
            // video plays at once.
            int first = host.messagePanel.getFirstVisiblePos();
            return position >= first && position <= host.messagePanel.getLastVisiblePos();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final ItemProvider provider;

        Holder(View view, ItemProvider provider) {
            super(view);
            this.provider = provider;
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemViewType(int position) {
            // The view type is the registry index of the item's class.
            return registry.indexOf(messages.get(position).getClass());
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemProvider provider = registry.getProvider(viewType);
            return new Holder(provider.createView(parent), provider);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final RecMessageItem item = messages.get(position);
            holder.provider.bind(holder.itemView, item, position);
            // Set on every bind so the listener captures this row's current item; it acts only in
            // multi-select while active.
            holder.itemView.setOnClickListener(v -> {
                if (multiSelect && active) {
                    toggleSelected(item);
                    // Uses the holder's current position, which may differ from the one at bind
                    // time.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (!multiSelect && active) {
                    // Outside multi-select a long press asks the screen to enter it with this
                    // message; otherwise false leaves the event unconsumed.
                    chat.setMultiSelectMode(item, false);
                    return true;
                }
                return false;
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
