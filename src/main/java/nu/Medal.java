package nu;

/**
 * A medal shown on a colleague's profile.
 */
public class Medal {

    public String id;
    public String name;
    public String iconUrl;
}
