/*
 * Opens and closes the soft keyboard through the InputMethodManager of the view's context. hide
 * goes through the view's window token, so the view need not have focus.
 */
package keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a field.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void show(View view) {
        // showSoftInput acts only on the view that has focus, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
