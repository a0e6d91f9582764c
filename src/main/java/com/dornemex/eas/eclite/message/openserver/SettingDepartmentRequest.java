package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Moves the user (oid) to other departments of the company: their names and ids as the picker
 * gives them; nonce makes each request unique.
 */
public class SettingDepartmentRequest extends NetRequest {

    private String oid;
    public String eid;
    public String nonce;
    public String departmentNames;
    public String departmentIds;

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    public String getPath() {
        return "/openaccess/user/settingDepartment";
    }
}
