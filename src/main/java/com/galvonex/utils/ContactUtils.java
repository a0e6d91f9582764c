/*
 * Contact helpers: dialing a contact's phone numbers, turning default person and leader beans into
 * PersonItem rows, deciding whether a person is the signed-in user or may be managed, drawing left
 * and not-opened badges on avatars, fetching a colleague's phone over the network, and saving a
 * recent contact. Dialing normally goes through dialPhone, which records the dial with DialTracker
 * before calling CallUtils. Identity checks read the shared Me singleton. The two badge setters
 * take a flag that chooses between setting text and hiding, and updateStatusBadge decides which
 * one to call.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.DefaultPersonBean;
import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.BadgeView;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.care.service.ICareService;
import com.galvonex.contact.request.ViewColleaguePhoneRequest;
import com.galvonex.networksdk.network.NetManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util2.StringUtils;
import call.CallModeHelper;
import device.DeviceInfo;
import phone.CallUtils;
import task.AsyncHelper;
import track.DialTracker;
import io.reactivex.functions.Consumer;
import com.melvenix.android.dao.PersonDao;

/**
 * 通讯录相关帮助类
 */
public class ContactUtils {

    /**
     * Only contacts of type "P" with a non-empty value are collected, so a list with no such entry
     * dials nothing and shows nothing.
     */
    public static void dialPhoneNumbers(final Activity activity, List<LoginContact> contacts) {
        final List<String> phoneNumbers = new ArrayList<>();
        for (LoginContact loginContact : contacts) {
            if (loginContact.type.equals("P") && !StringUtils.isEmpty(loginContact.value)) {
                phoneNumbers.add(loginContact.value);
            }
        }

        if (phoneNumbers.size() > 0) {
            if (phoneNumbers.size() == 1) {
                // A single number skips the chooser, and CallModeHelper decides the route: a flag
                // below 2 dials through dialPhone, which records the dial, while 2 or more calls
                // CallUtils directly with no tracking.
                CallModeHelper.getInstance().query(
                        new CallModeHelper.ResultListener() {
                            @Override
                            public void onResult(int resultFlag) {
                                if (resultFlag < 2) {
                                    dialPhone(activity, phoneNumbers.get(0));
                                } else {
                                    CallUtils.dial(activity, phoneNumbers.get(0));
                                }
                            }
                        });

            } else {
                // Two or more numbers are offered in a list dialog. The tapped index maps straight
                // back into phoneNumbers because the array keeps the list's order.
                String[] phones = phoneNumbers.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.contact_phone_dailing)).setItems(phones,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialPhone(activity, phoneNumbers.get(which));
                            }
                        });
                // The shown dialog is passed to the care service so it can adjust it after it
                // appears.
                ICareService.Companion.getInstance().assistAlertDialog(builder.show());

            }
        }
    }

    /**
     * Returns an empty list, never null, for null or empty input. Each bean becomes a row with
     * type 3 and fromType 2; only id, photo and name are copied.
     */
    public static List<PersonItem> convertPersonList(List<DefaultPersonBean> defaultList) {
        List<PersonItem> objectList = new ArrayList<>();
        if (defaultList != null && defaultList.size() > 0) {
            for (int i = 0; i < defaultList.size(); i++) {
                PersonItem lo =
                        new PersonItem();
                lo.type = 3;
                lo.personId = defaultList.get(i).personId;
                lo.photoUrl = defaultList.get(i).photoUrl;
                lo.personName = defaultList.get(i).personName;
                lo.fromType = 2;
                objectList.add(lo);
            }
        }
        return objectList;
    }

    /**
     * Same shape as convertPersonList, but type is copied from each bean and fromType is 1, which
     * lets callers tell leader rows from default person rows.
     */
    public static List<PersonItem> convertLeaderList(List<DefaultLeaderBean> defaultList) {
        List<PersonItem> objectList = new ArrayList<>();
        if (defaultList != null && defaultList.size() > 0) {
            for (int i = 0; i < defaultList.size(); i++) {
                PersonItem lo =
                        new PersonItem();
                lo.type = defaultList.get(i).type;
                lo.personId = defaultList.get(i).personId;
                lo.photoUrl = defaultList.get(i).photoUrl;
                lo.personName = defaultList.get(i).personName;
                lo.fromType = 1;
                objectList.add(lo);
            }
        }
        return objectList;
    }

    /**
     * Empty or null numbers are ignored, so the dial is tracked only when a call is actually
     * attempted.
     */
    public static void dialPhone(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        DialTracker.onDial();
        CallUtils.dial(activity, phone);
    }



    /**
     * True when the person's id equals either the signed-in user's id or their user id; a null
     * person or empty id gives false.
     */
    public static boolean isSelf(PersonDetail person) {
        if (person != null &&
                !StringUtils.isEmpty(person.id) &&
                (Me.get().id.equals(person.id) ||
                        Me.get().getUserId().equals(person.id))) {
            return true;
        }

        return false;
    }


    /**
     * The order of checks decides the result. An external friend returns true before the active
     * check, so even an inactive external friend is manageable. Other external people and inactive
     * people return false. After that, an admin signed-in user may manage anyone, and otherwise
     * the person's admin right counts only when they are not the signed-in user.
     */
    public static boolean isManageable(PersonDetail person) {
        if (person == null) {
            return false;
        }

        if (person.isExtFriend()) {
            return true;
        }

        if (person.isExtPerson()) {
            return false;
        }

        if (!person.isAcitived()) {
            return false;
        }

        if (Me.get().isAdmin()) {
            return true;
        }

        if (person.isAdminRight() && !isSelf(person)) {
            return true;
        }

        return false;
    }

    /**
     * Sends a request for the given person's phone and delivers the response to consumer on the
     * Android main thread, so the consumer can touch views directly. The subscription handle is
     * not kept.
     */
    @SuppressLint("CheckResult")
    public static void requestViewColleaguePhone(Consumer consumer, String viewPersonId) {
        ViewColleaguePhoneRequest viewColleaguePhoneRequest = new ViewColleaguePhoneRequest();
        viewColleaguePhoneRequest.viewPersonId = viewPersonId;
        NetManager.getInstance().rxRequest(viewColleaguePhoneRequest)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }


    // 未开通
    public static void setUnactivedBadge(BadgeView badgeView, boolean fromContactOrg) {
        // Sets the not-opened text only when fromContactOrg is false and hides the badge when it
        // is true; width and height both come from the same dimension, so the badge is square.
        if (badgeView == null) {
            return;
        }

        if (fromContactOrg)
            badgeView.hide();
        else {
            badgeView.setText(R.string.user_status_unactived);
            badgeView.setBadgeSize((int) badgeView.getContext().getResources()
                            .getDimension(R.dimen.common_menber_info_avatar_tips_width_big),
                    (int) badgeView.getContext().getResources()
                            .getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
        }
    }

    // 离职
    public static void setLeaveBadge(BadgeView badgeView, boolean fromContactOrg) {
        // The reverse of setUnactivedBadge: the left text is shown only when fromContactOrg is
        // true, and false hides the badge.
        if (badgeView == null) {
            return;
        }

        if (!fromContactOrg)
            badgeView.hide();
        else {
            badgeView.setText(R.string.user_is_leave);
            badgeView.setBadgeSize((int) badgeView.getContext().getResources()
                            .getDimension(R.dimen.
                                    common_menber_info_avatar_tips_width_big),
                    (int) badgeView.getContext().getResources()
                            .getDimension(R.dimen.
                                    common_menber_info_avatar_tips_width_big));
        }
    }

    /**
     * 根据人员状态（离职、未开通）显示角标，本人不显示
     */
    public static void updateStatusBadge(BadgeView badgeView, PersonDetail personDetail) {
        // A null badge or null person leaves the badge untouched.
        if (badgeView == null) {
            return;
        }

        if (personDetail == null) {
            return;
        }

        // Self is detected only by comparing with Me's id, not with the user id that isSelf also
        // accepts.
        if (personDetail.id != null && personDetail.id.equals(Me.get().id)) {
            badgeView.hide();
            return;
        }

        // Hiding first clears any earlier state before a badge is chosen. Left wins over not
        // opened when both hold, and both need a non-empty name; the true and false arguments are
        // the values at which each setter shows its text.
        badgeView.hide();
        // 离职
        if (!personDetail.isAcitived() && !StringUtils.isEmpty(personDetail.name)) {

            setLeaveBadge(badgeView, true);

        }
        // 未开通
        else if (!personDetail.hasOpened() && !StringUtils.isEmpty(personDetail.name)) {
            setUnactivedBadge(badgeView, false);
        } else {
            badgeView.hide();
        }
    }

    /**
     * 增加最近联系人
     */
    public static void addRecentContact(Activity activity, String personId) {
        // An empty id returns at once, so nothing is saved and no broadcast is sent.
        if (StringUtils.isEmpty(personId)) {
            return;
        }
        AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<String>() {
            @Override
            public void doInBackground(String param) throws AbsException {
                // The timestamp and database write run off the main thread; the broadcast goes out
                // only after the save succeeds, and a failure is dropped silently.
                String time = DeviceInfo.formatDate(new Date());
                PersonDao.getInstance().saveRecentContactTime(personId, time);
            }

            @Override
            public void onSuccess(String result) {
                // Listeners for this action can reload the recent contacts list once the new time
                // is stored.
                activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            }

            @Override
            public void onFailure(String result, AbsException e) {
            }
        });

    }

}
