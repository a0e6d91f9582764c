package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Makes the uploaded file fileId the logo of the user's company networkId; the answer
 * (ShareFileResponse) carries the picture's address.
 */
public class ShareFileMessage extends NetRequest {

    public String userId;
    public String networkId;
    public String fileId;

    @Override
    public String getPath() {
        return "/openaccess/company/shareLogo";
    }
}
