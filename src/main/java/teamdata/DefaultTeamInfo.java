package teamdata;

/**
 * The team the server made for trying the app out.
 */
public class DefaultTeamInfo {

    private String eid;

    public String getEid() {
        return eid;
    }
}
