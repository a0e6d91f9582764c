/*
 * Presenter for an external-friend recommendation screen. It loads recommended partners page by
 * page into a master list and pushes them to the attached view. Search filters build copies of
 * that list. Whatever list was shown last is kept in shownPartners, so positions coming back from
 * the view can be mapped onto the master list. Invite, accept and ignore send network requests,
 * and on success they update or remove the entry and redisplay the full list. attachView must run
 * before start, because start creates both lists and loading calls the view at once.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.message.openserver.InviteStaffResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.sjyl.yzj.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnoreExtUserRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.AccountUtils;

import apply.ApplyDialogHelper;

import callback.OpenResponseCallback;

import contract.ExtraFriendPresenter;

import model.RecommendPartnerResult;

import prompt.PromptUtils;

import ui.ExtraFriendView;

import app.util2.ActivityUtils;
import app.util2.ActivityLauncher;
import app.util2.AppUtils;
import com.galvonex.utils.ProgressHelper;
import app.util2.StringUtils;
import utils.TipUtils;
import app.util2.ToastUtils;

/**
 * One instance serves one view. Every response callback checks or uses the same context, view and
 * lists, so replies that arrive late still act on the current state.
 */
public class ExtraFriendRecommendPresenter implements ExtraFriendPresenter {

    /**
     * Cast to Activity for the invite and dialog calls, so the presenter must be built with an
     * Activity.
     */
    private Context context;
    private ExtraFriendView view;

    /**
     * Read only in the branch for a null load result, where true also marks more data and ends the
     * loading state.
     */
    private boolean needLoadMore = false;

    /**
     * Master list created by start and appended to by each loaded page. Accepting marks entries in
     * place and ignoring removes them. Private helpers take positions as indexes into this list.
     */
    List<RecommendPartnerInfo> recommendPartners;
    /**
     * The list the view shows last (a filter's copy or recommendPartners); the view's positions
     * index it.
     */
    private List<RecommendPartnerInfo> shownPartners;
    /**
     * Phone contacts shown alongside partners. In this class the list is only created, cleared and
     * filtered.
     */
    private List<PhonePeople> phoneContacts;

    /**
     * The view is not available yet; attachView supplies it.
     */
    public ExtraFriendRecommendPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sends a one-entry invite map (fixed number to name) for a contact that still needs adding;
     * any other contact returns at once. On success it updates only that contact's row. On failure
     * it uses the server's error text, or a generic server-error string when that text is empty.
     */
    private void inviteExtFriend(final PhonePeople phone, String accountName) {

            if (!phone.isNeedAddExtF())
                return;

            HashMap<String, String> inviteStaffs = new HashMap();
            inviteStaffs.put(phone.getNumberFixed(), phone.getName());

            AccountUtils.inviteStaffs((Activity) context, inviteStaffs, null, null, new OpenResponseCallback<NetResult>() {
                @Override
                public void onResult(NetResult result) {
                    if (result.isSuccess()) {
                        // The status is written onto the contact object itself, and the view
                        // redraws that row from it.
                        phone.inviteStauts = 5;
                        view.updateInviteStatus(phone);

                        // This cast relies on successful results from inviteStaffs being
                        // InviteStaffResponse instances.
                        InviteStaffResponse data = (InviteStaffResponse) result;
                        ActivityLauncher.handleInviteResult(context, data.inviteResult);
                    } else {

                        String msg = context.getString(R.string.contact_error_server);
                        if (!StringUtils.isEmpty(result.getError())) {
                            msg = result.getError();
                        }

                        PromptUtils.show(context, msg);

                    }

                }
            });

    }

    /**
     * position indexes recommendPartners, because accept has already mapped it. An empty id
     * returns before any request is built. The partner is captured before sending, so the success
     * handler marks that object even if the list shifts meanwhile. A failure only shows a toast.
     */
    private void acceptExtUser(String invitedId, final int position) {
        if (StringUtils.isEmpty(invitedId)) {
            return;
        }

        final RecommendPartnerInfo partner = recommendPartners.get(position);
        AcceptExtUserRequest request = new AcceptExtUserRequest(
                new Response.Listener<Void>() {

                    @Override
                    protected void onSuccess(Void result) {
                        // A finished activity means the view is gone, so the reply is dropped.
                        if (ActivityUtils.isActivityFinished(
                                context))
                            return;

                        // The partner captured when accept was called is marked.
                        partner
                                .setStatus(RecommendPartnerInfo.Status.ALREADY_ACCEPT.getValue());
                        // Redisplays the whole master list, which replaces any filtered view the
                        // user had.
                        showRecommendPartners(recommendPartners);

                        if (ProgressHelper.getInstance().isShowing()) {
                            ProgressHelper.getInstance().dismiss();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        ToastUtils.showToast(context, e.getErrorMessage());
                    }

                });

        request.setUserId(invitedId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Asks the server whether this number may be added before inviting. Success chains into
     * inviteExtFriend. Error code 1000 shows a permission tip dialog. Code 1001 opens an apply
     * dialog prefilled with the number. Any other code shows a prompt, falling back to a generic
     * server-error string when the message is empty.
     */
    private void checkCanAddPhoneContact(final PhonePeople phone, final String accoutName) {
        CanAddRequestNew requet = new CanAddRequestNew(new Response.Listener<Void>() {

            @Override
            protected void onFail(NetworkException e) {
                String msg = e.getErrorMessage();
                // When the server sends no message, the local permission-error string is used.
                if (e.getErrorCode() == 1000) {
                    if (StringUtils.isEmpty(msg)) {
                        msg = AppUtils.getString2(R.string.contact_add_extfriend_permission_error);
                    }

                    DialogUtils.showTipDialog((Activity) context,
                            AppUtils.getString2(R.string.contact_add_extfriend_permission_error_title), msg,
                            AppUtils.getString2(R.string.contact_iknow), null);
                } else if (e.getErrorCode() == 1001) {

                    ApplyDialogHelper.showApplyDialog((Activity) context, "",
                            phone.getNumberFixed(),
                            AppUtils.getString2(R.string.dialog_extfriend_apply_cancel), null,
                            AppUtils.getString2(R.string.dialog_extfriend_apply_send), null, false, false);
                } else {

                    if (StringUtils.isEmpty(msg)) {
                        msg = AppUtils.getString2(R.string.request_server_error);
                    }

                    PromptUtils.show(context, msg);
                }

            }

            @Override
            protected void onSuccess(Void result) {
                inviteExtFriend(phone, accoutName);
            }

        });

        requet.setAccount(phone.getNumberFixed());
        NetManager.getInstance().sendRequest(requet);

    }

    /**
     * Same server check and the same error branches as checkCanAddPhoneContact, keyed on a
     * partner's phone. Success passes the same master-list position on to invitePartner.
     */
    private void checkCanAddPartner(final String phoneNum, final int position) {
        CanAddRequestNew requet = new CanAddRequestNew(new Response.Listener<Void>() {

            @Override
            protected void onSuccess(Void result) {
                invitePartner(position);
            }

            @Override
            protected void onFail(NetworkException e) {

                String msg = e.getErrorMessage();

                if (e.getErrorCode() == 1000) {

                    if (StringUtils.isEmpty(msg)) {
                        msg = AppUtils.getString2(R.string.contact_add_extfriend_permission_error);
                    }

                    DialogUtils.showTipDialog((Activity) context,
                            AppUtils.getString2(R.string.contact_add_extfriend_permission_error_title), msg,
                            AppUtils.getString2(R.string.contact_iknow), null);

                } else if (e.getErrorCode() == 1001) {

                    ApplyDialogHelper.showApplyDialog((Activity) context, "",
                            phoneNum,
                            AppUtils.getString2(R.string.dialog_extfriend_apply_cancel), null,
                            AppUtils.getString2(R.string.dialog_extfriend_apply_send), null, false, false);

                } else {

                    if (StringUtils.isEmpty(msg)) {
                        msg = AppUtils.getString2(R.string.request_server_error);
                    }

                    PromptUtils.show(context, msg);

                }

            }
        });

        requet.setAccount(phoneNum);
        NetManager.getInstance().sendRequest(requet);
    }


    /**
     * Only this method sets shownPartners. Any display of partners has to go through it, or later
     * view positions would be resolved against a stale list.
     */
    private void showRecommendPartners(List<RecommendPartnerInfo> partners) {
        shownPartners = partners;
        view.showRecommendPartners(partners);
    }

    /**
     * Marks loading finished, stops the load-more indicator and closes the shared progress dialog.
     */
    private void finishLoading() {
        view.setLoadFinished(true);
        view.setLoadingMore(false);

        ProgressHelper.getInstance().dismiss();
    }

    /**
     * Keeps contacts whose name or fixed number contains the key, with nulls treated as "". For
     * example, key "138" keeps a contact numbered 13800001111. Nothing is shown when the contact
     * list is empty.
     */
    private void filterPhoneContacts(String key) {
        if (phoneContacts != null && phoneContacts.size() > 0) {

            // The full list is shown first. The loop below still runs, and every string contains
            // "", so the same contacts are shown again as a copy.
            if (StringUtils.isEmpty(key)) {
                view.showPhoneContacts(phoneContacts);
            }

            List<PhonePeople> dest = new ArrayList<>();

            for (int i = 0; i <
                    phoneContacts.size(); i++) {
                String name = StringUtils.isEmpty(phoneContacts.get(i).getName()) ? "" : phoneContacts.get(i).getName();
                String phone = StringUtils.isEmpty(phoneContacts.get(i).getNumberFixed()) ? "" : phoneContacts.get(i).getNumberFixed();

                if (name.contains(key) || phone.contains(key)) {
                    dest.add(phoneContacts.get(i));
                }
            }

            view.showPhoneContacts(dest);
        }
    }

    /**
     * Substring match on name or phone, the same as for contacts. A null or empty master list
     * returns without touching the view.
     */
    private void filterRecommendPartners(String key) {

        if (recommendPartners == null || recommendPartners.isEmpty()) {
            return;
        }

        // After this, the loop matches every entry against "". The final display is then a full
        // copy, and shownPartners ends up as that copy, not the master list.
        if (StringUtils.isEmpty(key)) {
            showRecommendPartners(recommendPartners);
        }

        List<RecommendPartnerInfo> dest = new ArrayList<>();

        for (int i = 0; i <
                recommendPartners.size(); i++) {
            String name = StringUtils.isEmpty(recommendPartners.get(i).getName()) ? "" : recommendPartners.get(i).getName();
            String phone = StringUtils.isEmpty(recommendPartners.get(i).getPhone()) ? "" : recommendPartners.get(i).getPhone();

            if (name.contains(key) || phone.contains(key)) {
                dest.add(recommendPartners.get(i));
            }
        }

        showRecommendPartners(dest);
    }

    /**
     * Invites the partner at a master-list position by phone and name. On success it shows a tip,
     * marks the entry added with status 6 and redisplays the full list. Failures repeat the
     * 1000/1001 dialog branches, and any other code toasts the raw error.
     */
    private void invitePartner(final int position) {
        HashMap<String, String> inviteStaffs = new HashMap();
        inviteStaffs.put(recommendPartners.get(position).getPhone(), recommendPartners.get(position).getName());

        AccountUtils.inviteStaffs((Activity) context, inviteStaffs, null, null, new OpenResponseCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }

                if (result.isSuccess()) {
                    TipUtils.showTip(context,
                            context.getString(R.string.extfriend_recommend_have_invited),
                            context.getResources().getString(R.string.invite_colleague_invite_havd_send));


                    // The entry is looked up by index when the reply arrives, so position must
                    // still point at the same partner then.
                    recommendPartners.get(position).setAdd(true);

                    recommendPartners.get(position).setStatus(6);

                    showRecommendPartners(recommendPartners);

                    InviteStaffResponse data = (InviteStaffResponse) result;
                    ActivityLauncher.handleInviteResult(context, data.inviteResult);
                } else {

                    String msg = result.getError();

                    if (result.getErrorCode() == 1000) {
                        if (StringUtils.isEmpty(msg)) {
                            msg = AppUtils.getString2(R.string.contact_add_extfriend_permission_error);
                        }

                        DialogUtils.showTipDialog((Activity) context,
                                AppUtils.getString2(R.string.contact_add_extfriend_permission_error_title), msg,
                                AppUtils.getString2(R.string.contact_iknow), null);
                    } else if (result.getErrorCode() == 1001) {

                        ApplyDialogHelper.showApplyDialog((Activity) context, "",
                                recommendPartners.get(position).getPhone(),
                                AppUtils.getString2(R.string.dialog_extfriend_apply_cancel), null,
                                AppUtils.getString2(R.string.dialog_extfriend_apply_send), null, false, false);
                    } else {

                        ToastUtils.showToast(context, result.getError());
                    }

                }

            }
        });

    }

    /**
     * Shows a progress dialog, then asks the server to drop a recommended contact. The captured
     * object is removed on success, so index shifts during the request do not matter. A failure
     * only closes the dialog.
     */
    private void ignoreRecommendContact(final int position) {
        final RecommendPartnerInfo partner = recommendPartners.get(position);
        ProgressHelper.getInstance().show(context, context.getString(R.string.contact_please_wait));

        IgnorePartnersRequest ignorePartnersRequest = new IgnorePartnersRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }

                // Removes the partner captured when ignore was requested.
                recommendPartners.remove(partner);
                showRecommendPartners(recommendPartners);

                if (ProgressHelper.getInstance().isShowing()) {
                    ProgressHelper.getInstance().dismiss();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (ProgressHelper.getInstance().isShowing()) {
                    ProgressHelper.getInstance().dismiss();
                }
            }
        });
        // The user id and phone are read by position at send time, before any later list change.
        ignorePartnersRequest.setUserId(recommendPartners.get(position).getUserId());
        ignorePartnersRequest.setPhone(recommendPartners.get(position).getPhone());
        NetManager.getInstance().sendRequest(ignorePartnersRequest);
    }

    /**
     * Ignores an external user by its two ids. Success removes the captured entry and redisplays
     * the list. A failure toasts the error unless the activity has finished. This method opens no
     * progress dialog; it only closes one if it is showing.
     */
    private void ignoreExtUser(final int position, String extId, String invitedExtId) {
        final RecommendPartnerInfo partner = recommendPartners.get(position);
        IgnoreExtUserRequest ignoreExtUserRequest = new IgnoreExtUserRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }

                recommendPartners.remove(partner);
                showRecommendPartners(recommendPartners);

                if (ProgressHelper.getInstance().isShowing()) {
                    ProgressHelper.getInstance().dismiss();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }

                ToastUtils.showToast(context, e.getErrorMessage());

                if (ProgressHelper.getInstance().isShowing()) {
                    ProgressHelper.getInstance().dismiss();
                }
            }
        });

        ignoreExtUserRequest.setExtId(extId);
        ignoreExtUserRequest.setInvitedExtId(invitedExtId);
        NetManager.getInstance().sendRequest(ignoreExtUserRequest);
    }

    // region presenter interface

    @Override
    public void ignore(int position) {
        // Positions come from the view, so they index shownPartners. For example, with master
        // [A,B,C,D] and filtered display [B,D], position 1 gives D, and indexOf (which uses
        // equals) gives master index 3.
        if (recommendPartners == null || recommendPartners.isEmpty() || position < 0) {
            return;
        }

        RecommendPartnerInfo recommendPartnerInfo = shownPartners.get(position);
        position = recommendPartners.indexOf(recommendPartnerInfo);

        // The entry's kind decides which server call ignores it.
        if (recommendPartnerInfo.isRecommendContact()) {
            ignoreRecommendContact(position);
        } else {
            ignoreExtUser(position, recommendPartnerInfo.getExtId(), recommendPartnerInfo.getInvitedExtId());
        }
    }

    /**
     * Clears both lists in place and reloads page 1, so new items are not appended after the old
     * ones. start must already have created the lists.
     */
    @Override
    public void refresh() {
        phoneContacts.clear();
        recommendPartners.clear();
        loadRecommendPartners(Me.get().getUserId(), 1);
    }


    /**
     * Maps the shown position to the master index, just as ignore does, then accepts by that
     * partner's user id.
     */
    @Override
    public void accept(int position) {
        if (recommendPartners == null || recommendPartners.size() <= 0) {
            return;
        }

        position = recommendPartners.indexOf(shownPartners.get(position));
        acceptExtUser(recommendPartners.get(position).getUserId(), position);
    }

    /**
     * Shows loading, then requests one page of type-1 recommendations. On success the page is
     * appended to the master list and the full list is shown. For example, page 1 with 12 items
     * sets more-data true and finishes loading. Page 1 with 0 items does the same, and also marks
     * no recommendations and hides the phone section. Page 1 with 20 or more items, or any later
     * page, stops the load-more indicator and sets more-data false.
     */
    @Override
    public void loadRecommendPartners(String userId, int pageNo) {
        view.showLoading();
        GetRecommendPartnerRequest getRecommendPartnerRequest = new GetRecommendPartnerRequest(new Response.Listener<RecommendPartnerResult>() {
            @Override
            protected void onFail(NetworkException e) {
                ProgressHelper.getInstance().dismiss();

                view.showLoadError();
            }

            @Override
            protected void onSuccess(RecommendPartnerResult result) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }

                // A null result clears the recommendation and phone sections, then shows the load
                // error. When needLoadMore is set, it also ends the loading state.
                if (result == null) {
                    view.setHasRecommendData(false);
                    view.setPhoneDataVisible(false);
                    if (needLoadMore) {
                        view.setHasMore(true);
                        finishLoading();
                    }

                    ProgressHelper.getInstance().dismiss();
                    view.showLoadError();
                    return;
                }

                // A missing partner list is treated as an error and nothing is appended.
                if (result.getPartnerInfos() == null || result.getPartnerInfos().size() < 0) {
                    view.setHasRecommendData(false);
                    view.setPhoneDataVisible(false);

                    view.showLoadError();
                    ProgressHelper.getInstance().dismiss();
                    return;
                }

                view.setHasRecommendData(true);

                // Pages accumulate, so any caller reloading page 1 must clear the list first, as
                // refresh does.
                recommendPartners.addAll(result.getPartnerInfos());


                showRecommendPartners(recommendPartners);
                view.notifyDataChanged();

                if (pageNo == 1 && result.getPartnerInfos().size() < 20) {

                    view.setHasMore(true);
                    finishLoading();
                    if (result.getPartnerInfos().size() <= 0) {
                        view.setHasRecommendData(false);
                        view.setPhoneDataVisible(false);
                    }
                } else {
                    view.setLoadingMore(false);
                    view.setHasMore(false);
                    ProgressHelper.getInstance().dismiss();
                }
            }
        });
        getRecommendPartnerRequest.setPageNo(pageNo);
        getRecommendPartnerRequest.setUserId(userId);
        getRecommendPartnerRequest.setType(1);

        NetManager.getInstance().sendRequest(getRecommendPartnerRequest);
    }

    /**
     * Creates fresh lists, dropping any earlier state, and loads page 1 for the current user.
     */
    @Override
    public void start() {
        recommendPartners = new ArrayList<>();
        phoneContacts = new ArrayList<>();
        loadRecommendPartners(Me.get().getUserId(), 1);
    }

    /**
     * Maps the shown position to the master index, then runs the server check with that partner's
     * phone before inviting.
     */
    @Override
    public void invite(int position) {
        if (recommendPartners == null || recommendPartners.size() <= 0) {
            return;
        }

        position = recommendPartners.indexOf(shownPartners.get(position));
        checkCanAddPartner(recommendPartners.get(position).getPhone(), position);
    }

    /**
     * Partners are filtered on every call. Phone contacts are filtered only when isAll is false.
     */
    @Override
    public void filter(String key, boolean isAll) {
        filterRecommendPartners(key);
        if (!isAll) {
            filterPhoneContacts(key);
        }

    }

    @Override
    public void setNeedLoadMore(boolean needLoadMore) {
        this.needLoadMore = needLoadMore;
    }

    @Override
    public void attachView(ExtraFriendView view) {
        this.view = view;
    }

    /**
     * The account name passed along is null; only the contact's number and name are sent.
     */
    @Override
    public void inviteContact(PhonePeople phone) {
        checkCanAddPhoneContact(phone, null);
    }

    // endregion

}
