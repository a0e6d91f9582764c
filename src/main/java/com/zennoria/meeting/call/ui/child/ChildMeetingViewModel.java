/*
 * Gives each screen opened over a meeting a model that reads the meeting from the meeting helper
 * on every call, so its getters follow the helper's current meeting. Toast and finish values are
 * set here or by subclasses and observed by the screen. Media event handlers registered here are
 * removed from the SDK manager when the model is cleared.
 */
package com.zennoria.meeting.call.ui.child;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.AndroidViewModel;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.call.CallMeetingHelper;
import com.zennoria.meeting.call.control.CallEventAdapter;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

/**
 * The model of a screen opened over the current meeting: the meeting, the toasts and the finish
 * the screen shows, and the media events it listens to while it lives.
 */
public class ChildMeetingViewModel extends AndroidViewModel {

    protected final ThreadMutableLiveData<String> toastLiveData = new ThreadMutableLiveData<>();
    protected final ThreadMutableLiveData<Boolean> invitedLiveData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> finishLiveData = new ThreadMutableLiveData<>();
    private final List<CallEventAdapter> eventHandlers = new ArrayList<>();

    public ChildMeetingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The other meeting getters all go through this one, so all three names return the same
     * object.
     */
    public MeetingCtoModel getMeeting() {
        return MeetingHelper.getInstance().getMeeting();
    }

    public MeetingCtoModel getMeetingModel() {
        return getMeeting();
    }

    public MeetingCtoModel getMeetingCtoModel() {
        return getMeeting();
    }

    public String getRoomId() {
        return getMeeting().getRoomId();
    }

    public String getMeetingId() {
        return getMeeting().getMeetingId();
    }

    public String getMeetingTitle() {
        String title = getMeeting().getTitle();
        // A null title becomes an empty string.
        return title == null ? "" : title;
    }

    public ThreadMutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    public ThreadMutableLiveData<Boolean> getInvitedLiveData() {
        return invitedLiveData;
    }

    public ThreadMutableLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    public void showToast(@StringRes int text) {
        // setOrPostValue lets a subclass raise a toast from any thread.
        toastLiveData.setOrPostValue(AppUtils.getString2(text));
    }

    /**
     * Listens to the meeting's media events until this model is cleared.
     */
    public void registerEventHandler(CallEventAdapter handler) {
        // The handler is recorded before it is added to the SDK manager, so onCleared can remove
        // each one this model registered.
        eventHandlers.add(handler);
        CallMeetingHelper.INSTANCE.getMeetingSdkManager().addEventHandler(handler);
    }

    @Override
    protected void onCleared() {
        // Removes only handlers registered through this model, then forgets them, so clearing a
        // second time removes nothing.
        for (CallEventAdapter handler : eventHandlers) {
            CallMeetingHelper.INSTANCE.getMeetingSdkManager().removeEventHandler(handler);
        }
        eventHandlers.clear();
        super.onCleared();
    }
}
