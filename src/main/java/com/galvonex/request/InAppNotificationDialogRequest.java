package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The in-app notifications newer than version. A hidden entry withdraws the earlier ones of its
 * bizId.
 */
public class InAppNotificationDialogRequest extends FormRequest<List<InAppNotificationDialogRequest.Resp>> {

    public static class Resp {
        public String bizId;
        public boolean hidden;
        public String appId;
        public String appName;
        public String iconUrl;
        public String title;
        public String content;
        public String time;
        public String timeIconUrl;
        public Button topButton;
        public List<Button> buttons;

        /**
         * action is "open" (url: a scheme or a light app page), "request" (GET url) or "close".
         */
        public static class Button {
            public String name;
            public String action;
            public String url;
            public String color;
        }
    }

    public InAppNotificationDialogRequest(long version, Response.Listener<? super List<Resp>> listener) {
        super("/gateway/notice/inApp/list", new TypeToken<List<Resp>>() {
        }.getType(), listener);
        addKeyParam("version", version);
    }
}
