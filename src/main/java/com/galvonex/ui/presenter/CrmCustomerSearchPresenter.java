/*
 * Runs the CRM customer search screen: it searches customers by name page by page, keeps the
 * merged results, stores and reloads search history, and handles follow applications. attachView
 * must be called first, because it sets the view and creates the repository that later calls use.
 * Search results build up in customers, and applyFollow edits entries in that list in place. When
 * a follow application is still pending, applyFollow hands off to shareApplyToChat, which sends a
 * card message to the approver. If that message is sent, it opens the chat with the approver and
 * finishes the current activity.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.sjyl.yzj.R;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerByNameRequest;

import event.FollowStatusEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import callback.OpenResponseCallback;

import contract.CustomerSearchContract;
import contract.CustomerSearchView;

import repository.CustomerRepository;

import task.AsyncHelper;

import crm.AppItem;

import org.json.JSONException;
import org.json.JSONObject;

import history.CustomerEntry;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.BusProvider;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import codec.Base64Util;

public class CrmCustomerSearchPresenter implements CustomerSearchContract {
    /**
     * Set only by attachView, and every method here calls into it, so calling any of them before
     * attachView has nothing to draw on.
     */
    CustomerSearchView view;
    /**
     * 请求搜索客户的 请求ID
     */
    private String requestId = "-1";

    /**
     * Results from every page loaded so far: a fresh search replaces them, load-more appends to
     * them, and applyFollow changes the status of entries in place.
     */
    private List<AppItem> customers = new ArrayList<>();
    /**
     * Filled on a background thread by loadCachedCustomers and emptied by clearSearchResults; it
     * stays null until the first load finishes.
     */
    private List<CustomerEntry> cachedItems;
    Context context;

    /**
     * Created in attachView, so it is null until the view is attached.
     */
    private CustomerRepository repository;

    /**
     * 申请关注相关数据
     */
    private String approverId;
    /**
     * approverId and approver are set by shareApplyToChat and read again in its send callback to
     * open the chat.
     */
    private PersonDetail approver = null;

    public CrmCustomerSearchPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(CustomerSearchView view) {
        this.view = view;
        repository = new CustomerRepository();
    }

    @Override
    public void searchCustomers(final String customer, final int page, final boolean loadMore) {
        // An empty query sends no request: the view is put into its loading state, the empty hint
        // is hidden, and the current results are left as they are.
        if (StringUtils.isEmpty(customer)) {
            view.setLoading(true);
            view.setEmptyVisible(false);
            return;
        }
        // Cancels the previous search, using its stored ID, before a new search is sent.
        NetManager.getInstance().cancelRequest(requestId);
        view.setFooterState(LoadingFooter.State.Loading);
        GetCustomerByNameRequest request = new GetCustomerByNameRequest(new Response.Listener<List<AppItem>>() {
            @Override
            protected void onSuccess(List<AppItem> env) {
                view.setFooterState(LoadingFooter.State.Idle);
                if (env != null) {
                    // Load-more appends the page, and any page whose size is not 10 marks the end,
                    // e.g. 7 items sets the footer to TheEnd; a fresh search replaces the whole
                    // list and leaves the footer Idle.
                    if (loadMore) {
                        customers.addAll(env);
                        if (env.size() != 10) {
                            view.setFooterState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        customers.clear();
                        customers.addAll(env);
                    }
                    view.showCustomers(customers);
                }
                // Also runs when env is null, so the empty hint matches whatever list was kept.
                if (customers.isEmpty()) {
                    view.setEmptyVisible(true);
                } else {
                    view.setEmptyVisible(false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                view.setFooterState(LoadingFooter.State.Idle);
                // A failed search keeps the current results and shows the empty hint only when
                // nothing has been loaded.
                view.setEmptyVisible(customers.isEmpty());
                ToastUtils.show(context, error.getErrorMessage());
            }
        });
        // The page size of 10 must match the size check in onSuccess, or load-more will end too
        // early or never end.
        request.setParams(Me.get().open_eid, page, 10, customer);
        requestId = NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void clearSearchResults() {
        // Clears the history stored under the same "1" key that saveKeyword and queryCached use;
        // the in-memory copy is emptied and redrawn only if it has already been loaded.
        repository.clearHistory("1");
        if (cachedItems != null) {
            cachedItems.clear();
            view.showCachedCustomers(cachedItems);
        }
    }

    @Override
    public void submitKeyword(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        // Saves the keyword to history on a background thread; both the success and the failure
        // results are ignored.
        AsyncHelper.run(searchText, new AsyncHelper.AsyncCallback<String>() {
            @Override
            public void doInBackground(String s) throws AbsException {
                repository.saveKeyword(s, "1");
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFail(String s, AbsException e) {

            }
        });
    }

    /**
     * 申请关注客户，申请中时直接发送一条消息给审批人
     *
     * @param position item的index
     */
    @Override
    public void applyFollow(final AppItem item, final int position) {
        // Without an item ID no request is sent and the list is left unchanged.
        if (item == null || StringUtils.isEmpty(item.id)) {
            return;
        }
        ApplyFollowRequest request = new ApplyFollowRequest(new Response.Listener<CRMApplyFollow>() {
            @Override
            protected void onSuccess(CRMApplyFollow env) {
                if (null != env) {
                    //已关注
                    if (env.isHasFollowed()) {
                        // The status is changed only if the list still holds this same object at
                        // position, so a list that a newer search has replaced is left alone.
                        if (customers != null && customers.size() > position && customers.get(position) == item) {
                            // 更新关注状态
                            customers.get(position).status = 1;
                            view.showCustomers(customers);
                        }
                        // Posted whether or not the list entry was updated.
                        BusProvider.postSafely(new FollowStatusEvent());
                    } else {
                        //申请中
                        if (customers != null && customers.size() > position && customers.get(position) == item) {
                            customers.get(position).status = 3;
                            view.showCustomers(customers);
                        }
                        // A pending application goes on to message the approver.
                        shareApplyToChat(env);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(context, error.getErrorMessage());
            }
        });
        request.setParams(Me.get().open_eid,
                Me.get().oId, item.id);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 描述:
     * <p>
     * 给审批人发送“申请关注”的卡片消息，发送成功则跳转聊天页面
     * </p>
     */
    public void shareApplyToChat(CRMApplyFollow customerInfo) {
        if (null == customerInfo || customerInfo.getApplyMsgInfo() == null) {
            return;
        }
        //审批人oid
        String approvalOid = customerInfo.getApprovalOid();
        approverId = customerInfo.getApprovalPId();
        // With no approver PId, the ID comes from the local person found by approval OID, and if
        // no such person exists the flow stops with a toast; with a PId, the local lookup may
        // return null, and startChat handles that.
        if (StringUtils.isEmpty(approverId)) {
            PersonDao personDao = PersonDao.getInstance();
            //根据opid 查找本地perosndatail
            approver = personDao.getPersonById(approvalOid);
            if (approver == null) {
                ToastUtils.show(context,
                        context.getString(R.string.contact_crm_customer_approval_error));
                return;
            }
            approverId = approver.id;
        } else {
            //查询审批人
            approver = PersonDao.getInstance().getPersonByPId(approverId);
        }
        String urlParam = customerInfo.getApplyMsgInfo().getUrlParam();
        String appId = customerInfo.getApplyMsgInfo().getAppId();
        String thumUrl = customerInfo.getApplyMsgInfo().getLogoUrl();
        String content = customerInfo.getApplyMsgInfo().getContent();
        String title = customerInfo.getApplyMsgInfo().getTitle();

        // appId and urlParam are joined into the link exactly as received, with no encoding.
        String link = "cloudhub://lightapp?appid=" + appId + "&urlparam=" + urlParam;
        final SendMessageResponse response = new SendMessageResponse();
        SendMessageRequest request = new SendMessageRequest();
        SendMessageItem sendMessageItem = new SendMessageItem();

        // If a JSONException is thrown, sendMessageItem may be left partly filled, and it is still
        // sent below.
        JSONObject obj = new JSONObject();
        try {
            obj.put("title", title);
            obj.put("appId", "");
            obj.put("appName", AppUtils.getString(R.string.contact_crm_customer_crm));
            obj.put("unreadMonitor", 1);
            // The thumbnail data comes from a bundled drawable, encoded first as JPEG and then as
            // Base64; the server's logo URL is sent separately as thumbUrl.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_client_square);
            byte[] bitmapByte = bitmapToJpegBytes(bitmap);
            String thumbData = Base64Util.encode(bitmapByte);
            // An empty encoding is stored as an empty string instead of being left out.
            if (StringUtils.isEmpty(thumbData)) {
                thumbData = "";
            }
            obj.put("thumbData", thumbData);
            obj.put("webpageUrl", link);
            obj.put("content", content);
            obj.put("thumbUrl", thumUrl);
            sendMessageItem.msgType = 7;
            sendMessageItem.content = content;
            sendMessageItem.groupId = "";
            sendMessageItem.toUserId = approverId;
            sendMessageItem.param = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setMessageItem(sendMessageItem);

        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;

        NetClient.send(activity, request, response, new OpenResponseCallback<NetResult>() {

            @Override
            public void onResponse(NetResult netResult) {
                // If the send succeeds, the chat with the resolved approver is opened and the
                // search screen is closed; if it fails, only a toast is shown.
                if (netResult.isOk()) {
                    //发送成功
                    startChat(approver, approverId);
                    ((Activity) context).finish();
                } else {
                    AppUtils.showToast(AppUtils.getString(R.string.contact_share_fail));
                }
            }
        });
        response.setMessageItem(sendMessageItem);
    }

    /**
     * Opens the chat with approverId. The person, title and phone extras are added only when the
     * person was found locally.
     */
    private void startChat(PersonDetail person, String approverId) {
        Intent intent = new Intent();
        if (person != null) {
            intent.putExtra("personDetail", person);
            intent.putExtra("title", person.name);
            intent.putExtra("defaultPhone", person.defaultPhone);
        }
        intent.putExtra("userId", approverId);
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns null for a null bitmap; otherwise it compresses to JPEG at quality 100, and an
     * IOException is logged and leaves the result null.
     */
    private byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] b = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                b = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed again here, and any exception from that is logged.
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    @Override
    public void loadCachedCustomers() {
        // Loads up to 20 history entries into cachedItems in the background; both callbacks skip
        // all view work if the activity has already finished.
        AsyncHelper.run(null, new AsyncHelper.AsyncCallback<String>() {
            @Override
            public void doInBackground(String s) throws AbsException {
                cachedItems = repository.queryCached(20, "1");
            }

            @Override
            public void onSuccess(String s) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }
                // If there is history, it is shown with the view in its loading state; if not,
                // loading is turned off and an empty result list is shown.
                if (cachedItems != null && !cachedItems.isEmpty()) {
                    view.setLoading(true);
                    view.showCachedCustomers(cachedItems);
                } else {
                    view.setLoading(false);
                    customers.clear();
                    view.showCustomers(customers);
                }
            }

            @Override
            public void onFail(String s, AbsException e) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }
                // A failure only turns loading off, and cachedItems keeps whatever it held before.
                view.setLoading(false);
            }
        });

    }
}
