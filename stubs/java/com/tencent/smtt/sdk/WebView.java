// Stand-in for the Tencent X5 browser SDK (native): its WebView is the platform WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
