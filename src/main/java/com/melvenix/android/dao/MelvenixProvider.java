package com.melvenix.android.dao;

import android.net.Uri;

/**
 * The content URIs of the person and participant tables: the same tables YZJkdweiboProvider and
 * XTMelvenixProvider serve.
 */
public final class MelvenixProvider {

    public static final Uri personUri = Uri.parse("content://com.sjyl.yzj.yzj.db/xt_person");

    public static final Uri participantUri = Uri.parse("content://com.sjyl.yzj.xt/xt_participant");

    private MelvenixProvider() {
    }
}
