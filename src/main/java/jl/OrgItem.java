/*
 * Holds the display state of one row: its title and four separate flags for the divider, the
 * toggle, expanded and collapsed. Each setter changes only its own field, so nothing here keeps
 * expanded and collapsed opposite. The class is abstract, so only subclasses are created.
 */
package jl;

/**
 * A row of the organisation section on a colleague's profile. The expand toggle sits on the
 * last row shown.
 */
public abstract class OrgItem {

    private String title;
    private boolean showDivider;
    private boolean showToggle;
    private boolean expanded;
    private boolean collapsed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isShowToggle() {
        return showToggle;
    }

    public void setShowToggle(boolean showToggle) {
        this.showToggle = showToggle;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
