package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for the current company's settings and figures (CompanyInfoResponse).
 */
public class CompanyInfoRequest extends NetRequest {

    @Override
    public String getPath() {
        return "/openaccess/company/info";
    }
}
