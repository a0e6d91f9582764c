package dispatch;

/**
 * Kept by the web page's host: reports each change of the activity that shows the page.
 */
public interface ActivityWatcher {

    void addListener(ActivityChangeListener listener);
}
