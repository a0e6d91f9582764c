package callback;

/**
 * What the attendance widgets ask of their screen.
 */
public interface AttendActionListener {

    /** The server's clock, as the attendance button last read it. */
    void onServerTime(long time);

    void gotoSettingsPage();

    void onAttendStateRefresh();
}
