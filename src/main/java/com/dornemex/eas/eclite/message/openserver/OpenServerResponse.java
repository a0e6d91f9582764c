/*
 * Holds the reply to an open-eid lookup: the company's network id, name and photo address, nested
 * under company.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse;

/**
 * The company of an OpenServerRequest.
 */
public class OpenServerResponse extends BaseResponse {

    public Company company;

    public static class Company {
        public String networkId;
        public String networkName;
        public String networkPhotoUrl;
    }
}
