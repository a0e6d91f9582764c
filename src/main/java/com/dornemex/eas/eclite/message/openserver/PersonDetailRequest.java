package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for one person's full detail, as seen from the group groupId (may be empty).
 */
public class PersonDetailRequest extends NetRequest {

    private String personId;
    private String groupId;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPath() {
        return "/openaccess/person/getPersonDetail";
    }
}
