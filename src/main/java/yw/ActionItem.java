package yw;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One row of an action sheet: its title (text or a string resource), optional text colour,
 * subtitle and icon, and the entity handed back when it is chosen.
 */
public class ActionItem {

    private String title;
    @StringRes
    private int titleRes;
    @ColorRes
    private int textColorRes;
    private String subTitle;
    @DrawableRes
    private int iconRes;
    private Object entity;

    public ActionItem(String title, @ColorRes int textColorRes, String subTitle, @DrawableRes int iconRes,
                      Object entity) {
        this.title = title;
        this.textColorRes = textColorRes;
        this.subTitle = subTitle;
        this.iconRes = iconRes;
        this.entity = entity;
    }

    public ActionItem(String title, Object entity) {
        this(title, 0, null, 0, entity);
    }

    public ActionItem(@StringRes int titleRes, Object entity) {
        this(null, 0, null, 0, entity);
        this.titleRes = titleRes;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Object getEntity() {
        return entity;
    }
}
