/*
 * Keeps a per-meeting lookup from user id to PersonDetail, filled from lists of
 * MeetingUserStatusModel. Each listed user gets their contacts-cache entry when one exists, or
 * else a detail built from the list's name and photo. setData, updateList and addUsers all go
 * through putUsers, and getPerson reads the map but falls back to the cache for ids never listed.
 * The methods that touch the map are synchronized on the instance, and getStatusMap hands out a
 * copy so callers can iterate without the lock.
 */
package com.zennoria.meeting.call.ui.child;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The people met in a meeting's lists, by user id: their details from the contacts cache, or
 * the name and photo the list gave.
 */
public class MeetingPersons {

    private final Map<String, PersonDetail> persons = new HashMap<>();

    public synchronized void setData(List<MeetingUserStatusModel> models) {
        addUsers(models);
    }

    public synchronized void updateList(List<MeetingUserStatusModel> models, boolean mike) {
        putUsers(models, mike);
    }

    public synchronized void putUsers(List<MeetingUserStatusModel> models, boolean mike) {
        for (MeetingUserStatusModel model : models) {
            // A later list overwrites the entry for the same user id, so a duplicate keeps the
            // detail built from the last model.
            persons.put(model.getUserId(), person(model));
        }
    }

    public synchronized void addUsers(List<MeetingUserStatusModel> models) {
        putUsers(models, false);
    }

    public synchronized Map<String, PersonDetail> getStatusMap() {
        return new HashMap<>(persons);
    }

    public MeetingPersons getPersonCache() {
        return this;
    }

    public synchronized PersonDetail getPerson(String userId) {
        PersonDetail person = persons.get(userId);
        return person != null ? person : Cache.getPersonDetail(userId);
    }

    private static PersonDetail person(MeetingUserStatusModel model) {
        PersonDetail cached = Cache.getPersonDetail(model.getUserId());
        if (cached != null) {
            return cached;
        }
        PersonDetail person = new PersonDetail();
        person.id = model.getUserId();
        person.wbUserId = model.getUserId();
        person.name = model.getPersonName();
        person.photoUrl = model.photoUrl;
        return person;
    }
}
