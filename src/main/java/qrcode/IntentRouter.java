package qrcode;

import android.content.Intent;
import android.view.View;

import ui.QrView;

/**
 * Drives the QR code screen of a group, of the company invite or of the user.
 */
public interface IntentRouter {

    void setView(QrView view);

    void setIntent(Intent intent);

    void start();

    /**
     * The validity and the member count written in a group QR code's text, either null when not
     * found; null for empty text.
     */
    String[] parseQrText(String text);

    /**
     * Sets how long the group's QR code stays valid; the view shows state, or state + 1 when the
     * change failed.
     */
    void updateQrCode(String groupId, int state);

    /**
     * Type 0 shares a picture of the view; any other type shares the group's link to WeChat.
     */
    void shareQrImage(View view, int type);

    void savePictureWithPermission(View view, int state);

    void shareQrCodeWithPermission(View view, int state);
}
