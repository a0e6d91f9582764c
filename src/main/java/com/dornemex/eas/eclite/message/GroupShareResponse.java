package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * A group's share link with the title and text that go with it.
 */
public class GroupShareResponse extends NetResult {

    public String url;
    public String title;
    public String content;
}
