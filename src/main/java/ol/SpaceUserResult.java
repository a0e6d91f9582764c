package ol;

/**
 * Whether the user has only a personal space, and the minutes until the next check.
 */
public class SpaceUserResult {

    private boolean spaceUser;
    private long timeInterval;

    public boolean isSpaceUser() {
        return spaceUser;
    }

    public long getTimeInterval() {
        return timeInterval;
    }
}
