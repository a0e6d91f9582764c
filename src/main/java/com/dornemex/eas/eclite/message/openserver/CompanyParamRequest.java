package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Sets one setting of the company eid: paramKey to paramValue.
 */
public class CompanyParamRequest extends NetRequest {

    public String paramKey;
    public String paramValue;
    public String eid;

    @Override
    public String getPath() {
        return "/openaccess/company/setParam";
    }
}
