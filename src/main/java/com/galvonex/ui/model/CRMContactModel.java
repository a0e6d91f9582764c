/*
 * Keeps four paged customer lists, one for each type code 0 to 3, and reports network results to a
 * single CRMContactView. switchType picks the current list, and the getters read whichever list is
 * current. loadCustomers fetches that list's next page of 20, appending it or, on refresh,
 * replacing the items. checkOrgPermission asks the server for the user's own record to decide
 * whether an organisation must be set. applyFollow sends a follow request and marks the row, then
 * either posts CustomerFollowedEvent or messages the approver and opens a chat.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.sjyl.yzj.R;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerListRequest;
import com.galvonex.request.GetPersonInfoRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.OpenResponseCallback;
import codec.Base64Util;
import crm.AppItem;
import event.CustomerFollowedEvent;
import store.LocalUserStore;
import app.util2.AppUtils;
import app.util2.BusProvider;
import app.util2.StringUtils;

public class CRMContactModel {

    /**
     * The screen implements this; onCustomersLoaded receives whether the load succeeded, whether
     * it was a refresh, and whether no further page remains.
     */
    public interface CRMContactView {
        void onOrgChecked(boolean needSetOrg);
        void onCustomersLoaded(boolean success, boolean isFirstPage, boolean isEnd);
        void onDataChanged();
        void onError(String message);
    }

    private CRMContactView view;
    private CRMContactBiz currentBiz;
    private CRMContactBiz allBiz;
    private CRMContactBiz myBiz;
    private CRMContactBiz partBiz;
    private CRMContactBiz followBiz;
    /**
     * Holds the four lists in type order so findBizByType can look one up by its code.
     */
    private List<CRMContactBiz> bizList;

    /**
     * Id of the last list request sent, so the next load can cancel it; "-1" until the first load.
     */
    private String pendingRequestId = "-1";
    /**
     * A page shorter than this marks the list as ended.
     */
    private final int pageSize = 20;

    /**
     * Must be an Activity, because sendFollowMessage casts it both to send and to finish the
     * screen.
     */
    private Context context;

    /**
     * Creates one list for each type code 0 to 3, each starting at page 1, and shows type 0 first.
     */
    public CRMContactModel(Context context) {
        this.context = context;
        currentBiz = null;
        allBiz = new CRMContactBiz(0);
        myBiz = new CRMContactBiz(1);
        partBiz = new CRMContactBiz(2);
        followBiz = new CRMContactBiz(3);
        bizList = new ArrayList<>();
        bizList.add(allBiz);
        bizList.add(myBiz);
        bizList.add(partBiz);
        bizList.add(followBiz);
        currentBiz = allBiz;
    }

    /**
     * Expects 0 to 3, the codes built in the constructor; each list keeps its page and items, so
     * switching back resumes where it left off.
     */
    public void switchType(int type) {
        currentBiz = findBizByType(type);
    }

    public void loadCustomers(final boolean refresh) {
        // An ended list loads nothing more unless the caller asks for a refresh.
        if (currentBiz.state == CRMContactBiz.State.End && !refresh) {
            return;
        }
        // Cancels the request sent by the previous call before starting this one.
        NetManager.getInstance().cancelRequest(pendingRequestId);

        if (refresh) {
            // A refresh restarts at page 1 and clears the end flag; the old items stay until the
            // new page arrives.
            currentBiz.page = 1;
            currentBiz.state = CRMContactBiz.State.Idle;
        }

        // Captures the list now, so a reply updates the list it was requested for even if
        // switchType runs before it arrives.
        final CRMContactBiz biz = currentBiz;
        final GetCustomerListRequest request = new GetCustomerListRequest(new Response.Callback<List<AppItem>>() {
            @Override
            protected void onFail(NetworkException networkException) {
                // A failure reports isEnd as true and leaves page, state and items unchanged.
                view.onCustomersLoaded(false, refresh, true);
                view.onError(networkException.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<AppItem> result) {
                // The page advances only on success, so a failed load retries the same page. With
                // 45 customers, pages 1 and 2 return 20 each and page 3 returns 5, fewer than 20,
                // so the list ends with 45 items and page at 4; with exactly 40, page 3 returns 0
                // and ends the list.
                biz.page++;
                if (refresh) {
                    biz.items.clear();
                }
                biz.items.addAll(result);
                if (result.size() < pageSize) {
                    biz.state = CRMContactBiz.State.End;
                }
                view.onCustomersLoaded(true, refresh, biz.state == CRMContactBiz.State.End);
            }
        });
        request.setParams(Me.get().open_eid, Me.get().oId, currentBiz.page, pageSize, findTypeFor(currentBiz.type));
        pendingRequestId = NetManager.getInstance().sendRequest(request);
    }

    /**
     * Passes true to onOrgChecked when the user has no organisation id and so needs one set.
     */
    public void checkOrgPermission() {
        ArrayList<String> personIds = new ArrayList<>();
        personIds.add(Me.get().id);
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.Callback<List<PersonInfo>>() {
            @Override
            protected void onFail(NetworkException networkException) {
                // With no server answer, this falls back to the orgId held on Me.
                if (!StringUtils.isEmpty(Me.get().orgId)) {
                    view.onOrgChecked(false);
                } else {
                    view.onOrgChecked(true);
                }
            }

            @Override
            protected void onSuccess(List<PersonInfo> personInfos) {
                // An empty answer reports an error and never calls onOrgChecked.
                if (personInfos.size() == 0) {
                    view.onError(AppUtils.getString2(R.string.ext_269));
                    return;
                }
                if (!StringUtils.isEmpty(personInfos.get(0).orgId)) {
                    view.onOrgChecked(false);
                } else {
                    view.onOrgChecked(true);
                }
            }
        });

        // The ids are sent as a JSON array string, which here holds only the current user's id.
        request.setParams(
                LocalUserStore.getInstance().getOpenEid(),
                new JSONArray(personIds).toString()
        );
        NetManager.getInstance().sendRequest(request);
    }


    /**
     * position indexes the current list at call time; an item with no id sends nothing.
     */
    public void applyFollow(final int position) {
        AppItem appItem = getCurrentList().get(position);
        if (appItem != null && !StringUtils.isEmpty(appItem.id)) {
            ApplyFollowRequest request = new ApplyFollowRequest(new Response.Callback<CRMApplyFollow>() {
                @Override
                protected void onFail(NetworkException e) {
                    view.onError(e.getErrorMessage());
                }

                @Override
                protected void onSuccess(CRMApplyFollow bizData) {
                    if(bizData!=null){
                        // When isHasFollowed is true the row gets status 1 and
                        // CustomerFollowedEvent is posted even if the row has moved; otherwise the
                        // row gets status 3 and sendFollowMessage runs.
                        if(bizData.isHasFollowed()){
                            // By the time the reply arrives the list may have been refreshed or
                            // switched, so the row changes only if the same object still sits at
                            // position.
                            if(getCurrentList()!=null&&getCurrentList().size()>position&&getCurrentList().get(position)==appItem){
                                getCurrentList().get(position).status = 1;
                                view.onDataChanged();
                            }
                            BusProvider.postSafely(new CustomerFollowedEvent());
                        }else{
                            if(getCurrentList()!=null&&getCurrentList().size()>position&&getCurrentList().get(position)==appItem){
                                AppItem tempAppItem=getCurrentList().get(position);
                                tempAppItem.status = 3;
                                view.onDataChanged();
                            }

                            sendFollowMessage(bizData);
                        }
                    }
                }
            });
            request.setParams(
                    Me.get().open_eid,
                    Me.get().oId,
                    appItem.id
            );
            NetManager.getInstance().sendRequest(request);
        }
    }


    /**
     * Sends a type 7 message card to the approver, found locally by getApprovalOid. Nothing is
     * sent without apply message info, and an approver missing from PersonDao reports an error.
     */
    public void sendFollowMessage(CRMApplyFollow bizData){
        if(bizData==null||bizData.getApplyMsgInfo()==null){
            return;
        }
        String id = bizData.getApprovalOid();
        final PersonDetail person = PersonDao.getInstance().findById(id);
        if (person == null) {
            view.onError(AppUtils.getString2(R.string.contact_crm_customer_approval_error));
            return;
        }
        // The parameters are joined as given, without URL encoding.
        final String appUrl = "cloudhub://lightapp" + "?appid=" + bizData.getApplyMsgInfo().getAppId()
                +"&urlparam=" +bizData.getApplyMsgInfo().getUrlParam();
        final SendMessageResponse channelMessageRequ = new SendMessageResponse();
        SendMessageRequest messageBean = new SendMessageRequest();

        final SendMessageItem mItem = new SendMessageItem();
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("title", bizData.getApplyMsgInfo().getTitle());
            jObj.put("appId", "");
            jObj.put("appName", AppUtils.getString2(R.string.contact_crm_customer_crm));
            jObj.put("unreadMonitor", 1);
            // The card thumbnail is the bundled drawable as a Base64 JPEG, or an empty string when
            // encoding yields nothing.
            Bitmap svgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_client_square);
            String imgData = Base64Util.encode(compressBitmap(svgBitmap));
            jObj.put("thumbData", StringUtils.isEmpty(imgData) ? "" : imgData);
            jObj.put("webpageUrl", appUrl);
            jObj.put("content", bizData.getApplyMsgInfo().getContent());
            jObj.put("thumbUrl", bizData.getApplyMsgInfo().getLogoUrl());

            mItem.msgType = 7;
            mItem.content =  bizData.getApplyMsgInfo().getContent();
            mItem.groupId = "";
            mItem.toUserId = person.id;
            mItem.param = jObj.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        messageBean.setItem(mItem);
        NetClient.send((Activity) context, messageBean, channelMessageRequ, new OpenResponseCallback<NetResult>() {
            @Override
            public void onResponse(NetResult response) {
                // On success the chat with the approver opens and the current activity closes;
                // otherwise only a toast is shown.
                if (response.isOk()) {
                    openChat(person);
                    ((Activity)context).finish();
                } else {
                    AppUtils.showToast(AppUtils.getString2(R.string.contact_share_fail));
                }
            }
        });

        channelMessageRequ.setItem(mItem);
    }

    /**
     * Starts ChatActivity for the person, passing the id, the full PersonDetail, the name as title
     * and the default phone.
     */
    private void openChat(PersonDetail person) {
        Intent intent = new Intent();
        intent.putExtra("userId",person.id);
        intent.putExtra("personDetail",person);
        intent.putExtra("title", person.name);
        intent.putExtra("defaultPhone", person.defaultPhone);
        intent.setClass(context,ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * Encodes at JPEG quality 100 and returns the bytes, or null when the bitmap is null or
     * writing throws.
     */
    private byte[] compressBitmap(Bitmap bmp) {
        ByteArrayOutputStream output = null;
        byte[] datas = null;
        try {
            if (bmp != null) {
                output = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                output.close();
                datas = output.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                    output = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return datas;
    }


    /**
     * Returns the first list with the given code, or null when none matches.
     */
    private CRMContactBiz findBizByType(int type) {
        for (CRMContactBiz contactBiz: bizList) {
            if (contactBiz.type == type) {
                return contactBiz;
            }
        }
        return null;
    }

    /**
     * Any code other than 0, 1 or 2, including 3, maps to the follow find type.
     */
    private String findTypeFor(int type) {
        switch (type) {
            case 0:
                return GetCustomerListRequest.FIND_TYPE_ALL;
            case 1:
                return GetCustomerListRequest.FIND_TYPE_MY;
            case 2:
                return GetCustomerListRequest.FIND_TYPE_PART;
            default:
                return GetCustomerListRequest.FIND_TYPE_FOLLOW;
        }
    }

    /**
     * These getters all read currentBiz, so they follow the last switchType.
     */
    public int getCurrentType() {
        return currentBiz.type;
    }

    public List<AppItem> getCurrentList() {
        return currentBiz.items;
    }

    public int getCurrentCount() {
        return currentBiz.items.size();
    }

    public boolean isListEnd() {
        return currentBiz.state == CRMContactBiz.State.End;
    }

    public void setView(CRMContactView v) {
        view = v;
    }

    /**
     * Same as setView; only one view is held, so a later call replaces the earlier one.
     */
    public void setListener(CRMContactView listener) {
        setView(listener);
    }
}
