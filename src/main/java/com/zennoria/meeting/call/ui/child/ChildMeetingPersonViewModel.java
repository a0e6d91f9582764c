/*
 * Adds a MeetingPersons holder, created with the model, to the child meeting screen's model. Both
 * accessors return that same object, so the people list and the status cache are one instance.
 */
package com.zennoria.meeting.call.ui.child;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * A meeting screen's model that lists the meeting's people.
 */
public class ChildMeetingPersonViewModel extends ChildMeetingViewModel {

    private final MeetingPersons persons = new MeetingPersons();

    public ChildMeetingPersonViewModel(@NonNull Application application) {
        super(application);
    }

    public MeetingPersons attendeeListOf() {
        return persons;
    }

    public MeetingPersons getUserStatusCache() {
        return persons;
    }
}
