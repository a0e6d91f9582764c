package host;

import web.JsWebView;

/**
 * A web host that holds the page's web view.
 */
public interface WebViewProvider {

    JsWebView getWebView();
}
