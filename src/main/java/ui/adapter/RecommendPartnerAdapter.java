/*
 * Binds recommended or external partner entries to rows. Each row shows an avatar, name,
 * department and job title, company, gender icon, an unread red dot, a bottom message line and one
 * action button. The button's state is chosen from the entry's numeric status and, for
 * non-recommended entries, from whether the signed-in user sent the request (Me's user id compared
 * with fromUserId) or matches an ext id. Add and accept clicks are forwarded by row position to
 * the OnRecommendActionListener given through setListener. Because rows are recycled, each button
 * branch resets text, enabled state, colour, background and padding together.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.sjyl.yzj.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.utils.ViewVisibilityHelper;

import java.util.List;

import app.util2.AppUtils;
import app.util2.StringUtils;
import app.util2.UrlHelper;
import image.ImageLoader;

public class RecommendPartnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * 好友数据列表
     */
    private List<RecommendPartnerInfo> partners;
    /**
     * Set through setListener. The click handlers call it without a null check, so it must be set
     * before a user can tap a button.
     */
    private OnRecommendActionListener listener;
    public RecommendPartnerAdapter(Context context, List<RecommendPartnerInfo> partners) {
        this.context = context;
        this.partners = partners;
    }


    @Override
    public int getCount() {
        // The list passed to the constructor is used as is and must not be null.
        return partners.size();
    }

    @Override
    public Object getItem(int i) {
        return partners.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        RecommendPartnerInfo model = partners.get(position);
        View view;
        RecommendViewHolder holder;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recommend_item_new_outer_friend, null);
            holder = new RecommendViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecommendViewHolder) view.getTag();
        }

        String icon = UrlHelper.resolveUrl(model.getPhotoUrl());
        ImageLoader.displayAvatar(context, icon, holder.avatar, R.drawable.common_img_people);
        // Status 6 selects one card badge drawable, and every other status selects the grey one.
        holder.cardIcon.setImageResource(model.getStatus() == 6 ?
                R.drawable.contact_tip_wai_label : R.drawable.extfriend_tips_grey);

        ViewVisibilityHelper.setTextOrHide(model.getDepartment(), holder.deptText);
        ViewVisibilityHelper.setTextOrHide(model.getJobTitle(), holder.jobTitleText);
        // The divider between department and job title shows only when both are non-empty. For
        // example, department "Sales" with an empty job title hides it.
        if (model.getJobTitle() == null || StringUtils.isEmpty(model.getJobTitle())
                || model.getDepartment() == null || StringUtils.isEmpty(model.getDepartment())) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The company counts as set only when its name is non-empty and differs from the
        // "unsetting" placeholder string. Otherwise the row shows the not_join_team text.
        boolean joinTeam = !StringUtils.isEmpty(model.getCompanyName())
                && !AppUtils.getString2(R.string.extfriend_recommend_unsetting).equals(model.getCompanyName());
        ViewVisibilityHelper.setTextIf(true,
                joinTeam ? model.getCompanyName() : AppUtils.getString2(R.string.not_join_team),
                holder.companyText);
        // The authentication mark needs both the auth flag and a non-empty company name.
        ViewVisibilityHelper.setImageOrHide(model.isAuth() && !StringUtils.isEmpty(model.getCompanyName()),
                R.drawable.authentication_tip_mark, holder.companyIcon);
        // FEMALE and MALE show the matching icon. SECRECY, a null gender or an empty gender hides
        // it.
        if (model.getGender() != null && !StringUtils.isEmpty(model.getGender())) {
            switch (model.getGender()) {
                case "FEMALE":
                    ViewVisibilityHelper.setImageOrHide(true, R.drawable.profile_tip_female, holder.sexIcon);
                    break;
                case "MALE":
                    ViewVisibilityHelper.setImageOrHide(true, R.drawable.profile_tip_male, holder.sexIcon);
                    break;
                case "SECRECY":
                    holder.sexIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }

        // Recommended contacts never show the red dot or gender icon. Their bottom line reads as
        // the contact_friend label followed by the entry's name.
        if (model.isRecommendContact()) {
            holder.redPoint.setVisibility(View.INVISIBLE);
            holder.sexIcon.setVisibility(View.GONE);
            ViewVisibilityHelper.setTextOrHide(null, holder.bottomTitle);
            ViewVisibilityHelper.setTextOrHide(AppUtils.getString2(R.string.contact_friend) + ": " + model.getName(), holder.bottomContent);

            // Status 1 shows a disabled "unconfirm" label with no background. The right padding is
            // zeroed, whereas bindAddButton restores it to match the left padding.
            if (model.getStatus() == 1) {
                holder.actionButton.setText(AppUtils.getString2(R.string.extfriend_recommend_unconfirm));
                holder.actionButton.setEnabled(false);
                holder.actionButton.setClickable(false);
                holder.actionButton.setFocusable(false);
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3_50));
                holder.actionButton.setBackgroundResource(0);
                holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());
            } else if (model.getStatus() == 6) {
                holder.actionButton.setText(AppUtils.getString2(com.sjyl.yzj.R.string.already_add));
                holder.actionButton.setEnabled(false);
                holder.actionButton.setClickable(false);
                holder.actionButton.setFocusable(false);
                holder.actionButton.setBackgroundResource(0);
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3));
                holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());
            } else {
                bindAddButton(position, holder);
            }

        } else {
            // 小红点
            if (!model.isRead() && (model.isRead() || !Me.get().getUserId().equals(model.getFromUserId()))) {
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                holder.redPoint.setVisibility(View.INVISIBLE);
            }

            // 底部消息显示
            if (model.getMsg() == null || StringUtils.isEmpty(model.getMsg())) {
                ViewVisibilityHelper.setTextOrHide(null, holder.bottomContent);
            } else {
                String msg = "";
                if (Me.get().getUserId().equals(model.getFromUserId())) {
                    ViewVisibilityHelper.setTextOrHide(null, holder.bottomTitle);
                    msg += AppUtils.getString2(R.string.me);
                } else {
                    ViewVisibilityHelper.setTextOrHide(null, holder.bottomTitle);
                    msg += AppUtils.getString2(R.string.other);
                }
                msg += (": " + model.getMsg());
                ViewVisibilityHelper.setTextOrHide(msg, holder.bottomContent);
            }


            // Statuses other than 0, 1, 2, 4 and 6 change neither the button nor the bottom line
            // here.
            switch (model.getStatus()) {
                case 0:
                    bindAddButton(position, holder);
                    // For status 0, the contact-friend line is used only as a fallback when there
                    // is no message.
                    if (model.getMsg() == null || StringUtils.isEmpty(model.getMsg())) {
                        ViewVisibilityHelper.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityHelper.setTextOrHide(AppUtils.getString2(R.string.contact_friend) + ": " + model.getName(), holder.bottomContent);
                    }
                    break;
                case 1:
                    bindAddButton(position, holder);
                    // For status 1, a missing ext id gives the contact-friend line. The sent-by-me
                    // check runs after it, so when both hold, the "already sent" text wins.
                    if (model.getExtId() == null || StringUtils.isEmpty(model.getExtId())) {
                        ViewVisibilityHelper.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityHelper.setTextOrHide(AppUtils.getString2(R.string.contact_friend) + ": " + model.getName(), holder.bottomContent);
                    }
                    if (Me.get().getUserId().equals(model.getFromUserId())) {
                        ViewVisibilityHelper.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityHelper.setTextOrHide(AppUtils.getString2(R.string.new_outer_friend_list_add_already_send), holder.bottomContent);
                    }
                    break;
                // For status 2, the button becomes an enabled accept button with the male-style
                // background and symmetric padding, and it reports the row through onAcceptFriend.
                case 2:
                    holder.actionButton.setText(AppUtils.getString2(com.sjyl.yzj.R.string.accept));
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setClickable(true);
                    holder.actionButton.setFocusable(true);
                    holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(),
                            holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingBottom());
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc6));
                    holder.actionButton.setBackgroundResource(R.drawable.bg_male_btn);
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAcceptFriend(position);
                        }
                    });
                    break;
                case 4:
                    // For status 4, the row is disabled as "already rejected" when the signed-in
                    // user's ext id equals invitedExtId. Otherwise it offers the add button again
                    // with the reject text below.
                    if (Me.get().getExtId().equals(model.getInvitedExtId())) {
                        holder.actionButton.setText(AppUtils.getString2(R.string.already_reject));
                        holder.actionButton.setEnabled(false);
                        holder.actionButton.setClickable(false);
                        holder.actionButton.setFocusable(false);
                        holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3_50));
                        holder.actionButton.setBackgroundResource(0);
                        holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());
                    } else {
                        bindAddButton(position, holder);
                        ViewVisibilityHelper.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityHelper.setTextOrHide(AppUtils.getString2(R.string.new_outer_friend_list_reject), holder.bottomContent);
                    }
                    break;

                case 6:
                    holder.actionButton.setText(AppUtils.getString2(R.string.already_add));
                    holder.actionButton.setEnabled(false);
                    holder.actionButton.setClickable(false);
                    holder.actionButton.setFocusable(false);
                    holder.actionButton.setBackgroundResource(0);
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3));
                    holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());
                    // For status 6, the accept notice replaces the bottom line only when the
                    // entry's ext id is the signed-in user's own.
                    if (Me.get().getExtId().equals(model.getExtId())) {
                        ViewVisibilityHelper.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityHelper.setTextOrHide(AppUtils.getString2(R.string.new_outer_friend_list_accept), holder.bottomContent);
                    }
                    break;
            }
        }


        StringUtils.isEmpty(model.getName());
        // The name is bound last, and unconditionally, for every branch.
        ViewVisibilityHelper.setTextIf(true, model.getName(), holder.nameText);


        return view;
    }

    /**
     * Restores an enabled "add" button: common background, default text colour, and right padding
     * set equal to the left, which undoes the zeroed right padding of the disabled states. A new
     * click handler is attached on each bind, so a recycled row reports its current position to
     * onAddFriend.
     */
    private void bindAddButton(final int position, RecommendViewHolder holder) {
        holder.actionButton.setText(AppUtils.getString2(R.string.extfriend_recommend_add));
        holder.actionButton.setEnabled(true);
        holder.actionButton.setClickable(true);
        holder.actionButton.setFocusable(true);
        holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc1));
        holder.actionButton.setBackgroundResource(R.drawable.bg_btn_common);
        holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(),
                holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingBottom());
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddFriend(position);
            }
        });
    }

    public void setListener(OnRecommendActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the adapter position of the tapped row, which can be used with
     * getItem.
     */
    public interface OnRecommendActionListener {
        void onAddFriend(int position);

        void onAcceptFriend(int position);
    }


    /**
     * Caches the row's child views, looked up once when a row is inflated and reused while it is
     * recycled.
     */
    private class RecommendViewHolder {
        /**
         * 主要视图控件
         */
        private LinearLayout mainLayout;
        private ImageView redPoint, avatar, cardIcon, sexIcon, companyIcon;//图像
        private TextView nameText, deptText, jobTitleText, companyText, bottomTitle, bottomContent; //文字
        private View divider, deptLine;
        private TextView actionButton;

        public RecommendViewHolder(View view) {
            mainLayout = (LinearLayout) view.findViewById(R.id.lv_item_main);
            redPoint = (ImageView) view.findViewById(R.id.iv_red_point);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            cardIcon = (ImageView) view.findViewById(R.id.iv_mid_1st_card);
            nameText = (TextView) view.findViewById(R.id.tv_mid_1st_name);
            sexIcon = (ImageView) view.findViewById(R.id.iv_mid_1st_sex);
            deptText = (TextView) view.findViewById(R.id.tv_mid_sec_col_1_content);
            divider = view.findViewById(R.id.tv_mid_sec_col_divide_line);
            jobTitleText = (TextView) view.findViewById(R.id.tv_mid_sec_col_2_content);
            companyText = (TextView) view.findViewById(R.id.tv_mid_3rd_company_name);
            companyIcon = (ImageView) view.findViewById(R.id.iv_mid_3rd_company_icon);

            actionButton = (TextView) view.findViewById(R.id.item_button);
            deptLine = view.findViewById(R.id.ll_dept_name_line);
            bottomTitle = (TextView) view.findViewById(R.id.tv_bottom_title);
            bottomContent = (TextView) view.findViewById(R.id.tv_bottom_content);
        }
    }

}
