package softkeyboard;

import app.prefs.AppPrefs;

/**
 * The height of the soft keyboard last seen, so panels can take its place.
 */
public final class SoftKeyboardPrefs {

    private SoftKeyboardPrefs() {
    }

    public static void setKeyboardHeight(int height) {
        AppPrefs.getInstance().putInt("soft_keyboard_height", height);
    }
}
