/*
 * Reaches the smart attendance home screen the way a user does. It logs in through AppDriver,
 * dispatches the cloudhub link from the main activity, and lets the driver settle and run the
 * activity that results. Before each test, setUp clears the driver's singletons, starts the
 * backend and grants fine location. open then switches the GPS provider on or off through the
 * location shadow. The tests cover when the location settings screen opens, which clock-ins count
 * as today's, and how a fix gets its address.
 */
package com.galvonex.attendance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import attendance.R;
import app.util2.SchemeRouter;
import backend.Backend;
import backend.TestServer;
import start.AppDriver;

/**
 * Smart attendance from the in-app cloudhub://smartAtt?type=auto link after the login link,
 * against the backend replacement; the device fix comes from the location shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAttendFromLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears singletons that earlier tests may have filled, so this test's login and backend
        // start from scratch.
        AppDriver.forgetSingletons();
        Backend.start(0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private LocationManager locations() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private SmartAttendHomeActivity open(boolean gps) throws Exception {
        // The provider state is set before the screen opens, because the screen checks it when it
        // starts locating.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        AppDriver driver = new AppDriver();
        Activity main = driver.login("zhou.min@example.com", "secret-1002");
        SchemeRouter.dispatchScheme(main, "cloudhub://smartAtt?type=auto");
        // The cast expects the link to end on the smart attendance home screen once the driver has
        // settled.
        return (SmartAttendHomeActivity) driver.run(driver.settle());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withGpsOnTheScreenOpensAloneAndNoSettingsScreen() throws Exception {
        SmartAttendHomeActivity home = open(true);
        TestServer.await(() -> text(home, R.id.tvClassInfoShortName).length() > 0);
        // No activity is started on the application, so with GPS on the screen does not send the
        // user to settings.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withGpsOffATapAfterTheFailedLocationOpensTheLocationSettings() throws Exception {
        SmartAttendHomeActivity home = open(false);
        // With GPS off, the failed location by itself opens nothing; only the tap below leads to
        // the settings screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        home.findViewById(R.id.attendStatusLayout).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aClockInOfAYearAgoIsNotTodays() throws Exception {
        SmartAttendHomeActivity home = open(true);
        TestServer.await(() -> text(home, R.id.tvClassInfoShortName).length() > 0);
        // The record on file is not counted as today's, so the list is empty and the button offers
        // the start action. SmartAttendHomeActivityTest moves the same record to today to get one
        // row.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.listView)).getAdapter().getItemCount());
        assertEquals(home.getString(R.string.sa_group_start), text(home, R.id.btnAttendStateBtn));
    }

    @Test
    public void theFixComesWithItsAddressLookedUpOffTheMainThread() throws Exception {
        SmartAttendHomeActivity home = open(true);
        TextView status = home.findViewById(R.id.attendStatusLayout);
        // Keeps the status text shown while the screen is locating, so the test can confirm it
        // stays unchanged while the server is held.
        String locating = status.getText().toString();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The server answers nothing while the test holds it: a lookup on the main thread would
        // hold this thread too, and the fix would come without its address.
        synchronized (Backend.class) {
            shadowOf(locations()).simulateLocation(fix);
            // Runs everything queued on the main looper, so any main-thread handling of the fix
            // has finished before the status is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(locating, status.getText().toString());
        }
        // Once the lock is released the server answers the lookup, and the status shows the place
        // name the backend holds.
        TestServer.await(() -> "总部大楼".equals(status.getText().toString()));
        assertEquals("总部大楼", status.getText().toString());
    }
}
