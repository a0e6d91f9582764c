package com.zennoria.meeting.call.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of meeting people and how many there are in all.
 */
public class MeetingUserStatusListModel {

    public int total;
    public List<MeetingUserStatusModel> list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public List<MeetingUserStatusModel> getList() {
        return list == null ? new ArrayList<MeetingUserStatusModel>() : list;
    }
}
