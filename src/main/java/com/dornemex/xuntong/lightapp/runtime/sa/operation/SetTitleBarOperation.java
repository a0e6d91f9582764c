/*
 * Applies a title bar description sent by the page. It needs both a WebViewProvider and a
 * TitleBarWrapper argument and throws IllegalArgumentException for whichever is absent. It then
 * maps the parameters with Gson onto DefHomeMainTitleBarWrapper and arms its click handling with
 * the stored response and the current page URL. Finally it hands the result to the wrapper and
 * reports success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.google.gson.Gson;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.sjyl.yzj.R;

import bridge.OperationCallback;
import bridge.OperationRequest;
import host.TitleBarWrapper;
import host.WebViewProvider;
import app.util2.AppUtils;

import org.json.JSONObject;

public class SetTitleBarOperation extends PageOperation {
    public SetTitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {
        super.execute(request, response);
        WebViewProvider webViewProvider = findArgument(WebViewProvider.class);
        if (webViewProvider != null) {
            TitleBarWrapper titleBarWrapper = findArgument(TitleBarWrapper.class);
            if (titleBarWrapper != null) {
                JSONObject params = request.getParams();
                response.setAsync(true);
                // Parameters are checked only after both lookups, so a missing provider is
                // reported as an exception even when the parameters are also absent.
                if (params == null) {
                    response.error(AppUtils.getString2(R.string.js_bridge_2));
                    return;
                }
                DefHomeMainTitleBarWrapper defHomeMainTitleBarWrapper
                        = new Gson().fromJson(params.toString(), DefHomeMainTitleBarWrapper.class);
                // Click handling is tied to this.response and to the URL from getCurrentUrl, which
                // is null when there is no PageInfoProvider.
                defHomeMainTitleBarWrapper.armClickListener(this.response, getCurrentUrl());
                titleBarWrapper.apply(defHomeMainTitleBarWrapper);
                this.response.success(null);
            } else {
                throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
            }
        } else {
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "IWebViewOperation"));
        }
    }
}
