/*
 * Runs the app's start paths end to end through AppDriver against the in-process backend
 * replacement. Each test checks which screens opened, what they show, and what reached the
 * backend's data. Before each test the app's static singletons are cleared and the backend is
 * started, and it is stopped afterwards. Helpers set up a logged-in state (loggedIn), write a
 * local picture for an ad (ad), open a chat from home (chat) and poll for a condition (await).
 * Many tests chain runs, for example logging in through a link first and then starting again from
 * the launcher intent.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.guide.GuideActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.newappcenter.ui.detail.AppDetailActivity;
import com.galvonex.privacy.StartPrivacyActivity;
import com.galvonex.web.task.WebTaskFloatBall;
import com.galvonex.web.task.WebTaskHelper;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import backend.Backend;
import backend.TestServer;
import hybrid.HybridDebugHelper;

/**
 * The start jobs, each from the entry Android uses (launcher intent, link, relaunch), against the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {

    /**
     * A login the backend replacement accepts; the tests that follow this link expect to end on
     * the home screen.
     */
    private static final String LOGIN_LINK = "cloudhub://login?account=13800000001&password=secret-1001";

    @Before
    public void startBackend() throws Exception {
        // Cleared before the backend starts, so no store bound to an earlier test's application is
        // reused.
        AppDriver.forgetSingletons();
        Backend.start(0);
    }

    @After
    public void stopBackend() {
        // Runs after every test, whether it passed or failed, so the next test can start the
        // backend again.
        Backend.stop();
    }

    /**
     * The classes of all screens the driver opened, in order, finished ones included.
     */
    private static List<Class<?>> classes(AppDriver driver) {
        List<Class<?>> list = new ArrayList<>();
        for (Activity a : driver.screens) {
            list.add(a.getClass());
        }
        return list;
    }

    /**
     * A fresh driver for each run, so screens and exit from an earlier run play no part.
     */
    private static Activity run(Intent intent) throws Exception {
        return new AppDriver().run(intent);
    }

    private static void loggedIn() throws Exception {
        // The acceptance is stored first, so the link goes through login straight to home.
        HybridDebugHelper.setPrivacyAccepted(true);
        assertTrue(run(AppDriver.linkIntent(LOGIN_LINK)) instanceof HomeMainFragmentActivity);
    }

    @Test
    public void firstStartAsksPrivacyThenGuidesToLogin() throws Exception {
        AppDriver driver = new AppDriver();
        Activity last = driver.run(AppDriver.launcherIntent());
        // Index 1: the launcher's screen is opened first and the privacy screen second.
        assertEquals(StartPrivacyActivity.class, classes(driver).get(1));
        // Clicking accept stored the acceptance that later starts read.
        assertTrue(HybridDebugHelper.isPrivacyAccepted());
        assertTrue(last instanceof GuideActivity);
        // The click only starts the login screen; the start is read from the guide's shadow and
        // not followed.
        last.findViewById(R.id.btn_guide_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningPrivacyEndsTheAppWithExitCode10() throws Exception {
        AppDriver driver = new AppDriver();
        // With decline clicked, the launcher screen gets the result and calls System.exit, which
        // the driver traps into exit.
        driver.acceptPrivacy = false;
        driver.run(AppDriver.launcherIntent());
        assertEquals(10, driver.exit.status);
        assertFalse(HybridDebugHelper.isPrivacyAccepted());
        // The first screen is finishing by then as well.
        assertTrue(driver.screens.get(0).isFinishing());
    }

    @Test
    public void laterStartsGoHomeWhenLoggedInAndToTheGuideAfterLogout() throws Exception {
        loggedIn();
        Activity home = run(AppDriver.launcherIntent());
        assertTrue(home instanceof HomeMainFragmentActivity);
        // The extra's default here is true, so this passes only when the start put false into it.
        assertFalse(home.getIntent().getBooleanExtra("LOGIN_PLAY_ANIMATION", true));

        // Only the login flag is cleared, so the next launcher start must treat the install as
        // logged out.
        app.prefs.AppPrefs.setLogin(false);
        assertTrue(run(AppDriver.launcherIntent()) instanceof GuideActivity);
    }

    @Test
    public void loginLinkLogsInAndWrongPasswordShowsTheError() throws Exception {
        Activity wrong = run(AppDriver.linkIntent("cloudhub://login?account=13800000001&password=nope"));
        assertTrue(wrong instanceof LoginActivity);
        String error = ((TextView) wrong.findViewById(R.id.tv_login_error)).getText().toString();
        // The error must be the login_failed_start format filled with the backend's message.
        assertEquals(wrong.getString(R.string.login_failed_start, "wrong account or password"), error);

        Activity home = run(AppDriver.linkIntent(LOGIN_LINK));
        assertTrue(home instanceof HomeMainFragmentActivity);
        // Name and company joined by a middle dot, as home shows the user.
        assertTrue(AppDriver.texts(home).contains("Lin Hao · Example Trading Co."));
        assertTrue(AppDriver.texts(home).contains("Work report"));
        assertTrue(app.prefs.AppPrefs.isLoggedIn());
        // The stored user name is the encoded account, so it is compared against AppPrefs.encode
        // of the same number.
        assertEquals(app.prefs.AppPrefs.encode("13800000001"), store.LocalUserStore.getInstance().getLoginUserName());
    }

    @Test
    public void tokenLinkLogsInAndOtherLinksOpenHomeWithTheirParameters() throws Exception {
        HybridDebugHelper.setPrivacyAccepted(true);
        // %7C is a percent-escaped '|', so the token parameter carries two parts joined by a bar.
        Activity home = run(AppDriver.linkIntent("cloudhub://start?token=link-token-1002%7Clink-secret-1002&networkId=net-10109"));
        assertTrue(home instanceof HomeMainFragmentActivity);
        // Zhou Min is the person the backend holds for this token, so the token alone logged that
        // person in.
        assertEquals("Zhou Min", com.dornemex.eas.eclite.model.Me.get().name);

        // This link ends on home too, with its query parameters reaching home as string extras.
        Activity linked = run(AppDriver.linkIntent("cloudhub://todo?taskId=42&from=mail"));
        assertTrue(linked instanceof HomeMainFragmentActivity);
        assertEquals("42", linked.getIntent().getStringExtra("taskId"));
        assertEquals("mail", linked.getIntent().getStringExtra("from"));
    }

    private static JsonObject ad(String key, long start, long end) throws Exception {
        // The picture is written to the app's cache folder and given as a file: URI, so the ad
        // loads without the network.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), key + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A solid opaque fill, so the picture is a valid non-empty image.
        bitmap.eraseColor(0xFFE53935);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject ad = new JsonObject();
        ad.addProperty("key", key);
        ad.addProperty("location", "index");
        ad.addProperty("title", "Spring offer");
        ad.addProperty("pictureUrl", png.toURI().toString());
        ad.addProperty("detailUrl", "https://offers.example/spring");
        // Both times are epoch milliseconds, set by the tests relative to
        // System.currentTimeMillis.
        ad.addProperty("startTime", start);
        ad.addProperty("endTime", end);
        return ad;
    }

    @Test
    public void splashShowsTheServersAdAndItsClickOpensTheTarget() throws Exception {
        long now = System.currentTimeMillis();
        // Valid from a minute ago until an hour from now, so the splash should show it on this
        // start.
        Backend.data().addAd(ad("spring", now - 60_000, now + 3_600_000));
        HybridDebugHelper.setPrivacyAccepted(true);
        AppDriver driver = new AppDriver();
        driver.run(AppDriver.launcherIntent());
        Activity start = driver.screens.get(0);
        ImageView adView = start.findViewById(R.id.iv_ad);
        // A shown ad is recognised by its click listener, since the image view is there either
        // way.
        assertTrue(adView.hasOnClickListeners());
        adView.performClick();
        Intent web = shadowOf(start).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://offers.example/spring", ((WebParams) web.getSerializableExtra(WebActivity.EXTRA_WEB_PARAMS)).getUrl());
        // The click report reaches the backend asynchronously, so this polls up to 2000 x 50 ms,
        // about 100 s, for the clicks field.
        for (int i = 0; i < 2000 && !Backend.data().ads("index").get(0).getAsJsonObject().has("clicks"); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, Backend.data().ads("index").get(0).getAsJsonObject().get("clicks").getAsInt());
    }

    @Test
    public void expiredAdIsNotShownAndCompanyBrandingShowsWhenTheCompanyAsksForIt() throws Exception {
        long now = System.currentTimeMillis();
        // Start two hours ago and end one hour ago, so the ad has already ended.
        Backend.data().addAd(ad("old", now - 7_200_000, now - 3_600_000));
        HybridDebugHelper.setPrivacyAccepted(true);
        AppDriver driver = new AppDriver();
        driver.run(AppDriver.launcherIntent());
        Activity start = driver.screens.get(0);
        assertFalse(start.findViewById(R.id.iv_ad).hasOnClickListeners());
        assertEquals(View.GONE, start.findViewById(R.id.ll_show_company_logo_and_name).getVisibility());

        // Turning isNewSplash on takes effect on a start after login, which loggedIn does before
        // the second launcher start.
        Backend.data().company().addProperty("isNewSplash", "1");
        loggedIn();
        driver = new AppDriver();
        driver.run(AppDriver.launcherIntent());
        start = driver.screens.get(0);
        assertEquals(View.VISIBLE, start.findViewById(R.id.ll_show_company_logo_and_name).getVisibility());
        assertEquals("Example Trading Co.", ((TextView) start.findViewById(R.id.tv_company_name)).getText().toString());
    }

    @Test
    public void adShownOnceIsNotShownAgainOnceClosed() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject once = ad("once", now - 60_000, now + 3_600_000);
        // With closeType 1, the expectation below is that the ad shows on the first two starts and
        // not on the third.
        once.addProperty("closeType", 1);
        Backend.data().addAd(once);
        HybridDebugHelper.setPrivacyAccepted(true);
        // One entry for each of three launcher starts in a row.
        boolean[] shown = new boolean[3];
        for (int i = 0; i < shown.length; i++) {
            AppDriver driver = new AppDriver();
            driver.run(AppDriver.launcherIntent());
            shown[i] = driver.screens.get(0).findViewById(R.id.iv_ad).hasOnClickListeners();
            // Waits up to 400 x 50 ms, about 20 s, for the picture's cached copy, so the next
            // start finds it locally.
            File kept = new File(common.AdCache.getCachedPath(once.get("pictureUrl").getAsString(), "index"));
            for (int wait = 0; wait < 400 && !kept.exists(); wait++) {
                Thread.sleep(50);
            }
        }
        assertTrue(shown[0] && shown[1]);
        assertFalse(shown[2]);
    }

    @Test
    public void launchWithNextIntentRestartsTheLauncherEntryCarryingTheIntent() throws Exception {
        Intent next = new Intent(RuntimeEnvironment.getApplication(), HomeMainFragmentActivity.class).putExtra("tab", "chat");
        // Only issues the relaunch; the intent is read back from the application's started
        // activities instead of being run.
        StartActivity.launchWithNextIntent(next);
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launcher alias named in the manifest, which resolve turns into StartActivity.
        assertEquals("com.sjyl.yzj.Launcher", relaunch.getComponent().getClassName());
        // Masked so only NEW_TASK and CLEAR_TASK are compared; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(StartActivity.class, AppDriver.resolve(relaunch));
        // Building without setup is enough to read the intent the activity was given.
        Activity start = org.robolectric.Robolectric.buildActivity(StartActivity.class, relaunch).get();
        assertEquals("chat", start.getIntent().getStringExtra("tab"));
    }

    @Test
    public void huaweiPushClickRelaunchOpensHomeWithThePush() throws Exception {
        // The device maker is set before login, so every later start sees it.
        ShadowBuild.setManufacturer("HUAWEI");
        loggedIn();
        // A launcher intent carrying push extras, as a notification click on that maker's devices
        // reaches the launcher entry.
        Intent click = AppDriver.launcherIntent().putExtra("_push_msgid", "m-7").putExtra("groupId", "g-eng").putExtra("t", "2");
        AppDriver driver = new AppDriver();
        driver.run(click);
        PushMessage push = null;
        // The push is taken from the first home screen opened.
        for (Activity screen : driver.screens) {
            if (screen instanceof HomeMainFragmentActivity && push == null) {
                push = (PushMessage) screen.getIntent().getSerializableExtra(PushMessage.EXTRA_PUSH_MESSAGE);
            }
        }
        assertNotNull(push);
        assertEquals("g-eng", push.groupId);
    }
    /**
     * Polls with the test server's wait and then asserts, so a timeout fails here and not at a
     * later, less clear check.
     */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        TestServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void afterALoginTheDeviceRegistersForPushAndTheCompanysSwitchesApply() throws Exception {
        loggedIn();
        // The push registration is sent after login in the background, so this waits for the
        // backend to record a device.
        await(() -> !Backend.data().devices().isEmpty());
        JsonObject device = Backend.data().devices().get(0);
        // The device is registered under the logged-in person's user id.
        assertEquals("p-1001", device.get("userId").getAsString());
        assertEquals("GalvoNex", device.get("pushType").getAsString());
        // The company's feature switches arrive after login; waiting for liveMeeting to be
        // disabled shows they were applied.
        await(() -> com.galvonex.config.FeatureConfigsDisableHelper.INSTANCE.isDisabled("liveMeeting"));
        assertTrue(app.prefs.TeamConfig.hasSpecialAttention());

        // a Vivo register id reaches the server as the device's Vivo token
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("regId", "vivo-reg-1"));
        // Polls until the stored device's token is the broadcast register id.
        await(() -> Backend.data().devices().get(0).get("deviceToken").getAsString().equals("vivo-reg-1"));
        assertEquals("Vivo", Backend.data().devices().get(0).get("pushType").getAsString());
    }

    private static ChatActivity chat(AppDriver driver, Activity home) throws Exception {
        // Navigates from home by link; the chat start it makes is read by settle below.
        RouterHelper.navigate(home, "cloudhub://chat?groupId=g-all", null);
        // settle returns the intent home started, and run opens it and follows whatever it leads
        // to.
        ChatActivity chat = (ChatActivity) driver.run(driver.settle());
        // The chat's adapter is set later, so the chat is only returned once it exists.
        await(() -> chat.chatAdapter != null);
        return chat;
    }

    @Test
    public void theChatsAlbumTileAsksForAPictureOfTheSharedStorage() throws Exception {
        AppDriver driver = new AppDriver();
        ChatActivity chat = chat(driver, driver.login("13800000001", "secret-1001"));
        // Opens the extra functions panel that holds the tile grid.
        chat.findViewById(R.id.im_input_func_more).performClick();
        GridView funcs = chat.findViewById(R.id.im_input_func_grid);
        // Each tile's view is built from the grid's adapter, and the tile whose label matches the
        // album text is clicked.
        for (int i = 0; i < funcs.getAdapter().getCount(); i++) {
            View func = funcs.getAdapter().getView(i, null, funcs);
            if ("相册".contentEquals(((TextView) func.findViewById(R.id.session_func_item_text)).getText())) {
                func.findViewById(R.id.ll_btn_item).performClick();
            }
        }
        // The picker is started for a result, so it is read with getNextStartedActivityForResult.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick targets images on external storage, which startProcess mounted.
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    @Test
    public void logoutFromTheChatsUpgradeDialogDropsTheDeviceAndTheFloatedPagesAndTheNextStartGoesToTheGuide() throws Exception {
        // Overlay drawing is allowed, so a floated page can show its float ball.
        ShadowSettings.setCanDrawOverlays(true);
        AppDriver driver = new AppDriver();
        Activity home = driver.login("13800000001", "secret-1001");
        await(() -> !Backend.data().devices().isEmpty());
        RouterHelper.navigate(home, "cloudhub://lightapp?appid=app-report", null);
        // Clicks the float menu item on the web screen run ended on.
        shadowOf(driver.run(driver.settle())).clickMenuItem(R.id.web_menu_float);
        await(() -> WebTaskHelper.getFloatCount() == 1);
        // The floated page's uid is kept to look for it again after logging back in.
        String floated = WebTaskHelper.INSTANCE.getTaskInfos().get(0).getEntity().getUid();

        // A message with a type the chat has no view for; clicking its content brings up the
        // dialog whose right button is pressed below and logs the user out.
        JsonObject unknownKind = com.google.gson.JsonParser.parseString("{\"msgId\": \"m-9\", \"groupId\": \"g-all\", "
                + "\"fromUserId\": \"p-1002\", \"msgType\": 99, \"content\": \"a new kind\", \"sendTime\": \"2024-03-01 09:08:00\"}").getAsJsonObject();
        // Added to the backend before the chat opens, so the chat loads it with the rest.
        Backend.data().list("messages").add(unknownKind);
        ChatActivity chat = chat(driver, home);
        await(() -> chat.chatAdapter.findMessage("m-9", null) >= 0);
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        int row = chat.chatAdapter.findMessage("m-9", null);
        // Scrolls the row into view; the await below waits for layout to bind a holder to it.
        rows.scrollToPosition(row);
        await(() -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.im_msg_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_right_btn).performClick();
        // Logout removes the device from the backend and drops the floated pages, both
        // asynchronously, hence the wait.
        await(() -> Backend.data().devices().isEmpty() && WebTaskHelper.getFloatCount() == 0);
        assertFalse(WebTaskFloatBall.getInstance().isShowing());
        assertFalse(app.prefs.AppPrefs.isLoggedIn());
        // With the login flag gone, a launcher start goes to the guide.
        assertTrue(run(AppDriver.launcherIntent()) instanceof GuideActivity);

        // another account's home floats none of them; the same account's next home lists them again
        assertTrue(driver.login("zhou.min@example.com", "secret-1002") instanceof HomeMainFragmentActivity);
        assertEquals(0, WebTaskHelper.getFloatCount());
        assertFalse(WebTaskFloatBall.getInstance().isShowing());
        loggedIn();
        // Waits because the first account's floated pages come back asynchronously after its
        // login.
        await(() -> WebTaskHelper.isUidInFloat(floated));
    }

    @Test
    public void aPushInFrontBringsTheInAppNoticeOverTheScreenAndItsButtonFollowsTheLink() throws Exception {
        loggedIn();
        Activity home = run(AppDriver.launcherIntent());
        JsonObject notice = com.google.gson.JsonParser.parseString("{\"bizId\": \"n-2\", \"title\": \"Expense claim\", \"buttons\": "
                + "[{\"name\": \"Open\", \"action\": \"open\", \"url\": \"cloudhub://signin\"}]}").getAsJsonObject();
        notice.addProperty("version", System.currentTimeMillis());
        // Put into the backend's UI state before the push, so the fetch the push leads to finds
        // it.
        backend.UiRoutes.state(Backend.data()).getAsJsonArray("notices").add(notice);
        // A pass-through push message sent as a broadcast to this package, in the form the push
        // receiver takes it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(com.xiaomi.mipush.sdk.PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("type", com.xiaomi.mipush.sdk.PushMessageReceiver.TYPE_PASS_THROUGH)
                .putExtra("messageId", "x-2").putExtra("content", "{\"mode\":1,\"groupId\":\"g-all\"}"));
        // A one-element array lets the lambda store the banner it found for the checks after the
        // wait.
        View[] banner = new View[1];
        await(() -> (banner[0] = banner()) != null);
        assertEquals("Expense claim", ((TextView) banner[0].findViewById(R.id.tv_title)).getText().toString());

        // Clicking the banner follows its button's signin link, which opens the attendance home
        // page from home.
        banner[0].performClick();
        assertEquals(com.galvonex.checkin.homepage.DailyAttendHomePageActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The banner's window is removed after the click, so the search finds none.
        await(() -> banner() == null);
    }

    private static View banner() {
        // Searches every window root, since the banner is a window of its own over the activity
        // and not a view inside it.
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // An attached root that has both a title and a button bar is taken as the banner.
            if (root.findViewById(R.id.tv_title) != null && root.isAttachedToWindow() && root.findViewById(R.id.ll_btn_bar) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void aTappedChatNotificationOpensThatChatAtItsMessage() throws Exception {
        loggedIn();
        // Starts the push activity directly, as a notification tap does, with the message id as
        // pushId and the group in the JSON content.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), com.melvenix.android.ui.push.PushActivity.class)
                .putExtra("pushId", "m-9").putExtra("content", "{\"groupId\":\"g-eng\",\"t\":\"2\"}");
        AppDriver driver = new AppDriver();
        Activity chat = driver.run(tap);
        assertEquals(com.galvonex.im.chat.ui.ChatActivity.class, chat.getClass());
        assertEquals("g-eng", chat.getIntent().getStringExtra("groupId"));
        assertEquals("m-9", chat.getIntent().getStringExtra("msgId"));

        // home recreated (the phone turned) does not open the chat again
        driver.screens.stream().filter(screen -> screen instanceof HomeMainFragmentActivity).findFirst().get().recreate();
        // null means no screen started anything during the whole settle, so the recreated home did
        // not open the chat again.
        assertNull(driver.settle());
    }

    @Test
    public void anAppDetailLinkOpensTheDetailOfThatAppOfTheAppList() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.login("13800000001", "secret-1001");
        // Waits until the app list holds app-report, so the detail page can find that app.
        await(() -> apps.AppRepository.find("app-report") != null);
        RouterHelper.navigate(home, "cloudhub://appdetail?appid=app-report&appname=Report", null);
        Activity detail = driver.run(driver.settle());
        assertEquals(AppDetailActivity.class, detail.getClass());
        // The detail page shows the texts the backend gives that app.
        assertTrue(AppDriver.texts(detail).containsAll(List.of("Work report", "Office")));
    }

    @Test
    public void withTheOppoChannelChosenTheDeviceRegistersItsOppoIdAfterALogin() throws Exception {
        // The push channel is chosen in the local store before login, under the key the app reads
        // it from.
        store.LocalUserStore.getInstance().putString("melvenix_push_type_180921", "Oppo");
        loggedIn();
        await(() -> !Backend.data().devices().isEmpty());
        assertEquals("Oppo", Backend.data().devices().get(0).get("pushType").getAsString());
        // The registered token must be the one the registrar reports for this device.
        assertEquals(com.melvenix.android.ui.push.PushRegistrar.getDeviceToken(),
                Backend.data().devices().get(0).get("deviceToken").getAsString());
    }

    @Test
    public void aHuaweiLauncherStartShowsTheSessionsOnHome() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        loggedIn();
        HomeMainFragmentActivity home = (HomeMainFragmentActivity) run(AppDriver.launcherIntent());
        // With that maker set, the home center slot must hold the session list fragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_app_center)
                instanceof com.melvenix.android.ui.fragment.NewMsgFragment);
    }
}
