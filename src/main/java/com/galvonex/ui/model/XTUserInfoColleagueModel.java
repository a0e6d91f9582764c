/*
 * Turns a PersonInfo into display rows for a colleague profile and runs the related network calls
 * for blacklist settings, medals and friendship changes. Every result goes to the
 * ColleagueListener, which these methods call without a null check, so setListener must run before
 * any of them delivers. buildOrgItems and buildContactItems clear and refill their field lists on
 * each call. When a section has more than three rows and is not fully expanded, only three rows
 * are delivered, and the third carries a collapse toggle.
 */
package com.galvonex.ui.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.PersonItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.sjyl.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.contact.request.GetBlackListSetInfoRequest;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateFriendShipRequest;
import com.galvonex.request.DestoryFriendShipRequest;
import com.galvonex.request.GetMedalRequest;
import com.galvonex.utils.ContactUtils;

import hl.ContactItem;
import hl.Logger;
import hl.NetResult;
import hl.OfficeAppChecker;

import jl.OrgItem;
import nu.Medal;

import java.util.ArrayList;
import java.util.List;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.LoadingDialogHelper;
import app.util2.StringUtils;
import app.util2.ToastUtils;

public class XTUserInfoColleagueModel {

    private Context context;

    private ColleagueListener listener;

    /**
     * Cleared and refilled only for contact style 1, in this order: remark, nickname, phones, then
     * emails.
     */
    private List<LoginContact> loginContacts = new ArrayList<>();

    /**
     * Cleared and refilled only for contact style 2, from the non-custom entries of
     * mOtherContacts.
     */
    private List<LoginContact> otherContacts = new ArrayList<>();

    /**
     * Replaced with a new list whenever buildContactItems has at least one contact, and that same
     * list is handed to the listener.
     */
    private List<ContactItem> contactItems;

    /**
     * Always holds every built row. In collapsed mode only its first three entries are copied into
     * a separate list for delivery.
     */
    private List<OrgItem> orgItems = new ArrayList<>();

    /**
     * A copy of personInfo.mPersonOrgInfo taken at the last buildOrgItems call.
     */
    public List<PersonOrgInfo> orgInfos = new ArrayList<>();

    public XTUserInfoColleagueModel(Context context) {
        this.context = context;
    }

    /**
     * personInfo must not be null. The listener is called only when the assigned leader list has
     * entries, so an empty list produces no callback.
     */
    public void notifyAssignLeaders(PersonInfo personInfo) {
        if (personInfo.assignLeaderList != null && !personInfo.assignLeaderList.isEmpty()) {
            List<PersonItem> leaderInfos = ContactUtils.convertPersonList(personInfo.assignLeaderList);
            listener.onLeadersLoaded(leaderInfos);
        }
    }

    /**
     * Failures are ignored, so the listener hears about this request only when it succeeds.
     */
    public void loadBlackListSetInfo(String userId) {
        GetBlackListSetInfoRequest request = new GetBlackListSetInfoRequest(userId, new Response.Callback<BlackListSetInfo>() {
            @Override
            protected void onFail(NetworkException e) {

            }

            @Override
            protected void onSuccess(BlackListSetInfo blackListSetInfo) {
                listener.onBlackListLoaded(blackListSetInfo);
            }
        });

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * For each org entry it may add a department row, a job row and either one leader row or a
     * leader group row, in that order. After all entries it may add a hire date row and a role
     * info row, then trims the list before delivery.
     */
    public void buildOrgItems(PersonInfo personInfo, boolean allExpanded, boolean canHide) {
        if (personInfo == null) {
            return;
        }
        orgInfos.clear();
        orgItems.clear();

        if (personInfo.mPersonOrgInfo != null) {
            orgInfos.addAll(personInfo.mPersonOrgInfo);
        }

        // With exactly one org the department title is generic; otherwise isPartJob == 1 picks the
        // part-time title and any other value picks the main title.
        boolean onlyOne = orgInfos.size() == 1;

        if (!orgInfos.isEmpty()) {
            for (int i = 0; i < orgInfos.size(); i++) {
                final PersonOrgInfo orgInfo = orgInfos.get(i);
                // Null entries are skipped, but i still advances, so the first-item flag below
                // follows the position in orgInfos, not in orgItems.
                if (orgInfo == null) {
                    continue;
                }
                final NetResult orgItem = new NetResult();
                final NetResult jobItem = new NetResult();

                orgItem.setPersonInfo(personInfo);
                orgItem.setTitle((onlyOne ? context.getString(R.string.contact_department) :
                        (orgInfo.isPartJob == 1 ? context.getString(R.string.contact_pt_department) : context
                                .getString(R.string.contact_mt_department))));
                orgItem.setOrgItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.Department);
                orgItem.setOrgId(orgInfo.orgId);
                orgItem.setContent(orgInfo.orgName);
                // The main department flag is set only when the org name equals
                // personInfo.department and isPartJob is not 1.
                if (!TextUtils.isEmpty(orgInfo.orgName) && !TextUtils.isEmpty(personInfo.department) && TextUtils.equals(orgInfo.orgName, personInfo.department) && orgInfo.isPartJob != 1) {
                    orgItem.setMainDepartment(true);
                } else {
                    orgItem.setMainDepartment(false);
                }

                if (i == 0) {
                    orgItem.setFirstItem(true);
                } else {
                    orgItem.setFirstItem(false);
                }
                orgItem.setShowDivider(true);
                orgItem.setShowTag(orgInfo.isOrgHeader == 1);
                orgItem.setTagText(context.getString(R.string.xtuserinfo_department_item_view_contact_manager_people_text));
                orgItem.setPartJob(orgInfo.isPartJob == 1);
                orgItem.setShowToggle(false);
                // Department rows are clickable only when canHide is false.
                orgItem.setClickable(!canHide);

                // The department row is built for every entry but kept only when it has a name;
                // the job and leader rows for that entry are still added.
                if (!StringUtils.isEmpty(orgInfo.orgName)) {
                    orgItems.add(orgItem);
                }

                if (!StringUtils.isEmpty(orgInfo.jobTitle) || !StringUtils.isEmpty(orgInfo.viceJobTitle)) {
                    jobItem.setPersonInfo(personInfo);
                    jobItem.setTitle(orgInfo.isPartJob == 0 ? context.getString(R.string.contact_jobtitle) : context.getString(R.string.contact_part_jobtitle));
                    // The tag is shown only when isPartJob is not 1 and both the job title and the
                    // vice job title are present.
                    jobItem.setShowTag(orgInfo.isPartJob != 1 && !TextUtils.isEmpty(orgInfo.jobTitle) && !TextUtils.isEmpty(orgInfo.viceJobTitle));
                    jobItem.setTagText(context.getString(R.string.contact_mt_position_tag));
                    jobItem.setOrgItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.JobTitle);
                    jobItem.setDetail(orgInfo.jobTitle);
                    jobItem.setViceDetail(orgInfo.viceJobTitle);
                    jobItem.setFirstItem(false);
                    jobItem.setShowDivider(true);
                    jobItem.setPartJob(false);
                    jobItem.setShowToggle(false);
                    jobItem.setClickable(false);

                    orgItems.add(jobItem);
                }
                List<DefaultLeaderBean> leaderBeans;
                // isPartJob 0 takes the person's default leaders; any other value takes the org's
                // admins.
                if (orgInfo.isPartJob == 0) {
                    leaderBeans = personInfo.defaultLeaderList;
                } else {
                    leaderBeans = orgInfo.orgAdmins;
                }
                if (leaderBeans != null && !leaderBeans.isEmpty()) {
                    String leaderTitle = orgInfo.isPartJob == 0 ? context
                            .getString(R.string.userinfo_default_leaders) : context
                            .getString(R.string.userinfo_part_leaders);
                    List<PersonItem> leaders = ContactUtils.convertLeaderList(leaderBeans);
                    // More than one leader becomes one OfficeAppChecker group row; otherwise a
                    // single Logger row takes the name, photo and id of the first leader.
                    if (leaders.size() > 1) {
                        final OfficeAppChecker leaderGroupItem = new OfficeAppChecker();
                        leaderGroupItem.setTitle(leaderTitle);
                        leaderGroupItem.setLeaders(leaders);
                        leaderGroupItem.setShowDivider(true);

                        orgItems.add(leaderGroupItem);
                    } else {
                        final Logger leaderItem = new Logger();
                        leaderItem.setTitle(leaderTitle);
                        leaderItem.setPersonName(leaders.get(0).personName);

                        leaderItem.setPhotoUrl(leaders.get(0).photoUrl);
                        leaderItem.setPersonId(leaders.get(0).personId);
                        leaderItem.setShowDivider(true);

                        orgItems.add(leaderItem);
                    }
                }
            }
        }
        // The hire date row reuses the JobTitle type and shows the date as its detail.
        if (!StringUtils.isEmpty(personInfo.hireDate)) {
            final NetResult hireDateItem = new NetResult();
            hireDateItem.setOrgItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.JobTitle);
            hireDateItem.setTitle(context.getString(R.string.contact_tag_hiredate));
            hireDateItem.setDetail(personInfo.hireDate);
            hireDateItem.setShowDivider(true);

            orgItems.add(hireDateItem);
        }
        if (!StringUtils.isEmpty(personInfo.roleInfoStr)) {
            final NetResult roleInfoItem = new NetResult();
            roleInfoItem.setOrgItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.RoleInfo);
            roleInfoItem.setPersonInfo(personInfo);
            roleInfoItem.setTitle(context.getString(R.string.colleague_roleInfo));
            roleInfoItem.setContent(personInfo.roleInfoStr);
            roleInfoItem.setClickable(true);

            orgItems.add(roleInfoItem);
        }
        // Up to three rows are delivered whole with the last divider off. With more than three,
        // expanded mode marks the last row as an expanded toggle. Collapsed mode copies rows 0 to
        // 2 into a new list and marks row 2 as a collapsed toggle with no divider. For example, 5
        // rows collapsed deliver 3 rows. These flags are set on shared objects, so orgItems holds
        // the same changed rows.
        if (orgItems != null && !orgItems.isEmpty()) {
            if (orgItems.size() <= 3) {
                orgItems.get(orgItems.size() - 1).setShowDivider(false);
                listener.onOrgItemsLoaded(orgItems);
            } else {
                if (allExpanded) {//展开
                    orgItems.get(orgItems.size() - 1).setShowToggle(true);
                    orgItems.get(orgItems.size() - 1).setExpanded(true);
                    orgItems.get(orgItems.size() - 1).setCollapsed(false);
                    orgItems.get(orgItems.size() - 1).setShowDivider(false);
                    listener.onOrgItemsLoaded(orgItems);
                } else {
                    final List<OrgItem> orgItems1 = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        orgItems1.add(orgItems.get(i));

                        if (i == 2) {
                            orgItems1.get(i).setShowToggle(true);
                            orgItems1.get(i).setExpanded(false);
                            orgItems1.get(i).setCollapsed(true);
                        }
                    }
                    orgItems1.get(orgItems1.size() - 1).setShowDivider(false);
                    listener.onOrgItemsLoaded(orgItems1);
                }
            }
        }
    }

    /**
     * contactStyle 1 uses login contacts, 2 uses other contacts and 3 uses custom contacts. Any
     * other value collects nothing, so the listener is not called.
     */
    public void buildContactItems(PersonInfo personInfo, int contactStyle, boolean allExpanded) {
        if (personInfo == null) {
            return;
        }
        List<Object> mOldContacts = new ArrayList<>();
        List<LoginContact> phones = new ArrayList<>();
        List<LoginContact> emails = new ArrayList<>();

        if (contactStyle == 1) {
            boolean haveDefaultPhone = false, haveDefaultEMail = false;
            loginContacts.clear();
            // The remark row appears only on another person's profile, not on the profile of the
            // current Me user. It falls back to placeholder text when no remark is set, and its
            // empty type is what later marks it as the remark row.
            if (!TextUtils.equals(personInfo.id, Me.get().id)) {
                final LoginContact remarkContact = new LoginContact();
                remarkContact.name = context.getString(R.string.user_info_remarks);
                remarkContact.value = StringUtils.isEmpty(personInfo.remark) ? AppUtils.getString2(R.string.ext_210) : personInfo.remark;
                remarkContact.type = "";
                loginContacts.add(remarkContact);
            }
            // The nickname row is added only when userName and name are both set and differ.
            if (!StringUtils.isEmpty(personInfo.userName) && !StringUtils.isEmpty(personInfo.name) && !personInfo.userName.equals(personInfo.name)) {
                final LoginContact nickname = new LoginContact();
                nickname.name = context.getString(R.string.contact_nickname);
                nickname.value = personInfo.userName;
                nickname.type = "";
                loginContacts.add(nickname);
            }
            if (personInfo.mLoginContacts != null) {
                for (int i = 0; i < personInfo.mLoginContacts.size(); i++) {
                    LoginContact mLoginContact = personInfo.mLoginContacts.get(i);
                    // Custom entries are left out here; they are shown through style 3.
                    if (mLoginContact == null || mLoginContact.isCustom()) {
                        continue;
                    }
                    // Only type "P" counts as a phone; an empty or any other type is put with the
                    // emails.
                    if (StringUtils.isEmpty(mLoginContact.type) || !mLoginContact.type.equals("P")) { // 邮箱
                        // An entry equal to personInfo.email is moved to the front, so a later
                        // match ends up ahead of an earlier one. Entries with an empty value are
                        // dropped.
                        if (!TextUtils.isEmpty(mLoginContact.value) && !TextUtils.isEmpty(personInfo.email) && mLoginContact.value.equals(personInfo.email)) {
                            haveDefaultEMail = true;
                            emails.add(0, mLoginContact);
                        } else {
                            if (!TextUtils.isEmpty(mLoginContact.value)) {
                                emails.add(mLoginContact);
                            }
                        }
                    } else { // 电话
                        if (!TextUtils.isEmpty(mLoginContact.value) && !TextUtils.isEmpty(personInfo.defaultPhone) && mLoginContact.value.equals(personInfo.defaultPhone)) {
                            haveDefaultPhone = true;
                            phones.add(0, mLoginContact);
                        } else {
                            if (!TextUtils.isEmpty(mLoginContact.value)) {
                                phones.add(mLoginContact);
                            }
                        }
                    }
                }
            }

            // If no login contact matched defaultPhone, a synthetic "P" entry is inserted first.
            // The email block below does the same for personInfo.email.
            if (!haveDefaultPhone && !TextUtils.isEmpty(personInfo.defaultPhone)) {
                phones.add(0, new LoginContact("P", AppUtils.getString2(R.string.contact_phone), personInfo.defaultPhone));
            }
            loginContacts.addAll(phones);
            if (!haveDefaultEMail && !TextUtils.isEmpty(personInfo.email)) {
                emails.add(0, new LoginContact("E", AppUtils.getString2(R.string.contact_email), personInfo.email));
            }
            loginContacts.addAll(emails);
            mOldContacts.addAll(loginContacts);
        } else if (contactStyle == 2) {
            otherContacts.clear();
            if (personInfo.mOtherContacts != null) {
                for (int i = 0; i < personInfo.mOtherContacts.size(); i++) {
                    LoginContact mOtherContact = personInfo.mOtherContacts.get(i);
                    if (mOtherContact == null || mOtherContact.isCustom()) {
                        continue;
                    }
                    otherContacts.add(mOtherContact);
                }
                mOldContacts.addAll(otherContacts);
            }
        } else if (contactStyle == 3) {
            // Custom contacts are grouped by type in P, E, O order.
            mOldContacts.addAll(personInfo.getCustomContacts("P"));
            mOldContacts.addAll(personInfo.getCustomContacts("E"));
            mOldContacts.addAll(personInfo.getCustomContacts("O"));
        }
        if (!mOldContacts.isEmpty()) {
            // totalSize counts every collected contact, including ones skipped below. In collapsed
            // mode the loop never looks past index 2, so fewer than three rows come out if any of
            // those three are skipped.
            final int totalSize = mOldContacts.size();
            contactItems = new ArrayList<>();
            for (int i = 0; i < mOldContacts.size(); i++) {
                if (!allExpanded && totalSize > 3 && i >= 3) {
                    break;
                }
                LoginContact contact = (LoginContact) mOldContacts.get(i);
                // Since && binds tighter than ||, an entry is skipped when it is null, or when its
                // value is empty and it is not the remark row. The remark row is therefore kept
                // even when it is empty.
                if (contact == null || StringUtils.isEmpty(contact.value) && !TextUtils.equals(contact.name, AppUtils.getString2(R.string.user_info_remarks))) {
                    continue;
                }
                final ContactItem contactItem = new ContactItem();
                contactItem.setPersonId(personInfo.id);
                contactItem.setContact(contact);
                contactItem.setName(contact.name);
                contactItem.setValue(contact.value);

                if (!StringUtils.isEmpty(contact.type)) {
                    if (contact.type.equals("P")) {//电话号
                        contactItem.setActionIcon(null);
                        contactItem.setValueColor(R.color.theme_fc18);
                        contactItem.setExtraIcon(null);

                        // A phone is flagged as partly hidden only when hideType is "partHide" and
                        // the value contains "****".
                        if (TextUtils.equals("partHide", personInfo.hideType) && contact.value.contains("****")) {//好友隐藏
                            contactItem.setPartHidden(true);
                        }
                    } else if (contact.type.equals("E")) {
                        contactItem.setValueColor(R.color.theme_fc18);
                        contactItem.setActionIcon(null);
                        contactItem.setExtraIcon(null);
                    } else if (contact.type.equals("O") && TextUtils.equals(contact.inputType, "schema")) {
                        contactItem.setClickable(true);
                    }
                } else {
                    contactItem.setActionIcon(null);
                    contactItem.setExtraIcon(null);
                    contactItem.setClickable(false);
                    // The remark row is the one with an empty type and the remark name. It is
                    // clickable and editable, and it uses color fc3 when no remark is set and fc1
                    // otherwise.
                    if (TextUtils.equals(AppUtils.getString2(R.string.user_info_remarks), contact.name) && TextUtils.isEmpty(contact.type)) {
                        contactItem.setClickable(true);
                        contactItem.setEditable(true);
                        contactItem.setValueColor(StringUtils.isEmpty(personInfo.remark) ? R.color.fc3 : R.color.fc1);
                    }
                }
                if (contactStyle == 2) {
                    contactItem.setCommonItemType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                } else if (contactStyle == 1) {
                    contactItem.setCommonItemType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                } else if (contactStyle == 3) {
                    contactItem.setCommonItemType(XTUserInfoCommonViewProvider.CommonItemType.CustomContact);
                } else {
                    contactItem.setCommonItemType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                }
                // Toggle positions use the raw index i. Expanded mode puts the expanded toggle on
                // index totalSize - 1, and collapsed mode puts the collapsed toggle on index 2, in
                // both cases only when totalSize exceeds 3.
                if (allExpanded) {
                    if (totalSize > 3 && i == totalSize - 1) {//展开
                        contactItem.setShowToggle(true);
                        contactItem.setCollapsed(false);
                        contactItem.setExpanded(true);
                    } else {
                        contactItem.setShowToggle(false);
                    }
                } else {
                    if (totalSize > 3 && i == 2) {//收起
                        contactItem.setShowToggle(true);
                        contactItem.setCollapsed(true);
                        contactItem.setExpanded(false);
                    } else {
                        contactItem.setShowToggle(false);
                    }
                }
                contactItem.setShowDivider(true);
                contactItems.add(contactItem);
            }
            // The first row of style 3 gets the add tips text instead of the first-item flag. The
            // last row always loses its divider.
            if (contactItems != null && !contactItems.isEmpty()) {
                if (contactStyle == 3) {
                    contactItems.get(0).setTips(AppUtils.getString2(R.string.userinfo_custom_add_tips));
                } else {
                    contactItems.get(0).setFirstItem(true);
                }
                contactItems.get(contactItems.size() - 1).setShowDivider(false);
            }
            // Reached whenever contacts were collected, so the list can be empty if every entry
            // was skipped. The style tells the receiver which section the rows belong to.
            listener.onContactItemsLoaded(contactStyle, contactItems);
        }
    }

    /**
     * The callback reports itself as canceled once the context is no longer valid. Failures are
     * ignored.
     */
    public void loadMedals(String userId) {
        GetMedalRequest request = new GetMedalRequest(new Response.Callback<List<Medal>>() {

            @Override
            protected boolean isCanceled() {
                return ActivityUtils.isContextInvalid(context);
            }

            @Override
            protected void onFail(NetworkException e) {

            }

            @Override
            protected void onSuccess(List<Medal> result) {
                listener.onMedalsLoaded(result);
            }
        });

        request.setUserId(userId);

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Returns silently, with no dialog, for a null or external person, an inactive person, or an
     * empty wbUserId. Otherwise it shows a loading dialog that both callbacks dismiss. Success
     * reports style 2, and failure shows a toast.
     */
    public void createFriendship(PersonDetail detail) {
        if (detail == null || detail.isExtPerson()) {
            return;
        }

        if (!detail.isAcitived()) {
            return;
        }
        if (StringUtils.isEmpty(detail.wbUserId)) {
            return;
        }

        LoadingDialogHelper.getInstance().showLoading(context, context.getString(R.string.userinfo_create_friend));
        CreateFriendShipRequest request = new CreateFriendShipRequest(new Response.Callback<Void>() {

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                ToastUtils.showToast(context, context.getString(R.string.userinfo_error_create_friend));
            }

            @Override
            protected void onSuccess(Void result) {
                listener.onFriendshipChanged(2);
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
        request.setUser_id(detail.wbUserId);

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Uses the same guards and dialog handling as createFriendship, but success reports style 1.
     */
    public void destroyFriendship(PersonDetail detail) {
        if (detail == null) {
            return;
        }
        if (detail.isExtPerson()) {
            return;
        }
        if (!detail.isAcitived()) {
            return;
        }
        if (StringUtils.isEmpty(detail.wbUserId)) {
            return;
        }
        LoadingDialogHelper.getInstance().showLoading(context, context.getString(R.string.userinfo_destory_friendship));
        DestoryFriendShipRequest request = new DestoryFriendShipRequest(new Response.Callback<Void>() {

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                ToastUtils.showToast(context, context.getString(R.string.userinfo_error_destory_friendship));
            }

            @Override
            protected void onSuccess(Void result) {
                listener.onFriendshipChanged(1);
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
        request.setUser_id(detail.wbUserId);

        NetManager.getInstance().sendRequest(request);
    }


    /**
     * Must be called before any method here that reports to the listener.
     */
    public void setListener(ColleagueListener listener) {
        this.listener = listener;
    }

    /**
     * Receives every result of this model, including friendship changes, which arrive as style 2
     * after a create and style 1 after a destroy.
     */
    public interface ColleagueListener {
        void onBlackListLoaded(final BlackListSetInfo setInfo);

        void onLeadersLoaded(List<PersonItem> leaderInfos);

        void onOrgItemsLoaded(List<OrgItem> orgItems);

        void onContactItemsLoaded(int contactStyle, List<ContactItem> items);

        void onFriendshipChanged(int style);

        void onMedalsLoaded(List<Medal> medals);
    }
}
