package com.melvenix.android.domain;

/**
 * An invite link of the company: its url, the text shown with it, and the organisation name
 * (timeline) the text is made from when the server gives none.
 */
public class ShareInfo {

    public String url;
    public String description;
    public String timeline;
}
