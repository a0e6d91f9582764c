/*
 * Drives the attendance home page end to end: each test logs in, routes to it, feeds a GPS fix,
 * then clicks through the screens it starts and checks both the views and what the replacement
 * backend stored. Screens started for a result are found in the home's shadow with startedFor and
 * built with next, which tags the request on the new screen's decor view. They are closed with
 * answer, which reads that tag to pass the result back. Backend state lives for one test, between
 * setUp and tearDown.
 */
package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sjyl.yzj.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.checkin.ui.CheckinAdDialog;
import app.prefs.AdPrefs;
import app.util2.EnterpriseUtil;
import app.util2.SchemeRouter;
import backend.AttendanceRoutes;
import backend.Backend;
import backend.TestServer;
import event.NetworkChangeEvent;
import report.ReportManager;
import start.AppDriver;

/**
 * The attendance home page and the check-in parts it hosts, each from a cloudhub://signin link
 * opened inside the app after the login link, against the backend replacement; the device fix
 * comes from the location shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyAttendHomePageActivityTest {

    /**
     * The Robolectric application, used for granting permissions and for reaching the location
     * manager shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        Backend.start(0);
        // Fine location is granted and the GPS provider enabled before any screen opens, so
        // location requests are allowed and fixes simulated on that provider in openHome reach
        // listeners.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp so the next test starts its own.
        Backend.stop();
    }

    /**
     * Logs in, routes the sign-in link from the main screen, and returns the screen the driver
     * reaches once started work settles; it feeds no location, so callers that need a fix use
     * openHome.
     */
    private Activity openSignIn() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = driver.login("13800000001", "secret-1001");
        SchemeRouter.dispatchScheme(main, "cloudhub://signin");
        return driver.run(driver.settle());
    }

    private DailyAttendHomePageActivity openHome() throws Exception {
        DailyAttendHomePageActivity home = (DailyAttendHomePageActivity) openSignIn();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // The latest location is read before the fix is simulated; the wait below compares by
        // reference, so it ends only once a new location object has replaced this one.
        Object before = location2.LocationManager2.getInstance().getLatestLocation();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestServer.await(() -> location2.LocationManager2.getInstance().getLatestLocation() != before);
        return home;
    }

    /** Opens the screen the home started for a result, and hands its result back to the home. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // startedFor drains every pending started-for-result entry, so a later call for the same
        // screen will not find this one again.
        ShadowActivity.IntentForResult started = startedFor(from, type.getName());
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        // Keeps the request on the screen's decor view so answer can pass its original intent,
        // which carries the request code, back to the caller.
        screen.getWindow().getDecorView().setTag(started);
        return screen;
    }

    /** The last screen started whose class is the given one, or whose request code is. */
    private static ShadowActivity.IntentForResult startedFor(Activity from, String type) {
        ShadowActivity.IntentForResult found = null;
        // getNextStartedActivityForResult removes each entry it returns, so the loop empties the
        // queue and a later match replaces an earlier one.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            // Implicit intents such as a camera request have no component, so they are named by
            // their request code; the photo test finds the camera with "8" this way.
            String name = r.intent.getComponent() == null ? String.valueOf(r.requestCode) : r.intent.getComponent().getClassName();
            found = type.equals(name) || type.equals(String.valueOf(r.requestCode)) ? r : found;
        }
        return found;
    }

    private static void answer(Activity from, Activity screen) throws Exception {
        // The result is read only after the screen calls finish, since its result code and intent
        // may still change before then.
        TestServer.await(screen::isFinishing);
        ShadowActivity.IntentForResult started = (ShadowActivity.IntentForResult) screen.getWindow().getDecorView().getTag();
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static List<String> rows(Activity home) {
        RecyclerView list = home.findViewById(R.id.rv_daily_attend);
        // Measuring and laying out at 1080 by 1920 binds the adapter rows as children before they
        // are read; only rows that fit in that height are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_record_feature)).getText().toString());
        }
        return rows;
    }

    /** A field sign-out at a typed place, from the home's button. */
    private String signOut(DailyAttendHomePageActivity home) throws Exception {
        // Opens the sign-out screen from the home button, submits it with the title's right button
        // and hands its result back to the home.
        home.findViewById(R.id.btn_daily_attend_sign_out).performClick();
        Activity signOut = next(home, com.galvonex.checkin.mobilesign.CheckinSignOutActivity.class);
        EditText place = signOut.findViewById(R.id.et_input_address);
        String feature = ((TextView) signOut.findViewById(R.id.tv_add_remark_location)).getText().toString();
        // When the address field is shown, the typed place replaces the remark location as the
        // expected feature, so callers compare with whichever text the screen submits.
        if (place.getVisibility() == View.VISIBLE) {
            place.setText("Harbour Office");
            feature = "Harbour Office";
        }
        signOut.findViewById(R.id.titlebar_right_btn).performClick();
        answer(home, signOut);
        return feature;
    }

    @Test
    public void permittedUserSeesTimeAndMapAndHisSignOutInTheListAndAfterReopening() throws Exception {
        String before = EnterpriseUtil.formatTime(new Date(ReportManager.getInstance().getNetTime()));
        DailyAttendHomePageActivity home = openHome();
        // A permitted user keeps the screen open; a user outside every group gets a toast and a
        // finishing screen, as the last test shows.
        assertTrue(!home.isFinishing());
        String after = EnterpriseUtil.formatTime(new Date(ReportManager.getInstance().getNetTime()));
        String shown = ((TextView) home.findViewById(R.id.tv_daily_attend_time)).getText().toString();
        // the net time's minute when the screen opened (a minute may turn while it opens)
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        assertEquals(View.VISIBLE, home.findViewById(R.id.map_view).getVisibility());

        String feature = signOut(home);
        // The first stored record must carry the expected feature and the latitude 31.23 of the
        // fix fed in openHome.
        JsonObject record = AttendanceRoutes.records(Backend.data()).get(0);
        assertEquals(feature, record.get("feature").getAsString());
        assertEquals(31.23, record.get("lat").getAsDouble(), 1e-6);
        assertEquals("sa-g1", Backend.data().section("attendance").getAsJsonArray("smartGroups").get(0).getAsJsonObject()
                .getAsJsonObject("config").get("groupId").getAsString());
        assertEquals(List.of(feature), rows(home));

        // openHome runs the whole login and routing again with a new driver, so the sign must also
        // be listed by a freshly opened home.
        assertEquals(List.of(feature), rows(openHome()));
    }

    @Test
    public void photoSignFromTheHomeReachesTheServerAndTheList() throws Exception {
        // Camera and storage permissions plus mounted external storage let the photo screen take
        // its capture path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        DailyAttendHomePageActivity home = openHome();
        home.findViewById(R.id.btn_daily_attend_photo_sign).performClick();
        Activity photo = next(home, com.galvonex.checkin.activity.MobileSignAndUploadPictureActivity.class);
        ((ViewGroup) ((ViewGroup) photo.findViewById(R.id.capture_sign_layout)).getChildAt(0)).getChildAt(0).performClick();
        // Idles the main looper so work posted by the capture click runs and the camera request
        // gets started.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = startedFor(photo, "8");
        // The camera answers RESULT_OK with a 64 by 48 bitmap under the data extra, after which
        // the photo screen starts the watermark screen.
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        Activity watermark = next(photo, com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity.class);
        watermark.findViewById(R.id.btn_watermark_confirm).performClick();
        answer(photo, watermark);

        ((EditText) photo.findViewById(R.id.et_mobilesign_takepicture)).setText("Client lobby");
        photo.findViewById(R.id.titlebar_right_btn).performClick();
        // The watermark result went back to the photo screen that started it; after submitting,
        // the photo screen's own result goes to the home.
        answer(home, photo);
        JsonObject record = AttendanceRoutes.records(Backend.data()).get(0);
        assertEquals(6, record.get("clockInType").getAsInt());
        assertEquals("Client lobby", record.get("feature").getAsString());
        assertTrue(record.get("photoIds").getAsString().length() > 1);
        assertEquals(List.of("Client lobby"), rows(home));
    }

    @Test
    public void runningCheckInAdShowsAndItsCloseIsKept() throws Exception {
        JsonObject ad = new JsonObject();
        ad.addProperty("key", "ck-1");
        ad.addProperty("location", "checkin");
        ad.addProperty("pictureUrl", "");
        // The ad window opens an hour before now and closes an hour after, 3,600,000 ms each side,
        // so the ad counts as running.
        ad.addProperty("startTime", System.currentTimeMillis() - 3600_000L);
        ad.addProperty("endTime", System.currentTimeMillis() + 3600_000L);
        ad.addProperty("canClose", true);
        Backend.data().addAd(ad);
        openHome();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CheckinAdDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_close_ad).performClick();
        // Idles the looper so work posted by the close click runs before the shown flag is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdPrefs.isAdShown("ck-1"));
    }

    @Test
    public void feedbackOnARecordIsSaved() throws Exception {
        DailyAttendHomePageActivity home = openHome();
        signOut(home);
        RecyclerView list = home.findViewById(R.id.rv_daily_attend);
        // Called only to lay the list out, so its first row exists as a child for the click below.
        rows(home);
        list.getChildAt(0).findViewById(R.id.tv_record_feedback).performClick();
        Activity feedback = next(home, com.galvonex.checkin.activity.MobileCheckInFeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("I was at the client");
        feedback.findViewById(R.id.titlebar_right_btn).performClick();
        answer(home, feedback);
        assertEquals("I was at the client", AttendanceRoutes.records(Backend.data()).get(0).get("feedback").getAsString());
    }

    @Test
    public void bannerCountsOfflineSignsOnANetworkChangeAndItsActionUploadsTheValidOne() throws Exception {
        DailyAttendHomePageActivity home = openHome();
        View banner = home.findViewById(R.id.rl_daily_attend_rescue_tips);
        assertEquals(View.GONE, banner.getVisibility());
        // One token comes from the backend's token route, the other was never issued, so only the
        // first sign is expected to upload.
        String token = DailyAttendRescueTest.clockToken();
        for (String[] sign : new String[][]{{"good", token}, {"bad", "not-issued"}}) {
            DASignOfflineData data = new DASignOfflineData();
            data.id = sign[0];
            data.token = sign[1];
            data.time = System.currentTimeMillis() - 60_000L;
            data.clockInType = DASignOfflineData.TYPE_SIGN_OUT;
            data.feature = "Dock " + sign[0];
            DatabaseLocks.getOfflineDataHelper().insert(data);
        }
        // A network change event makes the home count the stored offline signs; the banner is
        // checked right after posting, with no looper idle.
        EventBus.getDefault().post(new NetworkChangeEvent(true));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("有2条离线签到未上传", ((TextView) home.findViewById(R.id.tv_daily_attend_rescue_tips)).getText().toString());

        home.findViewById(R.id.tv_daily_attend_rescue_action).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DailyAttendRescueActivity.class.getName(), started.getComponent().getClassName());
        // The rescue screen is built from the started intent; its upload starts when it opens,
        // with no click.
        Robolectric.buildActivity(DailyAttendRescueActivity.class, started).setup();
        // Waits until exactly one record reached the backend and one row stays in the table: the
        // good sign moves, the bad one remains.
        TestServer.await(() -> AttendanceRoutes.records(Backend.data()).size() == 1 && DatabaseLocks.getOfflineDataHelper().queryAll().size() == 1);
        assertEquals("good", AttendanceRoutes.records(Backend.data()).get(0).get("id").getAsString());
        assertEquals("bad", DatabaseLocks.getOfflineDataHelper().queryAll().get(0).id);
    }

    /**
     * Collects each group's adapter item as text; labels read like "Field team (0)", where the
     * count in parentheses rises to 1 after a point is saved.
     */
    private static List<String> groups(Activity settings) {
        ListView list = settings.findViewById(R.id.lv_sign_groups);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    @Test
    public void settingsListTheGroupsAndSaveAnEditedPoint() throws Exception {
        DailyAttendHomePageActivity home = openHome();
        // The title's right button starts the group settings screen without a result, so it is
        // read from the plain started-activity queue.
        home.findViewById(R.id.titlebar_right_btn).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(SignGroupSettingActivity.class, started).setup().get();
        ((EditText) settings.findViewById(R.id.et_sign_group_name)).setText("Field team");
        settings.findViewById(R.id.btn_sign_group_add).performClick();
        TestServer.await(() -> !groups(settings).isEmpty());
        assertEquals(List.of("Field team (0)"), groups(settings));

        ListView list = settings.findViewById(R.id.lv_sign_groups);
        // Clicking the first group with no view opens that group's point editor in the same
        // screen.
        list.performItemClick(null, 0, 0);
        ((EditText) settings.findViewById(R.id.et_sign_point_name)).setText("North gate");
        ((EditText) settings.findViewById(R.id.et_sign_point_address)).setText("1 Dock Road");
        ((EditText) settings.findViewById(R.id.et_sign_point_offset)).setText("300");
        settings.findViewById(R.id.btn_sign_point_save).performClick();
        // The label's count moving from 0 to 1 is how the saved point shows in the list.
        TestServer.await(() -> groups(settings).contains("Field team (1)"));
        assertEquals(List.of("Field team (1)"), groups(settings));

        // A second settings screen built from the same intent must load the group and its point
        // again, showing the edit was stored and not only displayed.
        Activity again = Robolectric.buildActivity(SignGroupSettingActivity.class, started).setup().get();
        TestServer.await(() -> !groups(again).isEmpty());
        ((ListView) again.findViewById(R.id.lv_sign_groups)).performItemClick(null, 0, 0);
        TestServer.await(() -> ((EditText) again.findViewById(R.id.et_sign_point_name)).length() > 0);
        assertEquals("North gate", ((EditText) again.findViewById(R.id.et_sign_point_name)).getText().toString());
        assertEquals("300", ((EditText) again.findViewById(R.id.et_sign_point_offset)).getText().toString());
    }

    /** The title's settings button -> a new group "Field team" -> its point editor. */
    private static Activity newFieldTeamPoint(Activity home) throws Exception {
        // Leaves the settings screen open with the new group's point editor showing, ready for its
        // fields to be filled.
        home.findViewById(R.id.titlebar_right_btn).performClick();
        Activity settings = Robolectric.buildActivity(SignGroupSettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.et_sign_group_name)).setText("Field team");
        settings.findViewById(R.id.btn_sign_group_add).performClick();
        TestServer.await(() -> !groups(settings).isEmpty());
        ((ListView) settings.findViewById(R.id.lv_sign_groups)).performItemClick(null, 0, 0);
        return settings;
    }

    @Test
    public void anOverlongOffsetIsRefusedAndTheSettingsStayOpen() throws Exception {
        // No location fix is needed here, so the screen is opened with openSignIn.
        Activity settings = newFieldTeamPoint(openSignIn());
        ((EditText) settings.findViewById(R.id.et_sign_point_offset)).setText("30000000000");
        settings.findViewById(R.id.btn_sign_point_save).performClick();
        assertEquals(settings.getString(R.string.checkin_sign_group_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPointTakesThePositionOfThePlacePicked() throws Exception {
        Activity settings = newFieldTeamPoint(openHome());
        // A new fix at 31.2, 121.5 is fed after the editor opens, and coarse location is granted
        // before the place picker starts.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        settings.findViewById(R.id.btn_sign_point_place).performClick();
        com.galvonex.ui.activity.SelectLocationActivityV2 picker = next(settings, com.galvonex.ui.activity.SelectLocationActivityV2.class);
        RecyclerView places = picker.findViewById(R.id.recycler_view);
        // Waits for more than one place in the picker before confirming with the title's right
        // button.
        TestServer.await(() -> places.getAdapter().getItemCount() > 1);
        picker.getTitleBar().getTopRightBtn().performClick();
        answer(settings, picker);
        assertEquals("总部大楼", ((EditText) settings.findViewById(R.id.et_sign_point_name)).getText().toString());
        ((EditText) settings.findViewById(R.id.et_sign_point_offset)).setText("300");
        settings.findViewById(R.id.btn_sign_point_save).performClick();
        TestServer.await(() -> groups(settings).contains("Field team (1)"));
        JsonObject point = AttendanceRoutes.points(Backend.data()).get(0);
        assertEquals("世纪大道100号", point.get("address").getAsString());
        // The saved point keeps the picked place's coordinates, 31.2001 and 121.5002, which differ
        // from the fed fix by 0.0001 and 0.0002.
        assertEquals(31.2001, point.get("lat").getAsDouble(), 1e-6);
        assertEquals(121.5002, point.get("lng").getAsDouble(), 1e-6);
    }

    @Test
    public void userOutsideEveryAttendanceGroupIsToldHeMayNotSignAndTheScreenCloses() throws Exception {
        // The user id p-1001 is removed from the first smart group before the screen opens; the
        // home still starts but shows the no-permission toast and finishes.
        Backend.data().section("attendance").getAsJsonArray("smartGroups").get(0).getAsJsonObject()
                .getAsJsonArray("userIds").remove(new JsonPrimitive("p-1001"));
        Activity home = openSignIn();
        assertTrue(home instanceof DailyAttendHomePageActivity);
        assertEquals(home.getString(R.string.sa_no_visit_sign_in_perm), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }
}
