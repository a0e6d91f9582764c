package com.galvonex.account.safe;

public class UserDeviceEntity {
}
