package com.galvonex.account.safe

/**
 * A device the user's account is logged in on or trusts, as the server lists it.
 */
data class UserDeviceEntity(
    var deviceId: String? = null,
    var deviceName: String? = null,
    var deviceModel: String? = null,
    var lastLoginTime: Long = 0,
    var isOnline: Boolean = false,
    var isTrustedDevice: Boolean = false
)
