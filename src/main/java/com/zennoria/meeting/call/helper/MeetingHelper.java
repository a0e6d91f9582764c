package com.zennoria.meeting.call.helper;

import com.dornemex.eas.eclite.model.Me;
import com.zennoria.meeting.call.request.MeetingCtoModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.MeetingListener;

/**
 * The meeting the user is in: set when they join or create one, changed as its title and host
 * change. Listeners hear of the changes.
 */
public class MeetingHelper {

    private static final MeetingHelper INSTANCE = new MeetingHelper();

    private final List<MeetingListener> listeners = new CopyOnWriteArrayList<>();
    private MeetingCtoModel meeting = new MeetingCtoModel();
    private boolean transferring;
    private boolean pendingTransferring;

    public static MeetingHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the meeting the current one.
     */
    public void start(MeetingCtoModel meeting) {
        this.meeting = meeting == null ? new MeetingCtoModel() : meeting;
        transferring = false;
        pendingTransferring = false;
    }

    public MeetingCtoModel getMeeting() {
        return meeting;
    }

    public String getRoomId() {
        return meeting.roomId;
    }

    public String getMeetingId() {
        return meeting.meetingId;
    }

    public String getCurrentUserId() {
        Me me = Me.get();
        return me == null ? null : me.getUserId();
    }

    public void setTitle(String title) {
        meeting.meetingName = title;
        for (MeetingListener listener : listeners) {
            if (listener instanceof MeetingListener.TitleListener) {
                ((MeetingListener.TitleListener) listener).onTitleChanged(title);
            }
        }
    }

    public void setHostInfo(String userId, String name) {
        meeting.hostUserId = userId;
        meeting.hostName = name;
    }

    /**
     * The user no longer hosts the meeting.
     */
    public void resetHostState() {
        if (meeting.isMyHostMode()) {
            meeting.hostUserId = null;
            meeting.hostName = null;
        }
    }

    /**
     * Marks that the host is being handed over as the user leaves; it holds once committed.
     */
    public MeetingHelper setTransferring(boolean transferring) {
        pendingTransferring = transferring;
        return this;
    }

    public void commit() {
        transferring = pendingTransferring;
    }

    public boolean isTransferring() {
        return transferring;
    }

    public void addMeetingListener(MeetingListener listener) {
        listeners.add(listener);
    }

    public void removeMeetingListener(MeetingListener listener) {
        listeners.remove(listener);
    }
}
