package com.dornemex.eas.eclite.model.publicaccount;

import com.melvenix.android.domain.DefaultLeaderBean;

import java.io.Serializable;
import java.util.List;

/**
 * One department a person belongs to, with the job held there.
 */
public class PersonOrgInfo implements Serializable {

    public String orgId;
    public String orgName;
    public String jobTitle;
    public String viceJobTitle;
    /** 1 when this is a part-time post. */
    public int isPartJob;
    /** 1 when the person heads the department. */
    public int isOrgHeader;
    public List<DefaultLeaderBean> orgAdmins;
}
