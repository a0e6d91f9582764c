package com.galvonex.checkin.mobilesign;

/**
 * What the field sign-out screen shows on the presenter's word.
 */
public interface CheckinSignOutView {

    /** A CRM VIP user also marks the visit kind. */
    void onCrmVipResult(boolean isCrmVip);

    /** The device settings stop signing (such as location being off). */
    void onCheckSetting();
}
