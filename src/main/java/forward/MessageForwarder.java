/*
 * Forwards a list of chat message items to one or more chosen recipients, optionally followed by a
 * typed note. Callers set the items with their source group, the targets, a context and the merge
 * and open-chat flags, optionally call prepareTextItem, and then call doForward or forward. With
 * several targets the items become one message, which is a server-created merge message when there
 * is more than one item, and that message is sent to every target. With one target the items are
 * sent one by one in send-time order, or as one merge message. Each send path rewrites the item's
 * recipient through applyTarget and then sends the pending note to the same target, and two of the
 * async paths report to resultCallback.
 */
package forward;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dailog.ForwardDialogUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.sjyl.yzj.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateMergeMsgRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.JsonUtils;
import com.galvonex.utils.RxUtils;

import logging.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.util2.ToastUtils;

import io.reactivex.functions.Consumer;

import app.message.MessageSender;
import app.message.MessageUploader;

import base.AppContext;

import app.util2.AppUtils;

/**
 * 消息转发。
 */
public class MessageForwarder {

    /**
     * 待转发的消息项。
     */
    private List<SendMessageItem> sendItems;

    /**
     * 消息转发目标对象。
     */
    private List<ForwardTarget> targets;

    /**
     * 消息发送上下文。
     */
    private Context context;

    /**
     * 「转发+留言」时，保存待发送的留言消息项。
     */
    private SendMessageItem pendingItem;

    /**
     * 待转发消息所在的群组 id。
     */
    private String groupId;

    /**
     * 转发之后是否打开聊天页面。
     */
    private boolean openChatOnFinish = false;

    /**
     * 标记转发消息是否要合并转发。
     */
    private boolean mergeMode;

    /**
     * 转发之后是否显示提示信息。
     */
    private boolean showResultToast = false;

    /**
     * 错误提示信息。
     */
    private String errorMessage;

    /**
     * Receives the result emitted by sendItemsAsync or sendMergedAsync. True shows the shared
     * success toast; false shows errorMessage if set, else a generic failure text; nothing is
     * shown unless doForward was asked to show it.
     */
    private final Consumer<Boolean> resultCallback = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean integer) throws Exception {
            if (showResultToast) {
                if (integer) {
                    ToastUtils.showToast(R.string.share_dialog_success_tv_share_text);
                } else {
                    // errorMessage is assigned only in createMergedItem, from the merge request's
                    // error.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showToast(errorMessage);
                    } else {
                        ToastUtils.showToast(R.string.send_failed);
                    }
                }
            }
        }
    };

    /**
     * @param showBubble 转发之后是否显示提示信息。
     */
    public boolean doForward(boolean showBubble) {
        // Read later by resultCallback when an async send emits, not at this point.
        this.showResultToast = showBubble;
        // Becomes the return value; it is set to true only where a merge message is built, while
        // the banned-group branch returns true directly without sending.
        boolean showChat = false;

        // Nothing to forward: returns false with no send, broadcast or toast.
        if (sendItems == null || sendItems.size() == 0) {
            return false;
        }

        if (targets == null || targets.size() == 0) {
            return false;
        }

        // Several targets: one message goes to all of them in the background, and openChat(null)
        // only sends the finish broadcasts.
        if (targets.size() > 1) {
            sendItemsAsync();
            openChat(null);
            // More than one item means sendItemsAsync builds a merge message: 3 items to 2 targets
            // returns true, 1 item to 2 targets returns false.
            showChat = sendItems.size() > 1;
        } else {
            ForwardTarget target = targets.get(0);
            if (target == null) {
                return false;
            }
            // A banned group takes forwards only from its manager; anyone else gets a toast,
            // nothing is sent, and true is still returned.
            if (target instanceof Group) {
                Group group = (Group) target;
                if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
                    ToastUtils.showToast(R.string.ext_352);
                    return true;
                }
            }
            // Merge mode with a single item falls through to the per-item path, as there is
            // nothing to merge.
            if (mergeMode && sendItems.size() > 1) {
                // 转发类型为 100 时逐条发送，否则合并为一条消息发送
                if (sendItems.get(0) != null && sendItems.get(0).forwardType == 100) {
                    // In this case sendSortedItems reloads each item from the message cache before
                    // sending it.
                    sendSortedItems(target);
                } else {
                    sendMergedAsync(target);
                    showChat = true;
                }
            } else {
                sendSortedItems(target);
            }
            openChat(target);
        }
        return showChat;
    }

    /**
     * With no target only the two finish broadcasts go out. With a target the chat screen is
     * opened first when openChatOnFinish is set, and then the same broadcasts are sent. Opening
     * the chat uses the context from setContext.
     */
    private void openChat(ForwardTarget target) {
        if (target == null) {
            AppContext.getInstance().sendBroadcast(new Intent("please_finish_yourself"));
            AppUtils.getAppContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
        } else {
            if (openChatOnFinish) {
                Intent intent = new Intent();
                // Group extras are the id and the title, plus the lone participant's id as userId
                // when the participant list has size 1.
                if (target instanceof Group) {
                    Group g = (Group) target;
                    intent.putExtra("groupId", g.groupId);
                    intent.putExtra("title", g.groupName);
                    if (g.paticipant.size() == 1) {
                        intent.putExtra("userId", g.paticipant.get(0).id);
                    }
                } else if (target instanceof PersonDetail) {
                    PersonDetail p = (PersonDetail) target;
                    // A fake person is opened as a group: a temporary Group holding the person's
                    // id, name and photo is passed as the header extra. This matches applyTarget,
                    // which addresses a fake person by groupId.
                    if (p.isFake) {
                        Group group = new Group();
                        group.groupId = p.id;
                        group.groupName = p.name;
                        group.photoUrl = p.photoUrl;
                        intent.putExtra("groupId", group.groupId);
                        intent.putExtra("header", group);
                        intent.putExtra("title", group.groupName);
                    } else {
                        intent.putExtra("userId", p.id);
                        intent.putExtra("personDetail", p);
                        intent.putExtra("title", p.name);
                        intent.putExtra("hasOpened", p.hasOpened());
                        intent.putExtra("defaultPhone", p.defaultPhone);
                        intent.putExtra("menu", (Serializable) p.menu);
                    }
                }
                intent.setClass(context, ChatActivity.class);
                // If a ChatActivity is already in the task, the activities above it are cleared
                // instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            AppContext.getInstance().sendBroadcast(new Intent("please_finish_yourself"));
            AppUtils.getAppContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
        }
    }

    /**
     * 准备需要发送的留言消息项。
     *
     * @param suffix 留言内容
     */
    public void prepareTextItem(String suffix, final WeakReference<ForwardDialog> weakDialog) {
        // An empty suffix clears any note from an earlier call. Call this before doForward,
        // because the send paths read pendingItem when they run.
        if (TextUtils.isEmpty(suffix)) {
            pendingItem = null;
        } else {
            pendingItem = new SendMessageItem();
            // The recipient is left unset here; applyTarget fills it in sendPending.
            pendingItem.msgType = 2;
            pendingItem.content = suffix;
            // Extra parameters are built only when there is exactly one target and it is a group
            // of groupType 2; otherwise the note keeps just its type and content.
            if ((targets != null) && (targets.size() == 1) && (targets.get(0) instanceof Group)
                    && (((Group) targets.get(0)).groupType == 2)) {
                Group g = (Group) targets.get(0);
                pendingItem.groupId = g.groupId;
                // The dialog is held weakly; if it is gone, the mark blocks and notify parameters
                // are skipped, but the item is still built.
                if (null != weakDialog && null != weakDialog.get()) {
                    pendingItem.markBlocks = weakDialog.get().getMarkBlocks();
                    SendMessageItem.parseNotifyParamsByMarkBlocks(pendingItem, g.groupId);
                }
                pendingItem = SendMessageItem.buildSendMessageItemParam(pendingItem, false, true);
            }
        }
    }

    /**
     * groupId is the source group of the items; createMergedItem returns null when it is empty.
     */
    public void setItemsWithGroup(List<SendMessageItem> list, String groupId) {
        this.sendItems = list;
        this.groupId = groupId;
    }

    /**
     * 在发送消息项之前，先对消息进行排序处理。
     * 转发类型为 100 的合并转发时，从数据库中重新读取消息再发送。
     *
     * @param target 转发目标
     */
    private void sendSortedItems(final ForwardTarget target) {
        // The result is not passed to resultCallback, so this path never shows a toast. The list
        // is sorted in place, so the list given to setItemsWithGroup is reordered too.
        RxUtils.subscribeAndForget(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (sendItems.size() > 1) {
                    // Compares sendTime as plain strings; null items and empty times count as an
                    // empty string and sort first.
                    Collections.sort(sendItems, new Comparator<SendMessageItem>() {
                        @Override
                        public int compare(SendMessageItem o1, SendMessageItem o2) {
                            String sc = o1 != null && !TextUtils.isEmpty(o1.sendTime) ? o1.sendTime : "";
                            String tc = o2 != null && !TextUtils.isEmpty(o2.sendTime) ? o2.sendTime : "";
                            return sc.compareTo(tc);
                        }
                    });
                }
                // This is the same test as doForward's forwardType 100 branch. It is recomputed
                // here because this method is also reached from the non-merge path, where it is
                // false.
                boolean isCombinedMsg = mergeMode && sendItems.size() > 1 && sendItems.get(0) != null && sendItems.get(0).forwardType == 100;
                for (SendMessageItem bak : sendItems) {
                    if (bak == null) {
                        continue;
                    }
                    // msgType 4 is sent as 8; the change is made on the stored item itself.
                    if (bak.msgType == 4) {
                        bak.msgType = 8;
                    }
                    SendMessageItem item = bak;
                    if (isCombinedMsg) {
                        // Reloaded by the item's group and message id; a null result is skipped by
                        // the next check.
                        item = SendMessageItem.fromRecMsgForShare(MsgCacheItem.loadMsg(bak.groupId, bak.msgId), 0);
                    }
                    if (item == null) {
                        continue;
                    }
                    // Overwrites groupId and toUserId, so the item now points at this target.
                    applyTarget(item, target);
                    // msgType 为 -100 时通过接口发送卡片消息
                    if (item.msgType == -100) {
                        // When param yields no JSON object, the card item is skipped without any
                        // request.
                        JSONObject object = JsonUtils.parseJsonObject(item.param);
                        if (object != null) {
                            JsonUtils.putObject(object, "groupId", item.groupId);
                            JsonUtils.putObject(object, "userId", item.toUserId);
                            NetManager.getInstance().sendRequest(new JSONRequest("/gateway/msgassist/message/merge/sendCardMsg", object.toString(), null));
                        }
                    } else {
                        // Uploads first when the item needs an upload and its param has no file_id
                        // yet; an item that already carries a file_id is sent as is. A param that
                        // is not valid JSON throws here, and the remaining items and the note are
                        // then not sent.
                        if (item.isNeedUpload() && !TextUtils.isEmpty(item.param) && (!new JSONObject(item.param).has("file_id"))) {
                            MessageUploader.getInstance().upload(item);
                        } else {
                            MessageSender.getInstance().send(item);
                        }
                    }
                    // Pauses 150 ms after each item when several are sent, so 5 items add 750 ms
                    // before the note.
                    if (sendItems.size() > 1)
                        Thread.sleep(150);
                }
                // The note is sent once, after all the items.
                sendPending(target);
                e.onNext(new Object());
                e.onComplete();
            }
        });
    }

    public void setTargets(List<ForwardTarget> targets) {
        this.targets = targets;
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * Same as doForward(false), so no result toast is shown.
     */
    public boolean forward() {
        return doForward(false);
    }

    /**
     * Sends one message to every target: the single item itself, or a merge message from
     * createMergedItem when there are several items. Any exception, including a param that fails
     * to parse, emits false, and targets already handled stay sent.
     */
    private void sendItemsAsync() {
        RxUtils.subscribe(new ObservableOnSubscribe<Boolean>() {
                              @Override
                              public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                  try {
                                      SendMessageItem dst;
                                      if (sendItems == null || sendItems.size() == 0) {
                                          e.onNext(false);
                                          e.onComplete();
                                          return;
                                      }
                                      if (sendItems.size() > 1) {
                                          dst = createMergedItem();
                                      } else {
                                          dst = sendItems.get(0);
                                      }
                                      // createMergedItem returns null when groupId is empty or the
                                      // request fails, and false then reaches resultCallback.
                                      if (dst == null) {
                                          e.onNext(false);
                                          e.onComplete();
                                          return;
                                      }
                                      for (ForwardTarget target : targets) {
                                          // Cloned so the type change and applyTarget never touch
                                          // the item shared by all targets.
                                          SendMessageItem copy = dst.clone();
                                          if (copy.msgType == 4) {
                                              copy.msgType = 8;
                                          }
                                          applyTarget(copy, target);
                                          if (copy.isNeedUpload() && !TextUtils.isEmpty(copy.param) && (!new JSONObject(copy.param).has("file_id"))) {
                                              MessageUploader.getInstance().upload(copy);
                                          } else {
                                              MessageSender.getInstance().send(copy);
                                          }
                                          sendPending(target);
                                      }
                                      e.onNext(true);
                                      e.onComplete();

                                  } catch (Exception e1) {
                                      e1.printStackTrace();
                                      e.onNext(false);
                                      e.onComplete();
                                  }
                              }
                          },
                resultCallback
        );
    }

    /**
     * Asks the server for a merge record of the items' message ids in groupId and waits for the
     * Response it returns, then builds the card message from it. On failure it logs, stores the
     * server's error text in errorMessage and returns null.
     */
    private SendMessageItem createMergedItem() {
        if (sendItems == null || sendItems.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<String> msgIds = new ArrayList<String>();
        // The preview in buildMergeItem uses these items, while the ids sent to the server come
        // from the raw list.
        List<SendMessageItem> realItems = ForwardDialogUtils.getRealItems(sendItems);

        for (int i = 0; i < sendItems.size(); i++) {
            msgIds.add(sendItems.get(i).msgId);
        }
        CreateMergeMsgRequest req = new CreateMergeMsgRequest(null);
        req.setParam(groupId, msgIds);
        Response resp = NetManager.getInstance().performRequest(req);
        if (resp.isSuccess() && resp.getResult() != null
                && !TextUtils.isEmpty(((CreateMergeMsgRequest.Result) resp.getResult()).mergeId)) {
            return buildMergeItem(((CreateMergeMsgRequest.Result) resp.getResult()).mergeId, groupId, realItems);
        }
        if (resp.getError() != null) {
            Logger.log("yzj-im", "merge.create error," + "groupId=" + groupId + ",msgIds=" + msgIds
                    + ",errorCode=" + resp.getError().getErrorCode() + ",errorMessage=" + resp.getError().getErrorMessage());
        } else {
            Logger.log("yzj-im", "merge.create error," + "groupId=" + groupId + ",msgIds=" + msgIds);
        }

        // Null when the response has no error, so resultCallback falls back to the generic failure
        // text.
        errorMessage = resp.getError() != null ? resp.getError().getErrorMessage() : null;
        return null;
    }

    /**
     * Builds a msgType 16 item. Its param JSON holds the merge id, a title from the source group
     * (which adds the current user's name for groupType 1), a preview and the source group id.
     * Returns null if the group is not in Cache.
     */
    private SendMessageItem buildMergeItem(String mergeId, String fromGroupId, final List<SendMessageItem> realItems) {
        if (TextUtils.isEmpty(mergeId)) {
            return null;
        }
        Group g = Cache.getGroupById(fromGroupId);
        if (g == null) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = 16;
        item.content = AppUtils.getString2(R.string.ext_345);
        try {
            JSONObject json = new JSONObject();
            json.put("mergeId", mergeId);
            if (g.groupType == 1) {
                json.put("title", String.format(AppUtils.getString2(R.string.ext_346), g.groupName, Me.get().name));
            } else {
                json.put("title", String.format(AppUtils.getString2(R.string.ext_348), g.groupName));
            }
            String content = "";
            // The preview has at most four lines of the form name: content, so 6 real items give 4
            // lines. Empty names become the current user's name, and the newlines are removed;
            // both edits change the real items themselves.
            for (int i = 0; i < realItems.size() && i < 4; i++) {
                if (TextUtils.isEmpty(realItems.get(i).name)) {
                    realItems.get(i).name = Me.get().name;
                }
                realItems.get(i).content = realItems.get(i).content.replace("\n", "");
                content += (realItems.get(i).name + ": " + realItems.get(i).content + "\n");
            }
            json.put("content", content);
            json.put("forwardGroupId", fromGroupId);
            item.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Single-target merge: builds one merge message, sends it and then the note, and reports to
     * resultCallback.
     */
    private void sendMergedAsync(final ForwardTarget target) {
        RxUtils.subscribe(new ObservableOnSubscribe<Boolean>() {
                              @Override
                              public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                  try {
                                      SendMessageItem item = createMergedItem();
                                      if (item != null) {
                                          applyTarget(item, target);
                                          MessageSender.getInstance().send(item);
                                          sendPending(target);
                                      }
                                      // True means an item was handed to MessageSender, not that
                                      // it was delivered.
                                      e.onNext(item != null);
                                      e.onComplete();
                                  } catch (Exception e1) {
                                      e1.printStackTrace();
                                      e.onNext(false);
                                      e.onComplete();
                                  }
                              }
                          },
                resultCallback
        );
    }

    /**
     * Both recipient fields are cleared first, so an item never keeps an earlier recipient. Groups
     * and fake persons are addressed by groupId, and real persons by toUserId; any other target
     * type leaves both fields empty.
     */
    private void applyTarget(SendMessageItem item, ForwardTarget target) {
        item.groupId = "";
        item.toUserId = "";
        if (target instanceof Group) {
            item.groupId = target.getTargetId();
        } else if (target instanceof PersonDetail) {

            if (target.isFake()) {
                item.groupId= target.getTargetId();
            } else {
                item.toUserId = target.getTargetId();
            }
        }
    }

    /**
     * The same pendingItem is re-targeted and sent for each target, so afterwards it holds the
     * last target's recipient.
     */
    private void sendPending(ForwardTarget target) {
        if (pendingItem == null) {
            return;
        }
        applyTarget(pendingItem, target);
        MessageSender.getInstance().send(pendingItem);
    }

    public List<SendMessageItem> getSendItems() {
        return sendItems;
    }

    public List<ForwardTarget> getTargets() {
        return targets;
    }

    /**
     * Used only on the single-target path; openChat(null) ignores it.
     */
    public void setOpenChatOnFinish(boolean openChatOnFinish) {
        this.openChatOnFinish = openChatOnFinish;
    }

    /**
     * Checked only for a single target with more than one item; with several targets, more than
     * one item is always merged.
     */
    public void setMergeMode(boolean mergeMode) {
        this.mergeMode = mergeMode;
    }
}
