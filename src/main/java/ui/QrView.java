package ui;

import android.graphics.Bitmap;

/**
 * The QR code screen as its presenter sees it. Modes: 1 group (save), 2 group shared to WeChat,
 * 3 the user's own code, 4 the company invite.
 */
public interface QrView {

    void setMode(int mode);

    /** The busy state of the save/share action; 0 is idle. */
    void setState(int state);

    void setHeader(String photoUrl, String name, String type);

    void setActionLabel(String label, int action);

    void setDescription(String description);

    /** The validity text of a group code; state -1 for a code that does not expire. */
    void setValidInfo(String info, int state);

    /** Null when the code could not be drawn. */
    void showQrBitmap(Bitmap bitmap);
}
