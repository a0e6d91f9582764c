package com.melvenix.android.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat Open SDK handle the app's WeChat helpers send their requests through.
 */
public class WXApi {

    static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private final IWXAPI wxApi;

    public WXApi(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
        wxApi.registerApp(APP_ID);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }
}
