package model;

import androidx.annotation.DrawableRes;

/**
 * An action offered on a meeting person: its title and icon, and what it does.
 */
public class AttendeeActionModel {

    private final String title;
    private final int icon;
    private final Runnable action;

    public AttendeeActionModel(String title, @DrawableRes int icon, Runnable action) {
        this.title = title;
        this.icon = icon;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public void run() {
        action.run();
    }
}
