/*
 * Drives an external contact's profile screen. It turns person info and detail into ContactItem
 * lists for the remark, company and CRM sections and pushes each list to an ExtPersonView. It also
 * carries out the profile's actions: sharing a link, sending a contact card, deleting the
 * friendship and moving a CRM customer. setView must run before any show or load method, because
 * each of them and every network callback calls the view directly. The context is cast to Activity
 * for dialogs, navigation and finishing. showOptionsDialog fills the package-private dialog field,
 * which MenuClickListener then reads back.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.request.transition.Transition;

import callback.OpenResponseCallback;

import codec.Base64Util;

import com.bumptech.glide.Glide;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.domain.ShareData;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenRequest;
import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.sjyl.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserRequest;
import com.galvonex.request.GetExtUserAcceptDetailRequest;
import com.galvonex.request.GetShareWeixinLinkRequest;
import com.galvonex.utils.LoginContactUtils;

import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import image.ImageLoader;

import sharelink.ShareLinkInfo;

import useritem.AcceptInfo;
import useritem.ContactItem;

import acceptdetail.AcceptDetailResponse;
import acceptdetail.AcceptMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.SimpleTarget;

import app.util2.ActivityLauncher;
import app.util2.AppUtils;
import utils.ImageUrlUtils;
import app.util2.LoadingDialogHelper;
import app.util2.StringUtils;
import app.util2.ToastUtils;

/**
 * 外部联系人数据模块
 *
 */
public class XTUserInfoExtPersonModel {
    /**
     * Package-private so MenuClickListener can read strings and start activities from it; the
     * Activity casts here and there require an Activity.
     */
    Context context = null;
    private SharedUtil sharedUtil;
    /**
     * Filled by a successful link fetch and never cleared in this class, so once set, every later
     * share skips the network.
     */
    private ShareLinkInfo cachedShareInfo;
    /**
     * 分享状态
     */
    public final int typeShare = 1;
    /**
     * 其它操作
     */
    private final int typeOther = 2;
    /**
     * 视图类
     */
    public ExtPersonView view;

    public String pendingTag;
    /**
     * 操作对话框
     */
    DialogBottom dialog = null;

    /**
     * 轻应用 appid
     */
    String appId = "CRM_LIGHT_APP_ID";
    /**
     * 备注信息 json
     */
    String remarkJson;
    /**
     * dao类
     */
    private XTPersonDataContentProviderHelper providerHelper = null;
    /**
     * 备注信息 item
     */
    private List<ContactItem> remarkItems = new ArrayList<ContactItem>();
    /**
     * 联系人详情 item
     */
    private List<ContactItem> detailItems = new ArrayList<ContactItem>();
    /**
     * crm item
     */
    private List<ContactItem> crmItems = new ArrayList<ContactItem>();
    /**
     * 共享的链接地址
     */
    private String shareUrl;
    /**
     * 共享标题
     */
    private String shareTitle;
    /**
     * 共享的内容
     */
    private String shareContent;

    /**
     * 备注信息列表
     */
    private List<LoginContact> remarkContacts;

    /**
     * 构造器
     *
     */
    public XTUserInfoExtPersonModel(Context ctx) {
        context = ctx;
        // Built once from the same context, and used by shareLinkInfo to open the share sheet.
        sharedUtil = new SharedUtil(ctx);
    }

    /**
     * 跳转分享
     */
    private void shareLinkInfo(ShareLinkInfo httpInfo) {
        // A null link result means there is nothing to share, so no sheet opens.
        if (httpInfo == null) {
            return;
        }

        ShareData data = new ShareData();
        data.shareTitle = httpInfo.getTitle();
        data.shareUrl = httpInfo.getUrl();

        // Content is copied only when non-empty; otherwise ShareData keeps its own default.
        if (!StringUtils.isEmpty(httpInfo.getContent())) {
            data.shareContent = httpInfo.getContent();
        }

        data.shareType = 3;
        data.shareStatisticsType = 3;
        data.shareTarget = 2;
        // The icon is a fixed logo URL passed through ImageLoader.getSizedImageUrl with size 180.
        data.shareIconUrl = ImageLoader.getSizedImageUrl("http://share.example/home/mobile/images/logo2.png", 180);
        sharedUtil.share(data);
    }


    /**
     * Encodes the bitmap as a JPEG at quality 100 into a byte array. A null bitmap gives null, and
     * so does an IOException raised before toByteArray runs.
     */
    private byte[] bitmapToBytes(final Bitmap bitmap) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Reading the bytes after close is valid, because closing a ByteArrayOutputStream
                // has no effect on its buffer.
                result = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


    /**
     * Reorders remarks into name, phone, email, company and company-address groups, then appends
     * the leftovers, and hands the result to showRemarks. Each group keeps the original relative
     * order. An entry joins its group only when its value is non-empty. For example, N:A, P:empty,
     * E:a@b, P:123 becomes N:A, P:123, E:a@b, P:empty. An entry with a null type throws inside
     * extractContactsByType, and the empty catch then leaves the view unchanged.
     */
    private void sortRemarks(List<LoginContact> customRemarks) {
        if (customRemarks == null || customRemarks.isEmpty()) {
            return;
        }
        try {
            List<LoginContact> sortRemarks = new ArrayList<LoginContact>();
            List<LoginContact> temp = new ArrayList<LoginContact>();
            // Collections.copy needs a destination already as long as the source, so temp is first
            // padded with nulls from an array of that size. The copy is shallow, letting
            // extractContactsByType remove entries without touching the caller's list.
            LoginContact[] contacts = new LoginContact[customRemarks.size()];
            Collections.addAll(temp, contacts);
            Collections.copy(temp, customRemarks);

            // 排序，按照姓名、手机、邮箱、公司、公司地址排序
            List<LoginContact> beUsedNames = extractContactsByType(temp, "N");
            if (beUsedNames != null && !beUsedNames.isEmpty()) {
                sortRemarks.addAll(beUsedNames);
            }
            List<LoginContact> beUsedPhones = extractContactsByType(temp, "P");
            if (beUsedPhones != null && !beUsedPhones.isEmpty()) {
                sortRemarks.addAll(beUsedPhones);
            }
            List<LoginContact> beUsedEmails = extractContactsByType(temp, "E");
            if (beUsedEmails != null && !beUsedEmails.isEmpty()) {
                sortRemarks.addAll(beUsedEmails);
            }
            List<LoginContact> beUsedCompanies = extractContactsByType(
                    temp, "C");
            if (beUsedCompanies != null
                    && !beUsedCompanies.isEmpty()) {
                sortRemarks.addAll(beUsedCompanies);
            }
            List<LoginContact> beUsedCompanyAddress = extractContactsByType(
                    temp, "CA");
            if (beUsedCompanyAddress != null
                    && !beUsedCompanyAddress.isEmpty()) {
                sortRemarks.addAll(beUsedCompanyAddress);
            }
            // Entries of other types, and entries of these types with empty values, are kept at
            // the end in their original order.
            if (!temp.isEmpty()) {
                sortRemarks.addAll(temp);
            }
            showRemarks(sortRemarks);
        } catch (Exception e) {
        }
    }

    /**
     * 显示备注信息
     */
    private void showRemarks(List<LoginContact> customRemarks) {
        // A null or empty list still pushes an empty section, so stale remarks disappear.
        if (customRemarks == null || customRemarks.isEmpty()) {
            remarkItems.clear();
            view.setRemarkItems(remarkItems);
            return;
        }
        // An item gets a group space when its type differs from the previous typed item. It hides
        // its divider when it is last or when the next item's non-empty type differs. For types N,
        // P, P: item 0 gets a space and no divider, item 1 gets a space and a divider, and item 2
        // gets neither.
        remarkItems.clear();
        int length = customRemarks.size();
        LoginContact head = null;
        String typeFlag = "";
        for (int index = 0; index < length; index++) {
            head = customRemarks.get(index);
            // Null entries are skipped and produce no item.
            if (head != null) {
                ContactItem item = new ContactItem();
                item.setTitle(head.name);
                item.setContent(head.value);
                item.setShowDivider(true);
                if (!StringUtils.isEmpty(head.type)) {
                    if (!head.type.equals(typeFlag)) {
                        typeFlag = head.type;
                        item.setShowGroupSpace(true);
                    } else {
                        if (index == 0) {
                            item.setShowGroupSpace(true);
                        } else {
                            item.setShowGroupSpace(false);
                        }
                    }
                    int nextIndex = index + 1;
                    if (nextIndex <= length) {
                        if (nextIndex == length) {
                            item.setShowDivider(false);
                        } else {
                            String nextType = customRemarks.get(nextIndex).type;
                            // If the next item has an empty type, this item keeps its divider.
                            if (!StringUtils.isEmpty(nextType)) {
                                if (!head.type.equals(nextType)) {
                                    item.setShowDivider(false);
                                }
                            }
                        }
                    }

                } else {
                    // An untyped item gets a group space only at the top of the list, and it does
                    // not change typeFlag, so the next typed item is still compared with the last
                    // typed one.
                    if (index == 0) {
                        item.setShowGroupSpace(true);
                    } else {
                        item.setShowGroupSpace(false);
                    }
                }
                remarkItems.add(item);
            }
        }

        view.setRemarkItems(remarkItems);
    }

    /**
     * 根据remarkBean补全name,company,jobTitle到customRemarkStr
     */
    private String buildRemarkContacts(PersonInfo person) {
        // Returns null when there is no remark bean. Otherwise it replaces remarkContacts with
        // name (type N), company and job title (both type C), in that order, skipping empty
        // values. The list is returned as a JSON array string, or an empty string when the helper
        // yields no array. loadRemarks reads the replaced remarkContacts afterward, even when it
        // ends up empty.
        if (person == null || person.remarkBean == null) {
            return null;
        }

        remarkContacts = new ArrayList<LoginContact>();
        String name = person.remarkBean.name;
        String company = person.remarkBean.companyName;
        String jobTitle = person.remarkBean.jobTitle;

        // 姓名
        if (!StringUtils.isEmpty(name)) {
            LoginContact nameContact = LoginContactUtils.createContact(
                    LoginContact.NameLabel.NAME, name, "N");
            remarkContacts.add(nameContact);
        }
        // 公司
        if (!StringUtils.isEmpty(company)) {
            LoginContact compansation = LoginContactUtils.createContact(
                    LoginContact.CompanyLabel.COMPANY, company, "C");
            remarkContacts.add(compansation);
        }
        // 职位
        if (!StringUtils.isEmpty(jobTitle)) {
            LoginContact title = LoginContactUtils.createContact(
                    LoginContact.CompanyLabel.JOB_TITLE, jobTitle, "C");
            remarkContacts.add(title);
        }
        JSONArray json = LoginContactUtils
                .toJsonArray(remarkContacts);
        if (json != null) {
            return json.toString();
        }
        return "";
    }

    /**
     * 提取指定类型的数据
     */
    private List<LoginContact> extractContactsByType(
            List<LoginContact> customRemarks, String type) {
        // Moves matches out of the given list: each entry of the requested type with a non-empty
        // value is added to the result and removed from the source. Removal goes through the
        // iterator, which avoids ConcurrentModificationException, and the caller's list shrinks
        // accordingly.
        List<LoginContact> contacts = new ArrayList<LoginContact>();
        LoginContact contact = null;
        Iterator<LoginContact> iterator = customRemarks.iterator();
        while (iterator.hasNext()) {
            contact = iterator.next();
            // equals is called on contact.type, so a null entry or a null type throws here.
            if (contact.type.equals(type)) {
                if (!StringUtils.isEmpty(contact.value)) {
                    contacts.add(contact);
                    iterator.remove();
                }
            }
        }
        return contacts;
    }

    /**
     * 拼接标签
     *
     */
    private String joinTags(List<String> extTags) {
        // Joins tags with a full-width comma and no trailing separator, so [a, b, c] gives a，b，c.
        // Null or empty input gives an empty string, which showCrmItems treats as having no tag
        // row.
        StringBuilder sb = new StringBuilder();
        if (extTags != null && extTags.size() > 0) {
            for (int index = 0; index < extTags.size(); index++) {
                sb.append(extTags.get(index));
                if (index != extTags.size() - 1) {
                    sb.append("，");
                }
            }
        }
        return sb.toString();
    }


    /**
     * 拼接留言信息
     */
    private String buildAcceptMessages(List<AcceptMessage> acceptMessages) {
        // Returns null when there are no messages; loadAcceptDetail treats both null and an empty
        // result as having no message info.
        if (acceptMessages == null || acceptMessages.isEmpty()) {
            return null;
        }
        List<String> mstList = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        int lineCount = 0;
        // Each non-empty message gets a from-me or from-other label and counts as one line, or two
        // when its display length exceeds 24. A message is kept only while the running total stays
        // at most 4, and the loop stops once the total passes 4. For example, short, long, short,
        // long gives totals 1, 3, 4 and 6, so the first three are kept.
        for (index = 0; index < acceptMessages.size() && lineCount <= 4; index++) {
            AcceptMessage msg = acceptMessages.get(index);
            if (StringUtils.isEmpty(msg.getMsg())) {
                continue;
            }
            sb = new StringBuilder();
            // A message without a sender id is labelled as from the other side; otherwise the
            // sender id is compared with the signed-in user's id.
            if (StringUtils.isEmpty(msg.getFromUserId())) {
                sb.append(context.getString(R.string.xt_userinfo_extperson_fromother));
            } else {
                if (Me.get().getUserId().equals(msg.getFromUserId())) {
                    sb.append(context
                            .getString(R.string.xt_userinfo_extperson_fromme));
                } else {
                    sb.append(context
                            .getString(R.string.xt_userinfo_extperson_fromother));
                }
            }
            sb.append(msg.getMsg());
            if(StringUtils.getDisplayLength(sb.toString()) > 24) {
                lineCount += 2;
            } else {
                lineCount++;
            }
            sb.append("\n");
            if(lineCount <= 4) {
                mstList.add(sb.toString());
            }
        }

        // Kept lines are appended in reverse order, so the last kept message comes first; each
        // line already ends with a newline.
        sb = new StringBuilder();
        if (!mstList.isEmpty()) {
            for (int size = mstList.size() - 1; size >= 0; size--) {
                sb.append(mstList.get(size).toString());
            }
        }

        return sb.toString();
    }


    /**
     * 获取分享链接
     */
    private void fetchShareLink(final PersonInfo info, final int type) {
        // Without a person id no request is sent, so a share started this way does nothing.
        if (info != null && !StringUtils.isEmpty(info.id)) {
            Response.Listener<ShareLinkInfo> listener = new Response
                    .Listener<ShareLinkInfo>() {

                @Override
                protected void onSuccess(ShareLinkInfo httpInfo) {
                    // The result is cached for later shares. The share sheet opens only when this
                    // fetch was started with typeShare.
                    if (httpInfo != null) {
                        cachedShareInfo = httpInfo;
                        shareUrl = httpInfo.getUrl();
                        shareTitle = httpInfo.getTitle();
                        shareContent = httpInfo.getContent();
                        if (type == typeShare) {
                            shareLinkInfo(httpInfo);
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException paramException) {
                    // A failed fetch shows a server-error toast and leaves the cache empty, so the
                    // next share tries again.
                    ToastUtils.show(
                            context,
                            context.getString(R.string.contact_error_server));
                }
            };

            GetShareWeixinLinkRequest request = new GetShareWeixinLinkRequest(
                    listener);
            request.setExtId(info.id);
            NetManager.getInstance().sendRequest(request);

        }
    }

    /***
     * 迁移企信客户 请求
     */
    public void moveCrmCompany(PersonInfo personInfo,
                               PersonDetail personDetail) {
        // Needs a person id, a customer id and a detail id. If any is missing, nothing is sent and
        // the view is not told.
        if (personInfo == null || StringUtils.isEmpty(personInfo.id)) {
            return;
        }
        if (StringUtils.isEmpty(personInfo.customerId)) {
            return;
        }
        if (personDetail == null || StringUtils.isEmpty(personDetail.id)) {
            return;
        }
        Response.Listener<Void> listener = new Response
                .Listener<Void>() {

            @Override
            protected void onSuccess(Void result) {
                // The view is marked as moved before the success toast appears.
                view.setMoveSuccess(true);
                ToastUtils.show(context, context.getString(R.string.userinfo_extfriend_move_success));
            }

            @Override
            protected void onFail(NetworkException paramException) {
                ToastUtils.show(context, paramException.getErrorMessage());
            }
        };

        ChangeUserRequest request = new ChangeUserRequest(listener);

        try {
            // customRemarkStr must parse as a JSON array. A parse failure, like any other
            // exception raised while building the request, is only logged, and the request is not
            // sent.
            JSONArray tempCustomRemark = new JSONArray(
                    personInfo.customRemarkStr);
            request.setCrmCompany(personInfo.crmCompany);
            request.setCrmType(personInfo.crmType);
            request.setCustomRemark(tempCustomRemark);
            request.setCustomerId(personInfo.customerId);
            request.setCustomerPersonId(personDetail.id);
            request.setCustomerUserOid(personDetail.oid);
            request.setCustomerUserid(personDetail.wbUserId);
            // Phones go out as a one-entry object keyed by the default phone with the name as its
            // value, e.g. {"123":"A"}. A null phone makes put throw, which lands in the catch.
            JSONObject json = new JSONObject();
            String phone = personInfo.defaultPhone;
            String name = personInfo.name;
            json.put(phone, name);
            request.setPhones(json);

            NetManager.getInstance().sendRequest(request);

        } catch (Exception e) {
            Logger.error("remoteMoveCrmCompany", e.getMessage());
        }

    }

    /***
     * 显示操作 对话框
     */
    public void showOptionsDialog(final PersonInfo personInfo,
                                  final PersonDetail detail, boolean crmPerson) {
        // No menu is shown without person info.
        if (personInfo == null) {
            return;
        }
        // Each call creates a new sheet in the dialog field, and MenuClickListener dismisses
        // whatever sheet that field holds.
        dialog = new DialogBottom(context);
        List<Integer> items = new ArrayList<Integer>();

        // Non-CRM contacts get the edit, send, delete, save-card and share items. CRM contacts get
        // only the move item. Cancel is appended in both cases and has no handler case, so tapping
        // it only closes the sheet.
        if (!crmPerson) {

            items.add(Integer.valueOf(R.string.edit_remarks));
            items.add(Integer.valueOf(R.string.edit_send_yzj));
            items.add(Integer.valueOf(R.string.delete_extra_friend));
            items.add(R.string.save_namecard_tolocal);
            items.add(R.string.share_to_wechat);
        } else {
            items.add(R.string.extpersonInfo_crm_changePerson);
        }

        items.add(R.string.btn_dialog_cancel);
        dialog.setItems(items,
                new MenuClickListener(this, personInfo, detail));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * 执行分享
     */
    public void share(PersonInfo info) {
        // With no cached link, the share happens later in fetchShareLink's success callback.
        if (cachedShareInfo == null) {
            fetchShareLink(info, typeShare);
        } else {
            shareLinkInfo(cachedShareInfo);
        }

    }

    /**
     * 删除外部好友
     */
    public void deleteExtFriend(final PersonDetail detail) {
        // A null detail returns before the loading dialog appears.
        if (detail == null) {
            return;
        }
        // The loading dialog stays up until the response arrives; both branches of the callback
        // dismiss it.
        LoadingDialogHelper.getInstance().show(context,
                context.getString(R.string.userinfo_delete_extfriend));
        String extId = detail.id;
        ExtPersonOpenRequest request = new ExtPersonOpenRequest();
        request.personId = extId;
        NetClient.send((Activity)context,
                request, new ExtPersonOpenResponse(),
                new OpenResponseCallback<NetResult>() {
                    @Override
                    public void onResponse(NetResult result) {
                        // On success the friendship status is set to 0 and written to both the
                        // person DAO and the content provider helper. The helper is created on
                        // first use and then reused. The activity then returns RESULT_OK with the
                        // updated detail and a delete flag, and finishes.
                        if (result.isSuccess()) {
                            Intent data = new Intent();
                            data.putExtra("to_userinfo_persondetail", detail);
                            data.putExtra("delete_extfriend", true);

                            detail.extstatus = 0;
                            PersonDao.getInstance().updatePerson(detail);
                            if (providerHelper == null) {
                                providerHelper = new XTPersonDataContentProviderHelper(
                                        context, true);
                            }
                            providerHelper.update(detail);

                            LoadingDialogHelper.getInstance().dismiss();
                            ToastUtils.show(
                                    context,
                                    context.getString(R.string.userinfo_delete_extfriend_success));

                            ((Activity) context).setResult(Activity.RESULT_OK,
                                    data);
                            ((Activity) context).finish();
                        } else {
                            // A failed response only dismisses the loading dialog; no message is
                            // shown and the screen stays open.
                            LoadingDialogHelper.getInstance().dismiss();
                        }
                    }
                });

    }

    /**
     * 显示联系人所在公司信息
     */
    public void showPersonDetailItems(PersonDetail detail,
                                      boolean isCrmPerson) {
        // Builds the section only for external persons; for anyone else the view is left
        // untouched.
        if (detail == null) {
            return;
        }
        if (detail.isExtPerson()) {
            detailItems.clear();
            ContactItem departmentItem;
            // A friend, whether external or a phone contact, with a default phone gets a phone row
            // carrying a type-P contact with that number. Otherwise a person who is neither an
            // external friend nor a CRM person gets a tips row instead. An external friend without
            // a phone gets no phone row.
            if ((detail.isExtFriend() || detail.isContactFriend)
                    && !StringUtils.isEmpty(detail.defaultPhone)) {
                // 外部联系人手机号
                ContactItem phoneItem = new ContactItem();
                LoginContact contact = new LoginContact();
                contact.type = "P";
                contact.value = detail.defaultPhone;
                contact.name = context.getString(R.string.contact_phone);
                phoneItem.setPersonId(detail.id);
                phoneItem.setContact(contact);
                phoneItem.setShowDivider(false);
                phoneItem.setTitle(context.getString(R.string.contact_phone));
                phoneItem.setContent(detail.defaultPhone);
                phoneItem.setContentColor(R.color.theme_fc18);
                phoneItem.setShowGroupSpace(true);
                detailItems.add(phoneItem);
            } else if (!detail.isExtFriend() && !isCrmPerson) {
                departmentItem = new ContactItem();
                departmentItem.setShowDivider(false);
                departmentItem.setTitle(context.getString(R.string.contact_phone));
                departmentItem.setContent(context.getString(R.string.userinfo_extperson_phone_tips));
                departmentItem.setShowGroupSpace(true);
                detailItems.add(departmentItem);
            }

            // A mobile-contact row appears for contact friends who are not external friends, are
            // not the signed-in user, and have a contact name.
            if (detail.isExtPerson() && !detail.isExtFriend() && !Me.get().isCurrentMe(detail.id)
                    && (detail.isContactFriend && !TextUtils.isEmpty(detail.contactName))) {
                departmentItem = new ContactItem();
                departmentItem.setShowDivider(false);
                departmentItem.setTitle(context.getString(R.string.extfriend_mobile_contact));
                departmentItem.setContent(detail.contactName);
                departmentItem.setShowGroupSpace(true);
                detailItems.add(departmentItem);
            }

            departmentItem = new ContactItem();
            departmentItem.setShowDivider(true);
            departmentItem.setTitle(context.getString(R.string.enter_org));
            // company holds JSON: an isAuth value of true adds the authentication mark icon.
            // Malformed JSON is only printed, and the row then has no icon.
            if (!StringUtils.isEmpty(detail.company)) {
                try {
                    JSONObject jsonObject = new JSONObject(detail.company);
                    if (jsonObject.optBoolean("isAuth", false)) {
                        departmentItem.setContentIcon(R.drawable.authentication_tip_mark);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty company name shows the not-opened placeholder; otherwise the name is shown
            // padded with two trailing spaces.
            departmentItem
                    .setContent(StringUtils.isEmpty(detail.company_name) ? AppUtils
                            .getString(R.string.xtuserinfo_extperson_header_unopen)
                            : detail.company_name + "  ");
            departmentItem.setShowGroupSpace(true);
            departmentItem.setShowDivider(true);

            detailItems.add(departmentItem);

            // The department row follows the company row without a group space, and only when a
            // department is set.
            if (!StringUtils.isEmpty(detail.department)) {
                departmentItem = new ContactItem();
                departmentItem.setShowDivider(true);
                departmentItem.setTitle(context.getString(R.string.contact_department));
                departmentItem.setContent(detail.department);
                departmentItem.setShowGroupSpace(false);
                detailItems.add(departmentItem);
            }
            view.setDetailItems(detailItems);
        }
    }

    /**
     * 加载备注信息
     */
    public void loadRemarks(PersonInfo person) {
        if (person == null) {
            return;
        }
        // Only external persons load remarks.
        if (!person.isExtPerson(person.id)) {
            return;
        }
        // Stored remarks take precedence. When there are none, remarks are rebuilt from the remark
        // bean, and the rebuilt JSON replaces remarkJson for the edit screen. If neither source
        // yields entries, nothing is pushed and the view keeps its earlier remarks.
        List<LoginContact> customRemarks = person.customRemarks;
        remarkJson = person.customRemarkStr;
        if (person.customRemarks == null || person.customRemarks.size() <= 0) {
            String contactJson = buildRemarkContacts(person);
            if (StringUtils.isEmpty(contactJson)) {
                return;
            }
            remarkJson = contactJson;
            customRemarks = remarkContacts;
            if (customRemarks == null || customRemarks.size() <= 0) {
                return;
            }
        }
        sortRemarks(customRemarks);
    }

    /**
     * 显示crm数据
     */
    public void showCrmItems(PersonInfo person) {
        if (person == null) {
            return;
        }
        if (!person.isExtPerson(person.id)) {
            return;
        }
        // The tags row comes first, then a type row when crmType is set. The company row is added
        // only when the type equals the customer string and a company is set, and it is marked
        // movable when move is true.
        crmItems.clear();
        String tagText = joinTags(person.extTags);
        if (!StringUtils.isEmpty(tagText)) {
            ContactItem tagItem = new ContactItem();
            tagItem.setTitle(context.getString(R.string.userinfo_extfriend_tags));
            tagItem.setContent(tagText);
            tagItem.setShowGroupSpace(true);
            crmItems.add(tagItem);
        }
        if (!StringUtils.isEmpty(person.crmType)) {
            ContactItem crmTypeItem = new ContactItem();
            crmTypeItem.setTitle(context.getString(R.string.userinfo_extfriend_type));
            crmTypeItem.setContent(person.crmType);
            crmTypeItem.setShowGroupSpace(true);
            crmItems.add(crmTypeItem);
            if (person.crmType.equals(context
                    .getString(R.string.contact_customer))) {
                if (!StringUtils.isEmpty(person.crmCompany)) {
                    ContactItem crmCompanyitem = new ContactItem();
                    crmCompanyitem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.CrmCompany);
                    crmCompanyitem
                            .setTitle(context
                                    .getString(R.string.userinfo_extfriend_companyBelong));
                    crmCompanyitem.setContent(person.crmCompany);
                    crmCompanyitem.setShowGroupSpace(true);
                    if (person.move) {
                        crmCompanyitem.setMovable(true);
                    }
                    crmItems.add(crmCompanyitem);
                }
            }
        }

        // Pushed even when empty, which clears the section.
        view.setCrmItems(crmItems);
    }

    /**
     * 显示留言信息
     */
    public void loadAcceptDetail(final String userId, final int acceptType) {
        // An empty user id clears the message area without changing the accept status.
        if (StringUtils.isEmpty(userId)) {
            view.setAcceptInfo(null);
            return;
        }
        Response.Listener<AcceptDetailResponse> listener = new Response
                .Listener<AcceptDetailResponse>() {

            @Override
            protected void onSuccess(AcceptDetailResponse result) {
                if (result == null) {
                    view.setAcceptInfo(null);
                    view.setAcceptStatus(false);
                    return;
                }
                String msg = buildAcceptMessages(result
                        .getExtUserAcceptDetailInfoList());
                // A status of 2 is the only value reported to the view as accepted.
                if (result.getStatus() == 2) {
                    view.setAcceptStatus(true);
                } else {
                    view.setAcceptStatus(false);
                }
                AcceptInfo info = null;
                // AcceptInfo is built only when at least one message line survives; otherwise the
                // view receives null.
                if (!StringUtils.isEmpty(msg)) {
                    info = new AcceptInfo();
                    info.setMessage(msg);
                    info.setUserId(userId);
                    info.setMyId(Me.get().id);
                    info.setAcceptType(acceptType);
                }

                view.setAcceptInfo(info);
            }

            @Override
            protected void onFail(NetworkException paramException) {
                // A failed request clears both the message area and the accept status.
                view.setAcceptInfo(null);
                view.setAcceptStatus(false);
            }
        };
        GetExtUserAcceptDetailRequest request = new GetExtUserAcceptDetailRequest(
                listener);
        request.setUserId(userId);
        NetManager.getInstance().sendRequest(request);

    }

    /**
     * Must be called before any show or load method, since they and the network callbacks call the
     * view without checking it.
     */
    public void setView(ExtPersonView view) {
        this.view = view;
    }

    /**
     * 发送名片
     */
    public void sendPersonCard(final PersonInfo info) {
        if (info == null) {
            return;
        }
        // Glide loads the photo as a bitmap. The callback swaps a null bitmap for the default
        // avatar drawable, then encodes it as a JPEG and Base64 for the card thumbnail. It
        // forwards a share message whose link carries the person id. If the load fails,
        // onResourceReady is not called and no card is sent.
        Glide.with(context)
                .asBitmap()
                .load(ImageUrlUtils.getFullUrl(info.photoUrl))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        Bitmap bmp = bitmap;
                        if (bitmap == null) {
                            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_img_people);
                        }
                        String base64String = Base64Util.encode(bitmapToBytes(bmp));
                        String title = context.getString(R.string.contact_extfriends);
                        String description = info.name;
                        String action = context.getString(R.string.userinfo_extfriend_share);
                        SendMessageItem sendMessageItem = SendMessageItem.fromWebForShare("exampleapp://personinfo?id=" + info.id, title, description, base64String, action);
                        ActivityLauncher.forwardMessage(context, sendMessageItem, true, false);
                    }
                });
    }

    /**
     * 显示外部联系人详情
     */
    public interface ExtPersonView {
        /**
         * 显示备注信息
         *
         */
        void setRemarkItems(List<ContactItem> items);

        /**
         * 显示联系人所在公司信息
         *
         */
        void setDetailItems(List<ContactItem> items);

        /**
         * 显示客户信息
         *
         */
        void setCrmItems(List<ContactItem> items);

        /**
         * Called only after a successful CRM move.
         */
        void setMoveSuccess(boolean success);

        /**
         * Receives true only for status 2, and false for a null result or a failed request.
         */
        void setAcceptStatus(boolean accept);

        /**
         * Receives null when there is no user id, no message lines, a null result or a failed
         * request.
         */
        void setAcceptInfo(AcceptInfo info);
    }

}
