package com.galvonex.contact.extfriends;

/**
 * A user status switch as the server reports it; extGroupNeedAgree: invitations to outside
 * groups need the user's approval.
 */
public class UserStatusModel {

    private boolean extGroupNeedAgree;

    public boolean isExtGroupNeedAgree() {
        return extGroupNeedAgree;
    }
}
