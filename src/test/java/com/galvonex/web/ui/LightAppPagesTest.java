/*
 * Drives light app pages from the logged-in home screen against a local backend. Each test taps an
 * app entry by its label, takes the WebActivity the driver settles on, and talks to the page
 * through bridge helpers shared with LightAppJobsTest. In these tests call returns the answer at
 * once. send starts an activity for result, whose outcome is handed back with receiveResult before
 * reply reads the answer. Floating a page puts it into the WebTaskHelper and WebTaskFloatBall
 * singletons, so tearDown clears and hides them to keep one test's floating pages out of the next.
 */
package com.galvonex.web.ui;

import static com.galvonex.web.ui.LightAppJobsTest.call;
import static com.galvonex.web.ui.LightAppJobsTest.find;
import static com.galvonex.web.ui.LightAppJobsTest.reply;
import static com.galvonex.web.ui.LightAppJobsTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.web.task.WebTaskFloatBall;
import com.galvonex.web.task.WebTaskHelper;
import com.galvonex.web.task.WebTaskManagerActivity;
import com.sjyl.yzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;

import backend.Backend;
import backend.TestServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import start.AppDriver;

/**
 * Light app pages opened from home's app center: the page the app list names, floating pages,
 * and bridge calls that pick people or ask about the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppPagesTest {

    /**
     * One driver per test: it logs in, then resolves each activity a later tap starts.
     */
    private final AppDriver driver = new AppDriver();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Singletons are forgotten before the backend starts and the login runs, so this test's
        // login builds them afresh.
        AppDriver.forgetSingletons();
        Backend.start(0);
        home = driver.login("13800000001", "secret-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
        WebTaskHelper.INSTANCE.clearAll();
        WebTaskFloatBall.getInstance().hide();
    }

    /**
     * Finds the view showing name anywhere under home's window, taps it, and returns the activity
     * the driver settles on. The cast throws ClassCastException if the tap opens anything other
     * than a WebActivity.
     */
    private WebActivity openApp(String name) throws Exception {
        find(home.getWindow().getDecorView(), name).performClick();
        return (WebActivity) driver.run(driver.settle());
    }

    private static WebView webView(Activity web) {
        return web.findViewById(R.id.web_view);
    }

    /**
     * count is the total the ball must show once this page floats, not a step: floating a second
     * page passes 2. The wait ends once the ball text equals that number.
     */
    private void floatPage(WebActivity web, int count) throws Exception {
        shadowOf(web).clickMenuItem(R.id.web_menu_float);
        TestServer.await(() -> String.valueOf(count).equals(ball()));
    }

    /**
     * Returns null while the ball has no view, so polling callers keep waiting instead of failing
     * on a null view.
     */
    private static String ball() {
        TextView view = (TextView) WebTaskFloatBall.getInstance().getView();
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void appLoadsItsHomePageFromTheAppListAndReopensFromFloatAsLeft() throws Exception {
        // Overlay permission is reported as granted before any page is floated.
        ShadowSettings.setCanDrawOverlays(true);
        WebActivity web = openApp("Work report");
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        // The loaded URL must start with the base URL from the yzj.baseUrl system property,
        // followed by the app's home path.
        assertTrue(url, url.startsWith(System.getProperty("yzj.baseUrl") + "/lightapp/home/app-report"));
        assertEquals("Work report", web.getTitle().toString());
        // Fetches the same URL outside the WebView to check that the backend serves the page with
        // the app's title.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("<title>Work report</title>"));

        // Kept before floating so assertSame below can show that the reopened activity reuses this
        // WebView instance rather than building a new one.
        WebView page = webView(web);
        floatPage(web, 1);
        WebTaskFloatBall.getInstance().getView().performClick();
        WebTaskManagerActivity manager = (WebTaskManagerActivity) driver.run(driver.settle());
        RecyclerView list = manager.findViewById(R.id.web_task_list);
        // Row 0 is the only floating page, and tapping its snapshot reopens it.
        list.getChildAt(0).findViewById(R.id.web_item_task_snapshot).performClick();
        WebActivity reopened = (WebActivity) driver.run(driver.settle());
        assertSame(page, webView(reopened));
        // The reused view still answers the URL loaded at first, so the reopened page is the one
        // first shown.
        assertEquals(url, webView(reopened).getUrl());
    }

    @Test
    public void checkSchemeAnswersWhetherTheAppCanOpenIt() throws Exception {
        WebActivity web = openApp("Work report");
        // One scheme the app handles and one it does not, so the two answers can be told apart.
        assertTrue(call(web, "checkScheme", "{\"scheme\":\"cloudhub://chat\"}").getBoolean("success"));
        assertFalse(call(web, "checkScheme", "{\"scheme\":\"nosuchapp://open\"}").getBoolean("success"));
    }

    @Test
    public void removingFloatingPagesCountsTheBallDownAndHidesItAfterTheLast() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Expected totals go 1, then 2 as the second app floats.
        floatPage(openApp("Work report"), 1);
        floatPage(openApp("Cloud disk"), 2);
        assertEquals("2", ball());

        WebTaskFloatBall.getInstance().getView().performClick();
        WebTaskManagerActivity manager = (WebTaskManagerActivity) driver.run(driver.settle());
        RecyclerView list = manager.findViewById(R.id.web_task_list);
        // Removing row 0 leaves one page, so the ball text counts down to 1.
        list.getChildAt(0).findViewById(R.id.web_item_task_remove).performClick();
        TestServer.await(() -> "1".equals(ball()));
        assertEquals("1", ball());

        // The same list is reused and row 0 is now the last page; removing it hides the ball
        // rather than showing 0.
        list.getChildAt(0).findViewById(R.id.web_item_task_remove).performClick();
        TestServer.await(() -> !WebTaskFloatBall.getInstance().isShowing());
        assertFalse(WebTaskFloatBall.getInstance().isShowing());
    }

    @Test
    public void noOpAnswersSuccess() throws Exception {
        assertTrue(call(openApp("Work report"), "noOp", "{}").getBoolean("success"));
    }

    @Test
    public void previewImagesAnswersThePage() throws Exception {
        assertTrue(call(openApp("Work report"), "previewImages", "{\"urls\":[\"http://img.test/a.png\"]}").getBoolean("success"));
    }

    @Test
    public void groupPersonSelectWithoutGroupIdAnswersAFailure() throws Exception {
        // An empty groupId yields success false.
        assertFalse(call(openApp("Work report"), "groupPersonSelect", "{\"groupId\":\"\"}").getBoolean("success"));
    }

    @Test
    public void groupPersonSelectWithLimitTwoAnswersTwoMembers() throws Exception {
        WebActivity web = openApp("Work report");
        // Limit of two, with p-1002 marked as already selected.
        send(web, "groupPersonSelect", "{\"groupId\":\"g-all\",\"limitCount\":2,\"selected\":[\"p-1002\"]}");
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, started.intent).setup().get();
        assertEquals(web.getString(R.string.choose_receive_person), picker.getTitle().toString());
        ListView list = picker.findViewById(R.id.select_list);
        // Waits for the member list to load three rows before any tap.
        TestServer.await(() -> list.getCount() == 3);
        // Two rows are tapped, and the list reports exactly two checked, matching limitCount.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals(2, list.getCheckedItemCount());
        picker.findViewById(R.id.select_confirm).performClick();
        // The picker's result code and intent are passed to the web activity by hand, since the
        // two activities were built separately.
        shadowOf(web).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The reply lists two persons, the first being the preselected p-1002.
        JSONArray persons = reply(web, "groupPersonSelect").getJSONObject("data").getJSONArray("persons");
        assertEquals(2, persons.length());
        assertEquals("p-1002", persons.getJSONObject(0).getString("openId"));
    }

    @Test
    public void emailModePersonSelectAnswersThePickedPersonsEmails() throws Exception {
        WebActivity web = openApp("Work report");
        // Single choice in email mode.
        send(web, "personSelect", "{\"isMulti\":false,\"extra\":\"email\"}");
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.select_list);
        // More than one row means entries have loaded beyond row 0.
        TestServer.await(() -> list.getCount() > 1);
        list.performItemClick(null, 1, 1);
        shadowOf(web).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject person = reply(web, "personSelect").getJSONObject("data").getJSONArray("persons").getJSONObject(0);
        // The expected address comes from the backend's record for the returned personId, so the
        // reply's emails must match stored data.
        String email = Backend.data().person(person.getString("personId")).get("email").getAsString();
        assertEquals(email, person.getJSONArray("emails").getString(0));
    }

    @Test
    public void selectDepartmentAnsweredWithoutADepartmentRepliesNoIds() throws Exception {
        WebActivity web = openApp("Work report");
        send(web, "selectDepartment", "{}");
        // RESULT_OK with an empty Intent carries no department, and the reply's orgids array comes
        // back empty.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(0, reply(web, "selectDepartment").getJSONObject("data").getJSONArray("orgids").length());
    }

    @Test
    public void cameraCaptureRepliesACancelAndTheUploadedPhoto() throws Exception {
        WebActivity web = openApp("Work report");
        send(web, "cameraCapture", "{}");
        // A cancel with no data answers success false.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(reply(web, "cameraCapture").getBoolean("success"));

        // A second request on the same page still starts the camera after the earlier cancel.
        send(web, "cameraCapture", "{}");
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        // Writes an 8x8 JPEG to the path the request named in EXTRA_OUTPUT, so a photo file exists
        // there when the result arrives.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload finishes asynchronously; the wait ends once the WebView has evaluated script
        // containing "success":true.
        TestServer.await(() -> shadowOf(webView(web)).getLastEvaluatedJavascript().contains("\"success\":true"));
        assertTrue(reply(web, "cameraCapture").getBoolean("success"));
    }
}
