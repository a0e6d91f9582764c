package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One bottom-menu entry of a public account. type "menu" opens the sub entries; other types act
 * on their own: a url (web or light app appid), an Android component address, or a click event
 * sent with key.
 */
public class XtMenu implements Serializable {

    private String id;
    private String name;
    private String type;
    private String key;
    private String url;
    private String appid;
    private String android;
    private List<XtMenu> sub = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getAndroid() {
        return android;
    }

    public List<XtMenu> getSub() {
        return sub;
    }
}
