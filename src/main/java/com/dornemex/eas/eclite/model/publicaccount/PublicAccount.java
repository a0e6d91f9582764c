package com.dornemex.eas.eclite.model.publicaccount;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A public account: its id ("XT-..."), name and the people who follow it.
 */
public class PublicAccount implements Serializable {

    @SerializedName(value = "publicId", alternate = "id")
    private String publicId;
    private String name;
    private List<String> memberIds = new ArrayList<>();

    public String getPublicId() {
        return publicId;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the person follows the account.
     */
    public boolean isInMember(String personId) {
        return memberIds != null && memberIds.contains(personId);
    }
}
