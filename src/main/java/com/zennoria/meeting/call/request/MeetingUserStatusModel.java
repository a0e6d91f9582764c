/*
 * Holds one meeting person's identity and room state, either built from a person record through
 * generate or filled in field by field. equals compares the id, the name, the last join time and
 * the five state flags, but not the photo URL. hashCode uses the id alone, so two records of the
 * same person in different states share a hash. clone gives a copy whose fields can change without
 * touching the original. isMe asks the meeting helper for the signed-in user on each call.
 */
package com.zennoria.meeting.call.request;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.call.helper.MeetingHelper;

/**
 * One person of a meeting as the server lists them: who (id is their user id), when they last
 * joined, and their state in the room (online, on the mike, applying to speak, muted).
 */
public class MeetingUserStatusModel implements Cloneable {

    public String id;
    public String personName;
    public String photoUrl;
    public long lastJoinTime;
    public boolean online;
    public boolean onMike;
    public boolean applying;
    public boolean muted;
    public boolean videoOn;

    /**
     * A null detail leaves the name and photo null, so a display such as AttendeeListAdapter falls
     * back to the id.
     */
    public static MeetingUserStatusModel generate(String id, PersonDetail detail) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.id = id;
        if (detail != null) {
            model.personName = detail.name;
            model.photoUrl = detail.photoUrl;
        }
        return model;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return id;
    }

    public String getPersonName() {
        return personName;
    }

    public long getLastJoinTime() {
        return lastJoinTime;
    }

    /**
     * This person is the signed-in user.
     */
    public boolean isMe() {
        // With the explicit null check, a person with no id is never the current user, even when
        // the helper's current user id is also null.
        return id != null && TextUtils.equals(id, MeetingHelper.getInstance().getCurrentUserId());
    }

    @Override
    public MeetingUserStatusModel clone() {
        try {
            // The fields are primitives or strings, so the shallow copy shares only values that
            // cannot be changed in place.
            return (MeetingUserStatusModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MeetingUserStatusModel)) {
            return false;
        }
        MeetingUserStatusModel other = (MeetingUserStatusModel) o;
        return TextUtils.equals(id, other.id) && TextUtils.equals(personName, other.personName)
                && lastJoinTime == other.lastJoinTime && online == other.online && onMike == other.onMike
                && applying == other.applying && muted == other.muted && videoOn == other.videoOn;
    }

    @Override
    public int hashCode() {
        // Hashing by id alone stays consistent with equals, because equal records always have
        // equal ids; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
