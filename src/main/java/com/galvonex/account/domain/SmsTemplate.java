package com.galvonex.account.domain;

/**
 * What an SMS verification code is sent for; the server picks the message by the service code.
 */
public enum SmsTemplate {
    DELETE_ACCOUNT("deleteAccount"),
    DISSOLVE_TEAM("dissolveTeam");

    public final String serviceCode;

    SmsTemplate(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
