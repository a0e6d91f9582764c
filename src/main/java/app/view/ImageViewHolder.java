package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A place in a layout that a view made elsewhere (see ViewRouter) is put into. The placeholder
 * is replaced by the loaded view, with the same id and layout parameters.
 */
public class ImageViewHolder {

    private final View placeholder;

    public ImageViewHolder(View placeholder) {
        this.placeholder = placeholder;
    }

    public void onViewLoaded(@NonNull View view) {
        if (placeholder == null || !(placeholder.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        int index = parent.indexOfChild(placeholder);
        parent.removeView(placeholder);
        view.setId(placeholder.getId());
        parent.addView(view, index, placeholder.getLayoutParams());
    }
}
