/*
 * Builds a vertical list with one text row per choice, marks the current choice as selected, and
 * shows the list as a drop-down below the anchor. A tap on a row closes the window before passing
 * that row's state to the listener.
 */
package li;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.camera.business.FlashState;

/**
 * The flash choices under the flash button; the chosen one goes to the listener.
 */
public class FlashPopupWindow extends PopupWindow {

    public interface Listener {
        void onFlashStateChanged(FlashState currentState);
    }

    public FlashPopupWindow(Context context, FlashState current, FlashState[] choices, final Listener listener) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels: at a density of 2.0, each side gets 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final FlashState state : choices) {
            TextView item = new TextView(context);
            item.setText(state.labelRes);
            item.setPadding(pad, pad, pad, pad);
            item.setSelected(state == current);
            item.setOnClickListener(v -> {
                dismiss();
                listener.onFlashStateChanged(state);
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The window is focusable and touchable outside, so a tap outside it or the back key
        // closes it without calling the listener.
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
