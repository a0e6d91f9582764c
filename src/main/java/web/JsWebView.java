package web;

/**
 * The web view a JS bridge operation answers to.
 */
public interface JsWebView {

    /**
     * Hands the result of the bridge call {@code callbackId} back to the page.
     */
    void sendCallback(String callbackId, String action, String resultJson);
}
