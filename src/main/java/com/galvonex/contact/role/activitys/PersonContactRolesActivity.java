package com.galvonex.contact.role.activitys;

import com.melvenix.android.ui.SwipeBackActivity;

import java.util.List;

/**
 * Picks members by roles; the oids it excludes from the pick stay here for the member lists.
 */
public class PersonContactRolesActivity extends SwipeBackActivity {

    public static List<String> excludedOids;
}
