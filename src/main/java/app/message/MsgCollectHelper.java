/*
 * Starts the favorite flow for one or several chat messages. Each entry point checks its input,
 * reads the source chat's name and type from the group cache, builds a FavoriteCheckRequest and
 * sends it through NetManager while a loading dialog is shown. The response is observed on the
 * main thread. On success, CollectionClassChooseActivity opens with the request's JSON; on
 * failure, a toast is shown. The dialog is dismissed in both cases. Single messages have
 * local-only keys removed from paramJson first, and a one-element list takes the single-message
 * path.
 */
package app.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.sjyl.yzj.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FavoriteCheckRequest;
import com.galvonex.ui.activity.CollectionClassChooseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.ToastUtils;
import app.util2.LoadingDialogHelper;

import io.reactivex.functions.Consumer;

/**
 * <b>收藏消息通用类</b>
 */
@SuppressLint("CheckResult")
public class MsgCollectHelper {

    /**
     * 移除paramJson参数中的多余字段
     *
     * @param vmItem 消息体
     */
    private static RecMessageItem removeLocalParams(RecMessageItem vmItem) {
        // Edits and returns the same item, so the caller's message object loses these keys too.
        // Example: {"oriPath":"x","text":"y"} becomes {"text":"y"}. An empty or unparsable
        // paramJson is written back unchanged.
        String paramJson = vmItem.paramJson;
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject params = new JSONObject(paramJson);

                if (params.has("oriPath")) {
                    params.remove("oriPath");
                }

                if (params.has("sendOriginImg")) {
                    params.remove("sendOriginImg");
                }

                if (params.has("msgType")) {
                    params.remove("msgType");
                }

                if (params.has("width")) {
                    params.remove("width");
                }

                if (params.has("height")) {
                    params.remove("height");
                }

                paramJson = params.toString();
            } catch (JSONException e) {
            }
        }
        vmItem.paramJson = paramJson;
        return vmItem;
    }

    /**
     * 合并消息收藏
     */
    public static void collectMessages(final Activity context, List<RecMessageItem> messages, String fromGroupId, String openId, String jumpMsgId) {
        // A null list or an empty source group fails at once. An empty list is not caught here and
        // goes on to the request.
        if (messages == null || TextUtils.isEmpty(fromGroupId)) {
            ToastUtils.show(context, context.getString(R.string.collection_fail));
            return;
        }
        int size = messages.size();
        // Exactly one message goes through collectMessage with null openId and jumpMsgId, so those
        // arguments are dropped and local params are stripped. Lists of two or more are sent
        // without stripping.
        if (size == 1) {
            collectMessageSimple(context, messages.get(0));
            return;
        }

        String groupName = "";
        int groupType = 0;
        Group group = Cache.loadGroup(fromGroupId);
        // Unlike the single-message paths, the group name is taken for every group type.
        if (group != null) {
            groupName = group.groupName;
            groupType = group.groupType;
        }

        final String fromName = groupName;
        final int fromType = groupType;
        final FavoriteCheckRequest request = new FavoriteCheckRequest(null);
        request.setParam(messages, fromGroupId, openId, jumpMsgId);
        request.setSourceGroupProperties(fromName, fromType);
        // Shown before the request and dismissed inside the callback, after the toast or the
        // screen start.
        LoadingDialogHelper.getInstance().show(context);
        NetManager.getInstance().rxRequest(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<FavoriteCheckRequest.Result>>() {
                    @Override
                    public void accept(Response<FavoriteCheckRequest.Result> result) throws Exception {
                        if (result != null) {
                            if (result.isSuccess()) {
                                CollectionClassChooseActivity.start(context, request.getPureJSON());
                            } else {
                                ToastUtils.show(context, result.getError().getErrorMessage());
                            }
                        } else {
                            ToastUtils.show(context, context.getString(R.string.collection_fail));
                        }
                        LoadingDialogHelper.getInstance().dismiss();
                    }

        });
    }

    /**
     * 消息收藏
     */
    public static void collectMessage(final Activity context, RecMessageItem vmItem, String openId, String jumpMsgId) {
        if (vmItem == null) {
            ToastUtils.show(context, context.getString(R.string.collection_fail));
            return;
        }
        // Status 5 is the value cacheAfterSend stores for a failed send. Such messages are refused
        // before any network call.
        if (vmItem.status == 5) {
            ToastUtils.show(context, context.getString(R.string.send_fail_cannot_collection));
            return;
        }
        //设置收藏源信息
        String groupName = "";
        int groupType = 0;
        Group group = Cache.loadGroup(vmItem.groupId);
        if (group != null) {
            groupType = group.groupType;
            // The group name is sent as the source only for groupType 2; other types send an empty
            // name with their type.
            if (groupType == 2) {
                groupName = group.groupName;
            }
        }
        final String fromName = groupName;
        final int fromType = groupType;

        RecMessageItem cleanItem = removeLocalParams(vmItem);
        final FavoriteCheckRequest request = new FavoriteCheckRequest(null);
        // openId and jumpMsgId are passed through as given and are null when called from
        // collectMessageSimple.
        request.setParam(cleanItem, openId, jumpMsgId);
        request.setSourceGroupProperties(fromName, fromType);
        LoadingDialogHelper.getInstance().show(context);
        NetManager.getInstance().rxRequest( request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<FavoriteCheckRequest.Result>>() {
            @Override
            public void accept(Response<FavoriteCheckRequest.Result> result) throws Exception {

                if (result != null) {
                    if (result.isSuccess()) {
                        CollectionClassChooseActivity.start(context, request.getPureJSON());
                    } else {
                        ToastUtils.show(context, result.getError().getErrorMessage());
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.collection_fail));
                }
                LoadingDialogHelper.getInstance().dismiss();
            }
        });
    }

    /**
     * 消息收藏
     */
    public static void collectMessageById(final Activity context, String groupId, String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            ToastUtils.show(context, context.getString(R.string.collection_fail));
            return;
        }
        // The message is read from the local cache, so one that is not cached fails with the
        // generic toast.
        RecMessageItem vmItem = MsgCacheItem.loadMsg(groupId, msgId);
        if (vmItem == null) {
            ToastUtils.show(context, context.getString(R.string.collection_fail));
            return;
        }
        if (vmItem.status == 5) {
            ToastUtils.show(context, context.getString(R.string.send_fail_cannot_collection));
            return;
        }

        //设置收藏源信息
        RecMessageItem clearItem = removeLocalParams(vmItem);
        String groupName = "";
        int groupType = 0;
        Group group = Cache.loadGroup(groupId);
        if (group != null) {
            groupType = group.groupType;
            if (groupType == 2) {
                groupName = group.groupName;
            }
        }
        final String fromName = groupName;
        final int fromType = groupType;

        final FavoriteCheckRequest request = new FavoriteCheckRequest(null);
        // This path sends only the cleaned message, with no openId or jumpMsgId.
        request.setParam(clearItem);
        request.setSourceGroupProperties(fromName, fromType);
        LoadingDialogHelper.getInstance().show(context);
        NetManager.getInstance().rxRequest(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<FavoriteCheckRequest.Result>>() {
                    @Override
                    public void accept(Response<FavoriteCheckRequest.Result> result) throws Exception {
                        if (result != null) {
                            if (result.isSuccess()) {
                                CollectionClassChooseActivity.start(context, request.getPureJSON());
                            } else {
                                ToastUtils.show(context, result.getError().getErrorMessage());
                            }
                        } else {
                            ToastUtils.show(context, context.getString(R.string.collection_fail));
                        }
                        LoadingDialogHelper.getInstance().dismiss();
                    }
                });
    }

    /**
     * 单条消息收藏
     */
    public static void collectMessageSimple(Activity context, RecMessageItem vmItem) {
        collectMessage(context, vmItem, null, null);
    }

    /**
     * Same as collectMessageSimple.
     */
    public static void collect(Activity context, RecMessageItem message) {
        collectMessageSimple(context, message);
    }

    /**
     * Collects messages of a chat together; the chat's name and type are read from the cache by
     * its id, so header and name are not sent.
     */
    public static void collectAll(Activity context, List<RecMessageItem> messages, String groupId, String header,
                                  String name) {
        // openId and jumpMsgId are passed as null, and a one-element list goes to the
        // single-message path.
        collectMessages(context, messages, groupId, null, null);
    }
}
