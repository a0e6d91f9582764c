/*
 * Fills a PersonContactUIInfo with the title, the confirm button text and the five visibility
 * flags. It then starts the person picker with that object and with multiple choice switched on.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.sjyl.yzj.R;

/**
 * Starts a new chat: the person picker, with several people allowed, set up by what it offers to
 * pick from.
 */
public final class CreateSessionHelper {

    private CreateSessionHelper() {
    }

    public static void openCreateSession(Activity activity, boolean showOrganization, boolean showMe, boolean showGroups,
                                         boolean showExternalFriends, boolean showFrequentContacts) {
        // The flags are passed through as given; nothing here checks that at least one source is
        // shown.
        PersonContactUIInfo ui = new PersonContactUIInfo();
        ui.setTitle(activity.getString(R.string.melv_create_session));
        ui.setBottomBtnText(activity.getString(R.string.personcontactselect_btnText_confirm));
        ui.setShowOrganizationView(showOrganization);
        ui.setShowMe(showMe);
        ui.setShowGroupView(showGroups);
        ui.setShowExtraFriendView(showExternalFriends);
        ui.setShowHeaderFrequentContacts(showFrequentContacts);
        Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
        // The extra keys are plain strings, so they must stay the same as the ones the picker
        // activity reads.
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", ui);
        intent.putExtra("is_multiple_choice", true);
        // startActivity asks for no result, so this helper gets nothing back from the picker.
        activity.startActivity(intent);
    }
}
