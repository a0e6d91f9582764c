package com.dornemex.eas.eclite.message.openserver;

/**
 * How people are added to an org; the default adds them as plain members.
 */
public class OrgMemberOptions {
}
