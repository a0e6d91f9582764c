package hl;

import jl.OrgItem;

/**
 * Profile row for a single leader: name, photo and person id of that leader.
 */
public class Logger extends OrgItem {

    private String personName;
    private String photoUrl;
    private String personId;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
