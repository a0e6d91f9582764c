/*
 * A title bar inflated from a layout into this relative layout, with each setter acting on one
 * child: left and right buttons, plain or chat title, icons, the red badge and the bottom line.
 * The plain title and the chat title share the centre, so showing one hides the other. The badge
 * is shown only while the right button is visible. Once an activity is registered with
 * setSystemStatusBg, the bar's background setters copy a plain colour background to that
 * activity's status bar.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;
import com.sjyl.yzj.R;

/**
 * The title bar at the top of a screen: a left (back) button, a title or, in chats, a chat title,
 * and on the right an announcement icon, a second icon, a pop-up icon and the right button with
 * its badge.
 */
public class TitleBar extends RelativeLayout {

    private final TextView leftBtn;
    private final TextView rightBtn;
    private final View rightBadge;
    private final ImageView rightIconTwo;
    private final ImageView popUpBtn;
    private final ImageView announcementBtn;
    private final TextView titleView;
    private final View chatTitle;
    private final TextView groupNameView;
    private final ImageView workStatusView;
    private final View divider;
    /** Set by setSystemStatusBg: its status bar follows this bar's background colour. */
    private Activity statusBarActivity;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.titlebar_ui, this, true);
        leftBtn = findViewById(R.id.titlebar_left_btn);
        rightBtn = findViewById(R.id.titlebar_right_btn);
        rightBadge = findViewById(R.id.titlebar_right_badge);
        rightIconTwo = findViewById(R.id.titlebar_right_icon_two);
        popUpBtn = findViewById(R.id.titlebar_popup_btn);
        announcementBtn = findViewById(R.id.titlebar_announcement);
        titleView = findViewById(R.id.titlebar_title);
        chatTitle = findViewById(R.id.titlebar_chat_title);
        groupNameView = findViewById(R.id.titlebar_group_name);
        workStatusView = findViewById(R.id.titlebar_work_status);
        divider = findViewById(R.id.titlebar_divider);
        // The default colour applies only when the attributes gave no background.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.titlebar_bg_ui));
        }
        // Minimum height is 48 dp, 144 px at density 3.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent fixes the height exactly, the bar is measured at exactly its minimum
        // height, so wrap_content gives 48 dp whatever the inflated content needs.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The left button goes back in the given activity.
     */
    public void bindActivity(final Activity activity) {
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button's tap is routed to the activity's back handling.
                activity.onBackPressed();
            }
        });
    }

    public void setTopTitle(int resId) {
        setTopTitle(getContext().getString(resId));
    }

    /**
     * Showing the plain title hides the chat title that shares its place.
     */
    public void setTopTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        chatTitle.setVisibility(GONE);
    }

    public TextView getTopTitleView() {
        return titleView;
    }

    /**
     * Applies to both the plain title and the chat name, so the colour holds whichever one is
     * showing.
     */
    public void setTopTextColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        titleView.setTextColor(color);
        groupNameView.setTextColor(color);
    }

    public TextView getTopLeftBtn() {
        return leftBtn;
    }

    public void setTopLeftClickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setLeftBtnText(int resId) {
        setLeftBtnText(getContext().getString(resId));
    }

    public void setLeftBtnText(String text) {
        leftBtn.setText(text);
    }

    /**
     * The icon goes on the left of the button's text and clears any other compound drawables.
     */
    public void setLeftBtnIconAndText(@DrawableRes int iconRes, String text) {
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        leftBtn.setText(text);
    }

    public void setLeftBtnStatus(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    public TextView getTopRightBtn() {
        return rightBtn;
    }

    public void setTopRightClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void setRightBtnText(int resId) {
        setRightBtnText(getContext().getString(resId));
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
    }

    public void setRightBtnIcon(@DrawableRes int iconRes) {
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void setRightBtnStatus(int visibility) {
        rightBtn.setVisibility(visibility);
        // Hiding the right button, whether GONE or INVISIBLE, also hides its badge. Showing the
        // button again does not bring the badge back; setRightBtnNew must be called again.
        if (visibility != VISIBLE) {
            rightBadge.setVisibility(GONE);
        }
    }

    public void setRightBtnEnable(boolean enable) {
        rightBtn.setEnabled(enable);
        // A disabled button is dimmed to 40% opacity as well as made untappable.
        rightBtn.setAlpha(enable ? 1f : 0.4f);
    }

    public void setRightBtnTextColor(@ColorRes int colorRes) {
        rightBtn.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Shows or hides the red dot on the right button.
     */
    public void setRightBtnNew(boolean show) {
        // A request to show is ignored while the right button is hidden; for example,
        // setRightBtnNew(true) on a GONE button leaves the badge GONE.
        rightBadge.setVisibility(show && rightBtn.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    public void setTopRightBadge() {
        setRightBtnNew(true);
    }

    public void hideTopRightBadge() {
        setRightBtnNew(false);
    }

    public void setRightBtnIconTwo(@DrawableRes int iconRes) {
        rightIconTwo.setImageResource(iconRes);
    }

    public ImageView getRightBtnIconTwo() {
        return rightIconTwo;
    }

    public void setTopRightTwoClickListener(OnClickListener listener) {
        rightIconTwo.setOnClickListener(listener);
    }

    public void setPopUpBtnStatus(int visibility) {
        popUpBtn.setVisibility(visibility);
    }

    public void setPopUpBtnIcon(@DrawableRes int iconRes) {
        popUpBtn.setImageResource(iconRes);
    }

    public void setAnnouncementVisibility(int visibility) {
        announcementBtn.setVisibility(visibility);
    }

    public void setAnnouncementBackgroup(@DrawableRes int resId) {
        announcementBtn.setBackgroundResource(resId);
    }

    public void setAnnouncementListener(OnClickListener listener) {
        announcementBtn.setOnClickListener(listener);
    }

    /**
     * Dark buttons and title (for a light background), or white ones.
     */
    public void setBtnStyleDark(boolean dark) {
        int color = ContextCompat.getColor(getContext(),
                dark ? R.color.titlebar_text_dark_ui : R.color.titlebar_text_light_ui);
        leftBtn.setTextColor(color);
        rightBtn.setTextColor(color);
        titleView.setTextColor(color);
        groupNameView.setTextColor(color);
    }

    public void setTitleDivideLineVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    /**
     * Same as setTitleDivideLineVisibility.
     */
    public void setTitleDividelineVisible(int visibility) {
        setTitleDivideLineVisibility(visibility);
    }

    public void setTitlebarBackground(@ColorInt int color) {
        setBackgroundColor(color);
        // Every background change is pushed to the status bar, if an activity is registered.
        syncStatusBar();
    }

    public void setActionBarBackgroundDrawableId(@DrawableRes int resId) {
        setBackgroundResource(resId);
        syncStatusBar();
    }

    /**
     * Same as setActionBarBackgroundDrawableId.
     */
    public void setTitleBackgroundResource(@DrawableRes int resId) {
        setActionBarBackgroundDrawableId(resId);
    }

    /**
     * Background colour, button style (dark or white) and whether the bottom line shows.
     */
    public void setTitleBgColorAndStyle(@ColorRes int colorRes, boolean btnStyleDark, boolean showDivider) {
        // Sets everything first and syncs the status bar once at the end.
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        setBtnStyleDark(btnStyleDark);
        setTitleDivideLineVisibility(showDivider ? VISIBLE : GONE);
        syncStatusBar();
    }

    /**
     * The activity's status bar takes this bar's background colour, now and whenever it changes.
     */
    public void setSystemStatusBg(Activity activity) {
        // Stores the activity for later background changes and copies the current colour now.
        statusBarActivity = activity;
        syncStatusBar();
    }

    private void syncStatusBar() {
        Drawable background = getBackground();
        // Only a plain colour background is copied; a drawable resource that is not a
        // ColorDrawable leaves the status bar unchanged, as does the lack of a registered
        // activity.
        if (statusBarActivity != null && background instanceof ColorDrawable) {
            statusBarActivity.getWindow().setStatusBarColor(((ColorDrawable) background).getColor());
        }
    }

    public View getChatTitle() {
        return chatTitle;
    }

    /**
     * A null group leaves the title as it was.
     */
    public void setChatTopTitle(Group group) {
        if (group == null) {
            return;
        }
        showChatTitle(group.groupName);
    }

    /**
     * One-to-one chat: the person's name; tapping it runs the listener.
     */
    public void setChatTopTitle(PersonDetail personDetail, OnClickListener listener) {
        if (personDetail == null) {
            return;
        }
        showChatTitle(personDetail.name);
        // The listener replaces any earlier one on the chat title.
        chatTitle.setOnClickListener(listener);
    }

    /**
     * Showing the chat title hides the plain title.
     */
    private void showChatTitle(String name) {
        groupNameView.setText(name);
        chatTitle.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
    }

    /**
     * Changes only the name, without switching which title is shown.
     */
    public void setGroupName(String name) {
        groupNameView.setText(name);
    }

    public void setGroupNameRightDrawable(@DrawableRes int resId) {
        // Puts the drawable at the end of the name and clears the other sides; 0 removes it.
        groupNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Shows the person's work-status emoji beside the name in a one-to-one chat; group chats and
     * an empty status show none.
     */
    public void showWorkStatus(Group group, PersonDetail personDetail, StatusInfo statusInfo, int emojiId) {
        // groupType 2 counts as a group chat, the same test the session list uses for multi-person
        // chats.
        boolean groupChat = group != null && group.groupType == 2;
        // Any missing piece hides the icon, so an emoji from an earlier call does not stay on
        // screen; emojiId 0 means no resource.
        if (groupChat || personDetail == null || statusInfo == null || emojiId == 0
                || TextUtils.isEmpty(personDetail.name)) {
            workStatusView.setVisibility(GONE);
            return;
        }
        workStatusView.setImageResource(emojiId);
        workStatusView.setVisibility(VISIBLE);
    }
}
