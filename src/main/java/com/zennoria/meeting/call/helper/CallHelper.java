/*
 * A single shared instance holds the latest list of people on the mike; setConMikeList replaces
 * that list with a copy of the model's list.
 */
package com.zennoria.meeting.call.helper;

import com.zennoria.meeting.call.request.MeetingUserStatusListModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The call's own state: who is on the mike.
 */
public class CallHelper {

    private static final CallHelper INSTANCE = new CallHelper();

    private List<MeetingUserStatusModel> conMikeList = new ArrayList<>();

    public static CallHelper getInstance() {
        return INSTANCE;
    }

    public void setConMikeList(MeetingUserStatusListModel model) {
        conMikeList = new ArrayList<>(model.getList());
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes are seen by every other
     * caller until the next setConMikeList.
     */
    public List<MeetingUserStatusModel> getConMikeList() {
        return conMikeList;
    }
}
