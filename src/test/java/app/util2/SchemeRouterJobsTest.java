/*
 * Opens cloudhub links and web urls through SchemeRouter against the test backend and checks which
 * screen starts, with what extras, and what each dispatch reports. Each test resets the
 * LocalUserStore singleton, starts the backend as p-1003 and builds a fresh FragmentActivity, and
 * tearDown stops the backend. Links that depend on the server or database are awaited with
 * waitFor. Plain routes only need the main looper idled, which open does before taking the next
 * started intent.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.StartActivity;
import com.sjyl.yzj.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.FragmentActivity;
import backend.Backend;
import backend.TestServer;
import chatevents.GroupFileSchemeEvent;
import store.LocalUserStore;

/**
 * Cloudhub links and urls open the screens they name, against the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterJobsTest {

    private FragmentActivity activity;
    /**
     * Filled through served::add with one boolean per dispatchWithCallbacks call, in call order.
     */
    private final List<Boolean> served = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Nulls the static instance through reflection so that values such as current_group_id
        // from an earlier test do not leak in.
        java.lang.reflect.Field store = LocalUserStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        TestServer.start("p-1003");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Waits through the backend and then asserts, so a wait that ends without the condition fails
     * here rather than later.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    private Intent open(String link) {
        // The null argument is passed as given, and served::add receives the outcome.
        SchemeRouter.dispatchWithCallbacks(activity, link, null, served::add);
        // Idling runs the posted navigation before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aChatLinkOpensACachedChatAndOnlyACachedOne() throws Exception {
        Group group = new Group();
        group.groupId = "g-eng";
        group.groupName = "Engineering";
        group.groupType = 2;
        // The chat must already be in the local database for the link to open it.
        new XTMessageDataHelper(activity).insertGroups(Collections.singletonList(group), false);

        // Unlike open, this waits until an intent appears instead of idling once.
        SchemeRouter.dispatchScheme(activity, "cloudhub://chat?groupId=g-eng&msgId=m-4");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galvonex.im.chat.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("g-eng", chat.getStringExtra("groupId"));
        assertEquals("m-4", chat.getStringExtra("msgId"));

        // g-gone is not cached, so a toast appears and no chat starts.
        SchemeRouter.dispatchScheme(activity, "cloudhub://chat?groupId=g-gone");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.can_not_exit_group_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hostsOpenTheirScreensAndUnknownLinksGoToTheStartScreen() {
        Intent org = open("cloudhub://orglist?id=d-3");
        assertEquals("com.galvonex.contact.navorg.OrganStructureActivity", org.getComponent().getClassName());
        assertEquals("d-3", org.getStringExtra("intent_scheme_orgid"));

        Intent search = open("cloudhub://search?content=budget");
        assertEquals("budget", search.getStringExtra("keyword"));

        // urlparam is percent-decoded, so from%3Dmail arrives as from=mail.
        Intent app = open("cloudhub://lightapp?appid=10104&urlparam=from%3Dmail");
        assertEquals(WebActivity.class.getName(), app.getComponent().getClassName());
        WebParams params = (WebParams) app.getSerializableExtra(WebActivity.EXTRA_WEB_PARAMS);
        assertEquals("10104", params.getAppId());
        assertEquals("from=mail", params.getUrlParams());

        // A plain https link opens WebActivity with the url unchanged.
        Intent web = open("https://docs.example/guide");
        assertEquals("https://docs.example/guide", ((WebParams) web.getSerializableExtra(WebActivity.EXTRA_WEB_PARAMS)).getUrl());

        // An unknown host is not routed to a screen here; the link is handed on as data in an
        // intent that resolves to StartActivity.
        Intent unknown = open("cloudhub://todo?taskId=42");
        assertEquals(StartActivity.class.getName(), activity.getPackageManager().resolveActivity(unknown, 0).activityInfo.name);
        assertEquals(Uri.parse("cloudhub://todo?taskId=42"), unknown.getData());
        // There were five dispatches: the four routed links report true and the unknown one
        // reports false.
        assertEquals(java.util.Arrays.asList(true, true, true, true, false), served);
    }

    @Test
    public void theNavigationServiceOtherPartsAskForByNameOpensLinksAndLightApps() {
        // The service is fetched through its companion's getService, and its parseScheme yields
        // the same org extra as a direct dispatch.
        com.galvonex.service.INavigationService navigation = com.galvonex.service.INavigationService.Companion.getService();
        navigation.parseScheme(activity, "cloudhub://orglist?id=d-3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("d-3", shadowOf(activity).getNextStartedActivity().getStringExtra("intent_scheme_orgid"));

        // The two null arguments are passed as given, and the app id alone reaches WebParams.
        navigation.goToLightApp(activity, "10104", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10104", ((WebParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra(WebActivity.EXTRA_WEB_PARAMS)).getAppId());
    }

    @Test
    public void aSmartAttendanceLinkOpensSmartAttendanceWithItsType() {
        Intent att = open("cloudhub://smartAtt?type=auto");
        assertEquals("com.galvonex.attendance.ui.activity.SmartAttendHomeActivity", att.getComponent().getClassName());
        assertEquals("auto", att.getStringExtra("type"));
        // One dispatch was made, and it reports as handled.
        assertEquals(Collections.singletonList(true), served);
    }

    @Test
    public void localAndEventLinksGoToTheCallersHandler() {
        List<String> handled = new ArrayList<>();
        // The listener gets the scheme, the host and a data value. For local that value is func's,
        // and for sendevent it is null here even though key is set.
        SchemeRouter.dispatchWithListener(activity, "cloudhub://local?func=scan",
                (scheme, host, data) -> handled.add(host + ":" + data));
        SchemeRouter.dispatchWithListener(activity, "cloudhub://sendevent?key=refresh",
                (scheme, host, data) -> handled.add(host + ":" + data));
        assertEquals(java.util.Arrays.asList("local:scan", "sendevent:null"), handled);
    }

    @Test
    public void pinningTheOpenChatAsksTheServer() throws Exception {
        // The pin applies to the chat stored as current_group_id, which the reset in setUp left
        // unset before this line.
        LocalUserStore.getInstance().putString("current_group_id", "g-eng");
        // state=1 asks the server to pin the chat, and the success toast shows once it answers.
        open("cloudhub://pinnedgroup?state=1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.set_group_top_succ), ShadowToast.getTextOfLatestToast());
        // The backend's second group now lists p-1003 among those who pinned it.
        assertTrue(Backend.data().groups().get(1).getAsJsonObject().getAsJsonArray("topBy").toString().contains("p-1003"));
    }

    @Test
    public void aNativeAppLinkOpensTheAppWithATicketTheServerIssued() throws Exception {
        // The target scheme is encoded so that its "://" survives as one query value.
        open("cloudhub://nativeapp?appId=10711&scheme=" + Uri.encode("yzjtest://open"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // The ticket is added to the app's own scheme as the yzj_ticket parameter.
        String ticket = app.getData().getQueryParameter("yzj_ticket");
        assertEquals("yzjtest", app.getData().getScheme());
        // Looking the ticket up in the backend shows it was issued for app 10711.
        assertEquals("10711", backend.CompanyRoutesAccess.ticket(ticket).get("appId").getAsString());
    }

    /**
     * A bus subscriber that collects each GroupFileSchemeEvent posted while it is registered.
     */
    public static class FileEvents {
        final List<GroupFileSchemeEvent> events = new ArrayList<>();

        @Subscribe
        public void on(GroupFileSchemeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void urlsInMessagesOpenTheAppOrTheGroupFiles() {
        RecMessageItem msg = new RecMessageItem();
        msg.groupId = "g-eng";
        msg.msgId = "m-1";
        // With an app id given, the url opens in WebActivity tied to that app.
        SchemeRouter.handleUrlSimple(activity, "https://apps.example/leave", "10104", "chat", "Leave", msg);
        WebParams params = (WebParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra(WebActivity.EXTRA_WEB_PARAMS);
        assertEquals("10104", params.getAppId());
        assertEquals("https://apps.example/leave", params.getUrl());

        FileEvents files = new FileEvents();
        BusProvider.register(files);
        // A groupfile link is posted on the bus as a GroupFileSchemeEvent carrying the link, and
        // idling delivers it before the subscriber is unregistered.
        SchemeRouter.handleUrlSimple(activity, "cloudhub://groupfile?fileId=f-1", null, "chat", null, msg);
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.unregister(files);
        assertEquals("f-1", files.events.get(0).getUri().getQueryParameter("fileId"));
    }
}
