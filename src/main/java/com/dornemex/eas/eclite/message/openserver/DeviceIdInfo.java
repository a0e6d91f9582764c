package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONArray;

/**
 * Creates a company (team) for the user of phone: its name, type, industry and scale, the area
 * {"code", "name"} as JSON text and the first members [{"phone", "name"}]. The reply is read into
 * {@link StoragePaths}.
 */
public class DeviceIdInfo extends NetRequest {

    public String phone;
    public String companyName;
    public String industryCode;
    public String scale;
    public String typeCode;
    public boolean freeService;
    public String fromWhere;
    public String area;
    public JSONArray members;

    @Override
    public String getPath() {
        return "/openaccess/company/create";
    }
}
