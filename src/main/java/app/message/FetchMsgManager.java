/*
 * Loads a chat's messages from the server page by page and reports them to a FetchListener.
 * fetchMsgs picks the request type and page size from whichever of jumpMsgId, publicId and groupId
 * is set, and requestMsgList sends the request with a callback. On the callback thread,
 * onRequestCallback sorts the page by sendTime and saves it to the cache, then posts
 * dispatchResult to the main thread. dispatchResult may start another fetch, reports a missing
 * jump target as an error, updates the chat's last message and unread count for the newest page,
 * and then calls the listener. The groupId field may be filled from the first page when it starts
 * empty.
 */
package app.message;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import msglist.NetResult;

import msgrequest.MsgListRequester;

import sysmsg.SysMsgHelper;

import org.apache.commons.collections.CollectionUtils;

import app.util2.CommonUtils;

import logging.Logger;

import base.AppContext;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 拉取消息的管理类
 */
public class FetchMsgManager {

    /**
     * Called on the main thread by dispatchResult, at most once per response. It is not called
     * when the response is null or when a follow-up fetch is started instead.
     */
    private final FetchListener listener;
    /**
     * Not final: when empty at construction, it is set from the newest message of the first
     * non-empty page. It is then used for cache saves and last-message updates.
     */
    private String groupId;

    private final String publicId;
    /**
     * When non-empty, it takes priority over publicId and groupId in fetchMsgs. It is passed to
     * every request, empty or not.
     */
    private final String jumpMsgId;
    //为true时，拉到最新消息后更新已读状态
    private boolean cacheEnabled;

    public FetchMsgManager(String groupId, String publicId, String jumpMsgId, FetchListener listener) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.jumpMsgId = jumpMsgId;
        this.listener = listener;
    }

    /**
     * 从服务端获取最新的 消息列表
     *
     * @param msgId 指定开始拉取的消息ID
     * @param flag  拉取方向
     */
    @SuppressLint("CheckResult")
    public void fetchMsgs(String msgId, String flag, int svrFlag) {
        Logger.debug("yzj-im", "FetchMsgManager requestMsgList start, thread name = " + Thread.currentThread().getName());

        // Priority order: a non-empty jumpMsgId gives type 3 keyed by groupId, otherwise publicId
        // gives type 2, otherwise groupId gives type 1. With none set, nothing is requested and
        // the listener is never called.
        int type;
        String openId;
        int pageSize = 20;
        if (!TextUtils.isEmpty(jumpMsgId)) {
            type = 3;
            openId = groupId;
        } else if (!TextUtils.isEmpty(publicId)) {
            type = 2;//公共号
            openId = publicId;
        } else if (!TextUtils.isEmpty(groupId)) {
            type = 1;
            openId = groupId;
        } else {
            return;
        }

        // svrFlag 200 raises the page from 20 to 60; every other value keeps 20. svrFlag also
        // travels on as the action that decides how the result is handled.
        if (svrFlag == 200) {
            pageSize = 60;
        }
        requestMsgList(openId, jumpMsgId, type, msgId, flag, svrFlag, pageSize);
    }

    /**
     * Names for the action codes, read only through getBizTypeName; an unknown code returns null.
     */
    private static Map<Integer, String> bizTypeNames;
    static {
        bizTypeNames = new HashMap<>();
        bizTypeNames.put(101, "BIZ_INIT_LATEST_PAGE");//获取最新一页
        bizTypeNames.put(102, "BIZ_INIT_LOOP_GET_ALL");//循环获取所有
        bizTypeNames.put(103, "BIZ_ON_NEW_MSG");//收到新消息
        bizTypeNames.put(104, "BIZ_NEXT_PAGE");//下翻页
        bizTypeNames.put(200, "BIZ_PREV_PAGE");//上翻页
        bizTypeNames.put(300, "BIZ_JUMP");//跳转
        bizTypeNames.put(301, "BIZ_JUMP_ENTER");//跳转后，初次进入页面

        bizTypeNames.put(302, "BIZ_JUMP_ENTER_GET_OLD");//跳转后，初次进入页面，拉取旧消息
        bizTypeNames.put(303, "BIZ_JUMP_ENTER_GET_LATEST");//跳转后，初次进入页面，拉取最新消息

        bizTypeNames.put(400, "BIZ_FETCH_WITH_EMPTY_ID_ON_RECV_NEW_MSG");//收到新消息后，不传msgId，拉取最新一页
        bizTypeNames.put(401, "BIZ_JUMP_ENTER_MIDDLE_OLD_NEW");//跳转后，上下各取一段
        bizTypeNames.put(500, "BIZ_GET_FIRST_PAGE_UNREAD_MSGS");//初次进入页面，拉取未读消息
    }

    public static String getBizTypeName(int type) {
        return bizTypeNames.get(type);
    }

    /**
     * @param groupId  群组id或公共号id
     * @param openId   跳转消息ID
     * @param type     拉取类型 1：群组，2：公共号 3：跳转
     * @param msgId    消息循环起始值
     * @param flag     拉取方向
     * @param action   动作定义
     * @param pageSize 一页大小
     */
    private void requestMsgList(final String groupId, final String openId,
                                final int type, final String msgId,
                                final String flag, final int action,
                                final int pageSize) {
        ResultCallback callback = new ResultCallback<Response<NetResult>>() {
            @Override
            public void onResult(Response<NetResult> netResultResponse) {
                onRequestCallback(action, pageSize, groupId, openId, type, msgId, flag, netResultResponse);
            }
        };
        // The parameter named groupId receives the openId chosen in fetchMsgs, and the parameter
        // named openId receives jumpMsgId. The callback captures every argument so the same
        // request can be repeated with a larger page.
        MsgListRequester.getInstance().requestMsgList(groupId, openId, type, msgId, flag, pageSize, callback);
    }

    private void onRequestCallback(int action, int pageSize, String groupId, String openId,
                                   int type, String msgId, String flag,
                                   Response<NetResult> result1) {

        Logger.debug("yzj-im", "FetchMsgManager requestMsgList onCallBack start, thread name = " + Thread.currentThread().getName());
        // A null response ends handling silently: nothing is cached and the listener is not
        // called.
        if (result1 == null) {
            return;
        }

        if (result1.getResult() != null &&
                CollectionUtils.isNotEmpty(result1.getResult().messageList)) {
            List<RecMessageItem> list = result1.getResult().messageList;

            // A first-load page (action 101 or 102) of the normal size 20 that has more messages
            // and contains a mergeable system message is discarded and requested again with 60.
            // The retry has pageSize 60, so it cannot loop back here.
            if ((action == 102 || action == 101)
                    && result1.getResult().hasMore
                    && pageSize == 20
                    && SysMsgHelper.containsMergeableSysMsg(list)) {
                //包含可合并的系统消息，重拉一大页, 不进入后续逻辑
                requestMsgList(groupId, openId, type, msgId, flag, action, 60);
                Logger.debug("yzj-im", "FetchMsgManager requestMsgList onCallBack, 包含可合并的系统消息, 重拉一大页, return");
                return;
            }

            //按sendTime排序
            Collections.sort(list, new Comparator<RecMessageItem>() {
                @Override
                public int compare(RecMessageItem o1, RecMessageItem o2) {
                    // Ordering is a lexical comparison of the sendTime strings; a null sendTime
                    // would throw here.
                    return o1.sendTime.compareTo(o2.sendTime);
                }
            });

            // Taken after sorting, so this is the message with the greatest sendTime.
            RecMessageItem lastMessage = list.get(list.size() - 1);
            //没有groupId时取最后一条消息的groupId
            if (TextUtils.isEmpty(this.groupId)) {
                this.groupId = lastMessage.groupId;
            }

            String lastMsgId = msgId;
            //有更多消息，清掉retry缓存
            if ("newest".equals(flag) && result1.getResult().hasMore) {
                MsgListRequester.getInstance().clearRetryCache(this.groupId, msgId);
                // With the newest flag and more pages on the server, the list is saved with an
                // empty msgId instead of the request's msgId.
                lastMsgId = "";
            }
            //更新缓存
            Cache.saveMsgList(this.groupId, flag, lastMsgId, list, "msg_list");
        }

        // 主线程
        final Response<NetResult> finalResult = result1;
        // Cache work above runs on the callback thread, while the listener and follow-up fetches
        // run on the main thread. Empty pages and failed responses are posted too, so the listener
        // still hears about them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatchResult(finalResult, action, flag, msgId);
            }
        });
    }

    private void dispatchResult(Response<NetResult> result, int action, String flag, String msgId) {
        Logger.debug("yzj-im", "FetchMsgManager requestMsgList onCallBack runOnUI start, thread name = " + Thread.currentThread().getName());
        // origin is the raw messageList that was sorted and cached above, and list is the msgs
        // field. A null msgs becomes an empty list, so onSuccess never receives null.
        if (result.isSuccess() && result.getResult() != null) {
            List<RecMessageItem> origin = result.getResult().messageList;
            List<RecMessageItem> list = result.getResult().msgs;
            if (list == null) {
                list = new ArrayList<RecMessageItem>();
            }

            Logger.info("yzj-im", String.format(Locale.US, "FetchMsgManager requestMsgList onCallBack runOnUI, 拉到%d条消息，过滤掉事件消息后为%d条",
                    origin == null ? 0 : origin.size(), list.size()));

            // 全是事件消息且下翻页还有更多时，继续拉取
            if (origin != null && origin.size() > 0) {
                RecMessageItem lastItem = origin.get(origin.size() - 1);
                // When the page is all event messages, full (origin size equals count), the action
                // is 104 and more exist, nothing is reported and fetchMsgs runs again from the
                // last raw msgId. Example: 20 event messages with count 20 and hasMore true start
                // a new 20-message request from the 20th message's id.
                if (result.getResult().isAllEventMsg//全是事件消息
                        && origin.size() == result.getResult().count
                        && action == 104//下翻页
                        && result.getResult().hasMore) {
                    Logger.info("yzj-im", "FetchMsgManager requestMsgList onCallBack runOnUI, 下翻页且more=true，再拉，返回");
                    fetchMsgs(lastItem.msgId, flag, action);
                    return;
                }
            }

            if (TextUtils.equals(flag, "middle")) {
                //跳转的目标消息不在结果中时回调错误
                int findIndex = CommonUtils.indexOfFirst(list, o -> isSameMsg(msgId, o));

                if (findIndex == -1) {
                    listener.onError(0, "_android_local_no_exist", action);
                    return;
                }
            }

            if (list.size() > 0 && !TextUtils.isEmpty(groupId)) {
                // Example: action 102 with a flag other than newest and hasMore true is not the
                // latest page, so the last message and read state are left alone. Action 101
                // always counts as latest.
                boolean isLatest = action == 101
                        || ((action == 102 || action == 103)
                            && ("newest".equals(flag) || !result.getResult().hasMore));
                if (isLatest) {
                    //更新会话最后一条消息
                    RecMessageItem msg = list.get(list.size() - 1);
                    updateGroupLastMsg(groupId, msg);
                    // True only after setCacheEnabled or setPrivateChat was called with true.
                    if (cacheEnabled) {//更新已读未读
                        markLastReadStatus(groupId, list);
                    }
                }
            }
            int headState = 0;

            // For flag newest, headState is 2 when the server has more and 1 when it does not; any
            // other flag keeps 0.
            if ("newest".equals(flag)) {
                headState = result.getResult().hasMore ? 2 : 1;
            }
            listener.onSuccess(list, flag, action, false, headState);
        } else if (result.getError() != null) {
            listener.onError(result.getError().getErrorCode(), result.getError().getErrorMessage(), action);
        } else {
            NetworkException ex = new NetworkException();
            listener.onError(ex.getErrorCode(), ex.getErrorMessage(), action);
        }
    }

    /**
     * 更新会话最后一条消息
     */
    public static void updateGroupLastMsg(final String groupId, final RecMessageItem msg) {
        // The work runs asynchronously through subscribeAndForget, so callers get no result. The
        // group is written only if it is in the cache, its lastMsgId differs from msg.msgId, and
        // its stored last message is not equal or newer by sendTime. When either sendTime is
        // empty, the time check is skipped and msg is written.
        if (msg == null || TextUtils.isEmpty(groupId)) {
            return;
        }

        RxUtils.subscribeAndForget(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                XTMessageDataHelper dataHelper = new XTMessageDataHelper(AppContext.getContext(), 0, "");
                //设置最后一条
                Group group = Cache.loadGroup(groupId);
                if (group == null) {
                    return;
                }
                if (TextUtils.equals(group.lastMsgId, msg.msgId)) {
                    return;
                }
                group.groupId = groupId;
                //设置最新一条消息
                RecMessageItem lastMsg = group.lastMsg;
                if (lastMsg != null && !TextUtils.isEmpty(lastMsg.sendTime)
                        && !TextUtils.isEmpty(msg.sendTime)
                        && group.lastMsg.sendTime.compareTo(msg.sendTime) >= 0) {
                    return;
                }
                group.lastMsg = msg;
                dataHelper.updateGroup(group);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }

    public static String getNewestFlag() {
        return "newest";
    }

    /**
     * 判断是否为同一条消息
     *
     * @param msgId    消息id
     * @param targetMg 之前的消息体
     * @return true 代表为同一条
     */
    private static boolean isSameMsg(String msgId, RecMessageItem targetMg) {
        // A null target or a null target msgId never matches, even when msgId is null too.
        if (targetMg != null && targetMg.msgId != null && targetMg.msgId.equals(msgId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs asynchronously and sets the group's unread count to 0 only when the list's last element
     * reports isLeftShow. The list is not sorted here, so the caller's order decides which element
     * is last.
     */
    public static void markLastReadStatus(final String groupId, final List<RecMessageItem> messages) {
        RxUtils.subscribeAndForget(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (messages.size() > 0) {
                    RecMessageItem lastMsg = messages.get(messages.size() - 1);
                    if (lastMsg.isLeftShow()) {
                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(AppContext.getContext(), 0, null);
                        dataHelper.updateUnreadCount(groupId, 0);
                    }
                }
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Same effect as setCacheEnabled; the flag only controls the markLastReadStatus call in
     * dispatchResult.
     */
    public void setPrivateChat(boolean privateChat) {
        setCacheEnabled(privateChat);
    }

    /**
     * fetch and requestMessages both pass straight through to fetchMsgs.
     */
    public void fetch(String msgId, String flag, int svrFlag) {
        fetchMsgs(msgId, flag, svrFlag);
    }

    public void requestMessages(String msgId, String flag, int svrFlag) {
        fetchMsgs(msgId, flag, svrFlag);
    }

    /**
     * The direction that fetches everything newer than a message.
     */
    public static String getPullDirection() {
        return getNewestFlag();
    }

    /**
     * Returns the same "newest" flag string as getNewestFlag and getPullDirection.
     */
    public static String getLatestMsgId() {
        return getNewestFlag();
    }

    /**
     * Both methods are invoked on the main thread. bizType is the action code of the request,
     * including internal repeats. This class always passes false for fetchMiddleError, and
     * headState is 0, 1 or 2.
     */
    public interface FetchListener {
        void onError(int errCode, String errMsg, int bizType);
        void onSuccess(@NonNull List<RecMessageItem> list, String flag, int bizType, boolean fetchMiddleError, int headState);
    }
}
