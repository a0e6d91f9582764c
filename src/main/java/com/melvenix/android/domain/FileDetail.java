package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's detail of a shared file: who it was shared with (users, as user ids) and who of
 * them is known here (personDetailList), how often it was read and uploaded, and its online
 * preview address.
 */
public class FileDetail implements Serializable {

    public int uploadCount;
    public int readCount;
    public boolean readOnly;
    public String previewUrl;
    public List<String> users;
    public ArrayList<PersonDetail> personDetailList;
}
