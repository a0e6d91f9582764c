/*
 * Mutable holder describing one profile row: its two texts, the person and login contact behind
 * it, and how it looks (content colour and icon, item type, divider, group gap, movable). It has
 * no logic; each field is only read and written through its getter and setter, and an unset field
 * keeps the Java default of null, 0 or false.
 */
package useritem;

import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider.CommonItemType;

/**
 * A row of an external contact's profile: a title and its content, with the look of the row.
 */
public class ContactItem {

    /**
     * title and content are the two texts of the row.
     */
    private String title;
    private String content;
    private String personId;
    private LoginContact contact;
    /**
     * Colour and icon values for the content, stored exactly as the caller passes them; 0 until
     * set.
     */
    private int contentColor;
    private int contentIcon;
    /**
     * itemType is the view provider's CommonItemType, which selects how the row is drawn.
     */
    private CommonItemType itemType;
    /**
     * showDivider and showGroupSpace are independent flags; both are false by default.
     */
    private boolean showDivider;
    private boolean showGroupSpace;
    private boolean movable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public LoginContact getContact() {
        return contact;
    }

    public void setContact(LoginContact contact) {
        this.contact = contact;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public int getContentIcon() {
        return contentIcon;
    }

    public void setContentIcon(int contentIcon) {
        this.contentIcon = contentIcon;
    }

    public CommonItemType getItemType() {
        return itemType;
    }

    public void setItemType(CommonItemType itemType) {
        this.itemType = itemType;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isShowGroupSpace() {
        return showGroupSpace;
    }

    public void setShowGroupSpace(boolean showGroupSpace) {
        this.showGroupSpace = showGroupSpace;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }
}
