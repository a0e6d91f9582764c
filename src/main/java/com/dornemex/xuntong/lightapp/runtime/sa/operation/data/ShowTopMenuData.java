package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import java.util.List;

/**
 * The top menu a page asks for: its items, each with the id the page is answered with.
 */
public class ShowTopMenuData {

    public List<MenuItem> menuList;

    public static class MenuItem {
        public String text;
        public String callBackId;
    }
}
