package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * The answer to an invitation; inviteResult is a text for the user, empty when there is nothing
 * to tell.
 */
public class InviteStaffResponse extends NetResult {

    public String inviteResult;
}
