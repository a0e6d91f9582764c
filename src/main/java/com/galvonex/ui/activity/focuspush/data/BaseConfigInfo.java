package com.galvonex.ui.activity.focuspush.data;

/**
 * One option of a focus-mode setting: its title, its place in the list and whether it is
 * chosen.
 */
public class BaseConfigInfo {

    private String title;
    private int index;
    private boolean selected;

    public BaseConfigInfo(String title, int index, boolean selected) {
        this.title = title;
        this.index = index;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
