/*
 * Looks up the row's five views by id once, from the given root, and each setter then changes one
 * of them. setTitle and setTitleText do the same thing. setSubtitleText also makes the subtitle
 * visible, while setSubtitle leaves its visibility as it is.
 */
package listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.sjyl.yzj.R;

/**
 * A list row with an icon or avatar, a title with a time beside it, a subtitle and a right icon.
 */
public class ContactInfoHolder {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView timeView;
    private final TextView subtitleView;
    private final ImageView rightIcon;

    public ContactInfoHolder(View root) {
        // findViewById gives null for an id the layout lacks, and the matching setter then throws
        // NullPointerException.
        iconView = root.findViewById(R.id.list_item_contact_icon);
        titleView = root.findViewById(R.id.list_item_contact_title);
        timeView = root.findViewById(R.id.list_item_contact_time);
        subtitleView = root.findViewById(R.id.list_item_contact_subtitle);
        rightIcon = root.findViewById(R.id.list_item_contact_right_icon);
    }

    public void setIconRes(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Loads the avatar from the URL; an empty URL leaves the icon empty.
     */
    public void setAvatarUrl(String url) {
        if (url == null || url.isEmpty()) {
            // Clearing cancels any pending load into this view, so a reused row does not later
            // receive the image of its previous url.
            Glide.with(iconView.getContext()).clear(iconView);
            iconView.setImageDrawable(null);
            return;
        }
        Glide.with(iconView.getContext()).load(url).into(iconView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTimeText(String time) {
        timeView.setText(time);
    }

    /**
     * Sets the subtitle and shows it.
     */
    public void setSubtitleText(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setSubtitleVisibility(int visibility) {
        subtitleView.setVisibility(visibility);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setRightIconResource(@DrawableRes int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightIconTag(Object tag) {
        // The tag travels with the view, so one shared click listener can read it back from
        // whichever view was clicked.
        rightIcon.setTag(tag);
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }
}
