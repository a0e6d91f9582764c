/*
 * Backs a list of app notification messages. Each row shows the send time, title, sender name and
 * thumbnail avatar, plus a right-hand "more" icon whose clicks go to the listener given at
 * construction. The icon's tag is the row's AppMsg, so that shared listener can tell which message
 * was tapped. setMessages replaces the list and addMessages appends to it, and both refresh the
 * view. getLastMessageId returns the id of the final item, or null when the list is absent or
 * empty.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.AppMsg;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.galvonex.ui.common.CommonListItem;

import java.util.List;

import listitem.ContactInfoHolder;

/**
 * 应用通知消息列表
 */
public class AppMsgAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Null until setMessages is called. getCount, getItem and getLastMessageId treat null as
     * empty, but addMessages appends to this list, so setMessages must have supplied one first.
     */
    private List<AppMsg> messages;
    private final View.OnClickListener clickListener;

    public AppMsgAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void addMessages(List<AppMsg> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public String getLastMessageId() {
        if (messages != null && messages.size() > 0) {
            return messages.get(messages.size() - 1).getMessageId();
        }
        return null;
    }

    public void setMessages(List<AppMsg> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppMsgViewHolder holder;
        if (convertView == null) {
            // The right icon's visibility and image are set only when a row is first inflated,
            // because a recycled row keeps them.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_app_msgs_item, parent, false);
            holder = new AppMsgViewHolder(convertView);
            holder.contactHolder.setRightIconVisibility(View.VISIBLE);
            holder.contactHolder.setRightIconResource(R.drawable.gf_btn_more);
            convertView.setTag(holder);

        } else {
            holder = (AppMsgViewHolder) convertView.getTag();
        }

        AppMsg appMsg = messages.get(position);

        holder.contactHolder.setTimeText(appMsg.getSendTime() + "");
        holder.contactHolder.setTitle(appMsg.getTitle() + "");
        PersonDetail p = Cache.getPersonDetail(appMsg.getPersonId() + "");
        // The sender name comes from the signed-in user when the id is their own. Otherwise it
        // comes from the cached PersonDetail, and falls back to an empty string when the cache has
        // no entry.
        String name = Me.get().isCurrentMe(appMsg.getPersonId() + "") ? Me.get().name : p != null ? p.name : "";
        holder.contactHolder.setSubtitleVisibility(View.VISIBLE);
        holder.contactHolder.setSubtitle(name + "");
        holder.contactHolder.setAvatarUrl(appMsg.getThumbUrl());
        // The message is stored under a separate tag key so it does not replace the view holder
        // kept by setTag(holder).
        convertView.setTag(R.id.search_app_msg_filter, appMsg);

        // The last row hides its divider: with 5 messages, position 4 gets GONE and positions 0 to
        // 3 get VISIBLE.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.contactHolder.setRightIconTag(appMsg);
        holder.contactHolder.setRightIconClickListener(clickListener);
        return convertView;
    }

    public List<AppMsg> getMessages() {
        return messages;
    }


    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class AppMsgViewHolder {
        public View divider;
        public ContactInfoHolder contactHolder;

        public AppMsgViewHolder(View itemView) {
            divider = itemView.findViewById(R.id.line_divider);
            contactHolder = ((CommonListItem) itemView.findViewById(R.id.common_list_item)).getContactInfoHolder();
        }

    }


}
