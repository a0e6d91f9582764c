package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for the people whose ids personIds holds, as a JSON array text.
 */
public class PersonInfoRequest extends NetRequest {

    public String personIds;

    @Override
    public String getPath() {
        return "/openaccess/person/getPersonInfos";
    }
}
