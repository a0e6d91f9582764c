package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.XtMenu;
import com.sjyl.yzj.R;

import java.util.List;

/**
 * The sub menu of a public account's menu button: one row per sub item, each tagged with its
 * XtMenu and handled by the given listener.
 */
public class MenuPopup extends PopupWindow {

    private final LinearLayout content;

    public MenuPopup(Context context, View.OnClickListener listener, List<XtMenu> items) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.fc6);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        if (items != null) {
            for (XtMenu item : items) {
                TextView row = new TextView(context);
                row.setText(item.getName());
                row.setPadding(padding, padding, padding, padding);
                row.setTag(item);
                row.setOnClickListener(listener);
                content.addView(row);
            }
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    /**
     * The measured width of the rows.
     */
    public int getContentWidth() {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return content.getMeasuredWidth();
    }
}
