/*
 * Shows chat function entries kept in a LinkedHashMap whose values are Pairs holding a ChatAppBean
 * as second. getView walks the keys in insertion order to find the entry for a position. It then
 * shows the app name and an icon given either as a drawable resource name or as an http(s) URL.
 * Each row's container carries a BadgeView as its tag, and that badge's tag is the row's bean. A
 * click hides the badge and forwards the container view to the outer listener, which can reach the
 * bean through those two tags. getItem returns null and getItemId returns 0, so those tags are how
 * a listener identifies the entry.
 */
package ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.ui.view.BadgeView;
import com.sjyl.yzj.R;
import com.galvonex.room.chatapp.ChatAppBean;

import java.util.Iterator;
import java.util.LinkedHashMap;

import app.util.ResourceUtils;
import app.util2.CommonUtils;
import base.AppContext;
import image.ImageLoader;

public class SessionFuncAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * A raw map. Its keys serve only for ordering, and each value must be a Pair whose second is a
     * ChatAppBean, or the casts in getView fail.
     */
    private LinkedHashMap funcMap;
    private View.OnClickListener clickListener;
    private ColorStateList textColors;

    public SessionFuncAdapter(Activity activity, LinkedHashMap funcMap, View.OnClickListener clickListener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.funcMap = funcMap;
        this.clickListener = clickListener;
        int defaultColor = this.activity.getResources().getColor(R.color.session_message_function_text_normal);
        int pressColor = this.activity.getResources().getColor(R.color.session_message_function_text_press);
        textColors = CommonUtils.createColorStateList(pressColor, pressColor, defaultColor, defaultColor);
    }

    @Override
    public int getCount() {
        return funcMap.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionFuncViewHolder holder;
        BadgeView badgeView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.session_func_item, null);
            holder = new SessionFuncViewHolder(convertView);

            // A badge is created once per inflated row and kept as the container's tag, so
            // recycled rows reuse it and the click handler can find it.
            badgeView = new BadgeView(this.activity, holder.container);
            badgeView.setBadgePosition(2);
            holder.container.setTag(badgeView);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view is the container, so its tag is that row's BadgeView.
                    BadgeView badgeView = (BadgeView) v
                            .getTag();
                    if (badgeView != null)
                        badgeView.hide();
                    SessionFuncAdapter.this.onClick(v);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (SessionFuncViewHolder) convertView.getTag();
            badgeView = (BadgeView) holder.container.getTag();
        }

        // Finds the key at the given position by linear counting. For example, position 3 skips
        // three keys and binds the fourth, so each bind costs time proportional to the position.
        int pos = 0;
        Iterator iter = funcMap.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            if (pos != position) {
                pos++;
            } else {
                Pair value = (Pair) funcMap.get(key);
                holder.label.setText(((ChatAppBean) value.second).getAppName());
                if (!(((ChatAppBean) value.second).getIconUrl()
                        .startsWith("http://") || ((ChatAppBean) value.second).getIconUrl().startsWith("https://"))) {
                    try {
                        // The image drawable is cleared first so a picture loaded from a URL in a
                        // recycled row does not cover the resource background.
                        holder.icon.setImageDrawable(null);
                        holder.icon.setBackgroundDrawable(
                                ResourceUtils.getDrawableByName(((ChatAppBean) value.second).getIconUrl()));
                    } catch (Resources.NotFoundException e) {
                        holder.icon.setImageResource(R.drawable.app_img_app_normal);
                    }
                } else {
                    ImageLoader.display(AppContext.get(),((ChatAppBean) value.second).getIconUrl(),
                            holder.icon, R.drawable.app_img_app_normal);
                }
                // The bean is placed on the badge so the click path container, then badge, then
                // bean identifies the tapped function.
                badgeView.setTag(value.second);
                break;
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a click only hides the badge.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private class SessionFuncViewHolder {
        ImageView icon;
        TextView label;
        View container;

        public SessionFuncViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.session_func_item_icon);
            label = (TextView) convertView.findViewById(R.id.session_func_item_text);
            container = convertView.findViewById(R.id.ll_btn_item);
        }
    }
}
