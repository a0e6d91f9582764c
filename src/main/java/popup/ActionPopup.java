/*
 * The constructor builds, once, a PopupWindow holding a single text view with the sending message;
 * the public methods only forward to that window.
 */
package popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * Shown above the input while a menu event of a public account is being sent.
 */
public class ActionPopup {

    private final PopupWindow window;

    public ActionPopup(Activity activity) {
        TextView text = new TextView(activity);
        text.setText(R.string.im_msg_sending);
        // 12 dp turned into pixels, e.g. 36 px at density 3.0; the cast truncates any fraction.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundResource(R.color.fc6);
        // Wrap-content sizes make the window exactly as large as the padded text.
        window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void update() {
        window.update();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
