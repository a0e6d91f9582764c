package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A person of an org as the server lists it when an org is selected.
 */
public class SelectedOrgResult {

    private String id;
    private String oid;
    private String name;
    private String photoUrl;
    private String longOrgIdsStr;
    private String wbUserId;
    private int hasOpened;

    public String getId() {
        return id;
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getLongOrgIdsStr() {
        return longOrgIdsStr;
    }

    /** The person as the app's screens hold one: id, oid, user id, name, photo, org ids and hasOpened. */
    public PersonDetail toPersonDetail() {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.oid = oid;
        person.wbUserId = wbUserId;
        person.name = name;
        person.photoUrl = photoUrl;
        person.longOrgIdsStr = longOrgIdsStr;
        person.hasOpened = hasOpened;
        return person;
    }
}
