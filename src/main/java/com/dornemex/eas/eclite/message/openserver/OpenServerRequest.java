package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for the company (network) of an open eid.
 */
public class OpenServerRequest extends NetRequest {

    public String openEid;

    @Override
    public String getPath() {
        return "/openaccess/company/openServer";
    }
}
