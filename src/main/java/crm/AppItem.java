package crm;

import java.io.Serializable;

/**
 * A CRM customer in the customer lists: its id, name, the light app that opens it and the user's
 * follow status (1 followed, 3 follow requested).
 */
public class AppItem implements Serializable {

    public String id;
    public String name;
    public String appId;
    public String urlParam;
    public int status;
}
