package com.galvonex.contact.navorg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;

/**
 * The admin's bar under an org in edit mode: the org it sets and its head count.
 */
public class OrganStructBottomSettingView extends TextView {

    public OrganStructBottomSettingView(Context context) {
        super(context);
    }

    public OrganStructBottomSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindOrg(OrgPeronsResponse org) {
        setText(org == null ? "" : org.getName() + " (" + org.personCountAll + ")");
    }
}
