package store;

/**
 * How many people the current meeting has online, as the server last counted them.
 */
public class UserCountStore {

    public static final UserCountStore instance = new UserCountStore();

    private int total;

    public static UserCountStore getInstance() {
        return instance;
    }

    public synchronized void setTotal(int total) {
        this.total = total;
    }

    public synchronized int getCount() {
        return total;
    }
}
