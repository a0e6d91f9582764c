/*
 * Keeps the local message cache in step with a send. cacheBeforeSend writes the outgoing message
 * into the cache before the request goes out. cacheAfterSend then reconciles the cache with the
 * server response. On success, the pre-send copy with the same msgId is deleted and replaced by
 * one built from the response, and the chat's newest message is updated. On failure, the cached
 * message's state becomes 5 and the server error text may be stored in its param JSON. Messages
 * with msgType 9 are never cached before sending; after a successful send they only reach
 * handleWithdrawEventMsg, and only when WithdrawMsgHelper accepts them.
 */
package app.message;

import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.entity.SendErrorCode;

import msgutils.WithdrawMsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

import date.DateUtil;

import logging.Logger;

import base.AppContext;

/**
 * 发送消息前后，消息入缓存的管理
 */
public class CacheMsgManager {

    /**
     * 消息发送后，消息入缓存
     */
    public static void cacheAfterSend(SendMsgResponse smsg, final SendMessageItem vmItem) {
        Logger.debug("yzj-im", "CacheMsgManager cacheAfterSend start, thread name = " + Thread.currentThread().getName());
        if (smsg.isOk()) {
            // msgType 9 is never written as an ordinary message: it is handled only when the send
            // succeeded, and a failed send of this type skips every update in the else-branch
            // below.
            if (vmItem.msgType == 9) {
                RecMessageItem recMessageItem = vmItem.changeToRec(null);
                if (recMessageItem != null && WithdrawMsgHelper.ifWithdrawMsg(recMessageItem)) {
                    try {
                        JSONObject paramsObject;
                        // An empty paramJson starts from a new object, so the flag is still added.
                        // If paramJson is not valid JSON, the exception leaves paramJson
                        // unchanged, but handleWithdrawEventMsg is still called.
                        if (TextUtils.isEmpty(recMessageItem.paramJson)) {
                            paramsObject = new JSONObject();
                        } else {
                            paramsObject = new JSONObject(recMessageItem.paramJson);
                        }

                        paramsObject.put("withdrawMsgType", "replace");
                        recMessageItem.paramJson = paramsObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    MsgCacheItem.handleWithdrawEventMsg(null, vmItem.groupId, recMessageItem);
                }
            } else {
                //先删除本地同msgId的消息
                RecMessageItem request = new RecMessageItem();
                request.msgId = vmItem.msgId;
                try {
                    // A blank msgId skips the delete. Deletion errors are only logged, so
                    // inserting the new copy still runs.
                    if (!StringUtil.isBlank(request.msgId)) {
                        Cache.deleteMsg(smsg.getGroupId(), request);
                    }
                } catch (Exception e) {
                    Logger.error("ChatActivity", "deleteMsg: " + e.getMessage());
                }

                // Unlike cacheBeforeSend, the response is passed to changeToRec here. The cache is
                // written under the group id from the response rather than vmItem.groupId.
                RecMessageItem item = vmItem.changeToRec(smsg);
                Cache.insertMsg(smsg.getGroupId(), item, false, "cache_after_send");

                String groupId = smsg.getGroupId();
                Cache.updateNewMsg(vmItem.publicId, groupId, item);
            }
        } else if (vmItem.msgType != 9) {
            //发送消息失败，更新消息状态
            MsgCacheItem.updateState(vmItem.groupId, vmItem.msgId, 5);
            // The state change above happens for every failed non-9 send; the error text is stored
            // only for codes that needRecordErrMsg accepts.
            if (SendErrorCode.needRecordErrMsg(smsg.getErrorCode())) {
                JSONObject obj = null;
                if (vmItem.param != null) {
                    try {
                        obj = new JSONObject(vmItem.param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A param string that fails to parse is dropped and replaced by an empty object,
                // so the stored JSON then holds only the local error entry.
                if (obj == null) {
                    obj = new JSONObject();
                }
                // The nested object is created only when missing or not an object, so an existing
                // one keeps its keys. Example: param {"a":1} becomes
                // {"a":1,"__android_local_param":{"send_fail_err_msg":<error>}}.
                if (obj.optJSONObject("__android_local_param") == null) {
                    try {
                        obj.put("__android_local_param", new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (obj.optJSONObject("__android_local_param") != null) {
                    try {
                        obj.optJSONObject("__android_local_param").put("send_fail_err_msg", smsg.getError());
                        MsgCacheItem.updateParamJsonStr(vmItem.groupId, vmItem.msgId, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Refreshes the group after all cache writes for the failure, whether or not an error
            // text was recorded.
            new XTMessageDataHelper(AppContext.getContext(), 0, null).refreshGroup(vmItem.groupId);

        }
        Logger.debug("yzj-im", "CacheMsgManager cacheAfterSend end");
    }

    /**
     * 发送消息到服务端之前，消息入缓存
     */
    public static void cacheBeforeSend(final SendMessageItem vmItem) {
        Logger.debug("yzj-im", "CacheMsgManager cacheBeforeSend start, thread name = " + Thread.currentThread().getName());
        //对撤回消息不做处理
        if (vmItem.msgType == 9) {
            return;
        }
        // The current time is used only when the caller gave no sendTime. The value is kept on
        // vmItem and copied onto the cached item, replacing whatever changeToRec set.
        if (TextUtils.isEmpty(vmItem.sendTime)) {
            vmItem.sendTime = DateUtil.formatDateTime(System.currentTimeMillis());
        }
        // Nothing is cached when both publicId and groupId are empty; either one is enough.
        if (!TextUtils.isEmpty(vmItem.publicId) || !TextUtils.isEmpty(vmItem.groupId)) {
            RecMessageItem item = vmItem.changeToRec(null);
            item.sendTime = vmItem.sendTime;

            // Written under vmItem.groupId, which can be empty when only publicId is set;
            // cacheAfterSend later deletes this copy by msgId under the response's group id.
            Cache.insertMsg(vmItem.groupId, item, false, "cache_before_send");
            Cache.updateNewMsg(vmItem.publicId, vmItem.groupId, item);
        }
        Logger.debug("yzj-im", "CacheMsgManager cacheBeforeSend end");
    }
}
