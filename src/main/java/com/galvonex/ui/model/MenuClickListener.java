/*
 * Routes a tap on the bottom-sheet options menu to the matching action for one external contact.
 * It uses the model's context, dialog and helper methods together with the person info and detail
 * captured at construction. The model's showOptionsDialog builds the menu and registers an
 * instance of this class. Each item's string resource id selects a case, and the model's dialog is
 * dismissed before any case runs. Several cases cast the model's context to Activity, so that
 * context must be an Activity.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import utils.UrlEncoder;

import com.melvenix.android.dailog.DialogBottom;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.sjyl.yzj.R;
import com.galvonex.contact.extfriends.EditExtraFriendRemarkActivity;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;
import com.galvonex.dialogcommon.listener.DialogButtonListener;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import java.io.Serializable;

class MenuClickListener implements DialogBottom.OnItemClickListener {
    /**
     * Captured when the menu opens, so every case acts on the info and detail that were current at
     * that moment.
     */
    final XTUserInfoExtPersonModel model;
    final PersonInfo info;
    final PersonDetail detail;

    MenuClickListener(XTUserInfoExtPersonModel _m, PersonInfo _i, PersonDetail _d) {
        model = _m;
        info = _i;
        detail = _d;
    }

    @Override
    public void onItemClick(int resId) {
        // Dismissed first so the sheet closes for any item, including the cancel item, which has
        // no case below and so does nothing more.
        model.dialog.dismiss();
        Intent intent;
        switch (resId) {
            case R.string.edit_remarks:
                intent = new Intent();
                // Hands the remark editor the person id, the remark JSON that loadRemarks stored
                // in the model, and the CRM type, company and card picture id.
                intent.putExtra("extra_friends_personid", info.id);
                intent.putExtra("extra_friends_remark_json", model.remarkJson);
                intent.putExtra("extra_friends_customer_type", info.crmType);
                intent.putExtra("extra_friends_customer_belong",
                        info.crmCompany);
                intent.putExtra("extra_friends_card_pic_id", info.picId);
                // Tags are attached only when present, and the cast to Serializable throws if the
                // list's runtime type does not implement it.
                if (info != null && info.extTags != null) {
                    intent.putExtra("ext_friend_tags",
                            (Serializable) info.extTags);
                }
                // Started for a result with request code 11012, so the edited remarks come back to
                // the hosting activity's onActivityResult under that code.
                intent.setClass(model.context, EditExtraFriendRemarkActivity.class);
                ((Activity) model.context).startActivityForResult(intent,
                        11012);
                model.dialog.dismiss();
                break;
            case R.string.delete_extra_friend:
                // Deletion needs a second confirmation: only the positive button reaches
                // deleteExtFriend, and the negative button does nothing.
                DialogUtils.showConfirmDialog((Activity) model.context, model.context.getString(R.string.userinfo_destory_extfriendship),
                        model.context
                                .getString(R.string.userinfo_destory_extfriendship_content),
                        model.context.getString(R.string.cancel), null,
                        model.context.getString(R.string.userinfo_destory),
                        new DialogButtonListener() {

                            @Override
                            public void onNegativeBtnClick() {
                            }

                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                // deleteExtFriend shows a loading dialog and sends the request,
                                // and on success it finishes the hosting activity.
                                model.deleteExtFriend(detail);
                            }
                        });
                break;
            case R.string.edit_send_yzj:
                model.sendPersonCard(info);
                break;
            case R.string.save_namecard_tolocal:
                if (model.dialog.isShowing()) {
                    model.dialog.dismiss();
                }
                // Without person info there is nothing to render, so the name card screen is not
                // opened.
                if (info == null) {
                    return;
                }
                intent = new Intent();
                intent.setClass(model.context, ExtFriendNameCardActivity.class);
                intent.putExtra(ExtFriendNameCardActivity.personInfoExtraKey, info);
                ((Activity) model.context).startActivity(intent);
                break;
            case R.string.extpersonInfo_crm_changePerson:
                // Builds a CRM light-app route from the detail's id and name and URL-encodes it as
                // the redirectUrl value. For example, id 42 and name N give redirectUrl= followed
                // by the encoded form of /crmlight/vue/contact.html#!/create/wxExtFriend/42/N/.
                String urlStr = "/crmlight/vue/contact.html#!/create/wxExtFriend/" + detail.id + "/" + detail.name + "/";
                urlStr = "redirectUrl=" + UrlEncoder.encode(urlStr);
                LightAppUIHelper.goToAppUrl((Activity) model.context, model.appId, urlStr);
                break;
            case R.string.share_to_wechat:
                // The model reuses its cached share link when it has one, and otherwise fetches
                // the link first.
                model.share(info);
                break;
        }

    }
}
