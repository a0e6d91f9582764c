/*
 * Holds one recommended-partner entry, read-only apart from status and the add flag, which callers
 * can change after acting on it. status keeps the raw number and is matched against a Status
 * constant through getValue(), so checking for Status.WAIT_ACCEPT means comparing status with 2.
 * The class never fills the other fields itself: they have no setters and no constructor, so they
 * carry whatever the object was built with.
 */
package com.galvonex.domain;

/**
 * A recommended partner: a friend request between the user and an external contact, or a phone
 * contact who uses the app (recommendContact). status is a Status value.
 */
public class RecommendPartnerInfo {

    /**
     * Each constant carries the number stored in status. The numbers skip values, so convert with
     * getValue() rather than ordinal().
     */
    public enum Status {
        NOT_ADDED(0),
        WAIT_CONFIRM(1),
        WAIT_ACCEPT(2),
        REJECTED(4),
        ALREADY_ACCEPT(6);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String userId;
    private String name;
    private String phone;
    private String photoUrl;
    private String department;
    private String jobTitle;
    private String companyName;
    private boolean auth;
    /** "MALE", "FEMALE" or "SECRECY". */
    private String gender;
    private int status;
    /**
     * Written only through setAdd; the class has no getter for it.
     */
    private boolean add;
    private boolean recommendContact;
    private String extId;
    private String invitedExtId;
    private String fromUserId;
    private String msg;
    private boolean read;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getGender() {
        return gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isRecommendContact() {
        return recommendContact;
    }

    public String getExtId() {
        return extId;
    }

    public String getInvitedExtId() {
        return invitedExtId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isRead() {
        return read;
    }
}
