package x9;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * A tip shown over the screen: the layout's view showId is the bubble, its tv_tip_text the text;
 * a tap anywhere closes it.
 */
public class TipPopupWindow extends PopupWindow {

    private final TextView tipText;

    public TipPopupWindow(Context context, int width, int height, int animationStyle, int layoutId, int showId) {
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height);
        setAnimationStyle(animationStyle);
        View content = getContentView();
        View bubble = content.findViewById(showId);
        tipText = (bubble != null ? bubble : content).findViewById(R.id.tv_tip_text);
        content.setOnClickListener(v -> dismiss());
    }

    public TextView getTipText() {
        return tipText;
    }
}
