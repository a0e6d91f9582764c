package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * The answer to a ShareFileMessage: the address the shared picture is served at.
 */
public class ShareFileResponse extends NetResult {

    public String url;
}
