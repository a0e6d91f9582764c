/*
 * Checks the offline-sign rescue screen against the replacement backend: signs are inserted
 * straight into the offline table, the screen is built, and the test waits until its upload button
 * is enabled. Only then does it read what the backend stored, what the table kept and what the
 * list shows. Tokens come from the backend's clock-token fetcher, so a sign with a fetched token
 * can be told from one whose token was never issued.
 */
package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.data.database.DASignOfflineHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.google.gson.JsonObject;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import attendance.ClockTokenFetcher;
import backend.AttendanceRoutes;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DailyAttendRescueTest {

    /**
     * The offline sign table reached through DatabaseLocks; each test inserts into it and reads it
     * back.
     */
    private DASignOfflineHelper offline;

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
        offline = DatabaseLocks.getOfflineDataHelper();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Polls up to 1000 times, idling the main looper and then sleeping 10 ms between tries, so it
     * gives up after roughly ten seconds plus the work done; it returns the first non-null value,
     * which is why boolean waits map false to null.
     */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static DASignOfflineData record(String id, int type, long time, String token) {
        DASignOfflineData d = new DASignOfflineData();
        d.id = id;
        d.clockInType = type;
        d.time = time;
        d.token = token;
        d.feature = "Shop " + id;
        d.photoIds = "f1,";
        return d;
    }

    static String clockToken() throws Exception {
        // A one-element array lets the anonymous callback hand its result out; on error it stores
        // a text with the error code, so the wait still ends and later assertions fail on content
        // instead of timing out.
        final String[] token = new String[1];
        ClockTokenFetcher.fetch(new ClockTokenFetcher.Callback() {
            @Override
            public void onToken(DAttendClockTokenBean data) {
                token[0] = data.getToken();
            }

            @Override
            public void onError(NetworkException exception) {
                token[0] = "error " + exception.getErrorCode();
            }
        });
        return await(() -> token[0]);
    }

    @Test
    public void rescueSendsPendingSignsKeepsRefusedOnesAndDropsOverdueOnes() throws Exception {
        long now = System.currentTimeMillis();
        // Three signs: a, an hour old with an issued token; b, current with a token never issued;
        // c, seven days old, 7 * 24 * 3,600,000 = 604,800,000 ms, with an issued token.
        offline.insert(record("a", DASignOfflineData.TYPE_SIGN_OUT, now - 3600_000L, clockToken()));
        offline.insert(record("b", DASignOfflineData.TYPE_PHOTO_INNER, now, "not-issued"));
        offline.insert(record("c", DASignOfflineData.TYPE_SIGN_IN, now - 7 * 24 * 3600_000L, clockToken()));

        DailyAttendRescueActivity activity = Robolectric.buildActivity(DailyAttendRescueActivity.class).setup().get();
        TextView upload = activity.findViewById(R.id.btn_upload_all_failed_attend);
        // An enabled upload button is taken as the end of the upload that runs when the screen
        // opens.
        await(() -> upload.isEnabled() ? true : null);

        List<JsonObject> sent = AttendanceRoutes.records(Backend.data());
        assertEquals(1, sent.size());
        assertEquals("a", sent.get(0).get("id").getAsString());
        assertEquals(2, sent.get(0).get("clockInType").getAsInt());
        // The sent record keeps its stored sign time, an hour before the start, and not the upload
        // time.
        assertEquals(now - 3600_000L, sent.get(0).get("time").getAsLong());

        List<DASignOfflineData> left = offline.queryAll();
        assertEquals(1, left.size());
        // Only b is kept: a was sent, and c was neither sent nor kept, yet the list below still
        // has all three rows.
        assertEquals("b", left.get(0).id);
        RecyclerView list = activity.findViewById(R.id.rv_daily_attend_rescue);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingARowRemovesTheSignFromTableAndList() throws Exception {
        offline.insert(record("b", DASignOfflineData.TYPE_PHOTO_OUTER, System.currentTimeMillis(), "not-issued"));
        DailyAttendRescueActivity activity = Robolectric.buildActivity(DailyAttendRescueActivity.class).setup().get();
        TextView upload = activity.findViewById(R.id.btn_upload_all_failed_attend);
        await(() -> upload.isEnabled() ? true : null);
        TextView count = activity.findViewById(R.id.tv_rescue_failed_count);
        assertEquals("有1条离线签到未上传", count.getText().toString());

        // Opens the row dialog for the one stored sign directly; its first item deletes the sign.
        activity.showRescueDialog(offline.queryAll().get(0));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(dialog);
        dialog.clickOnItem(0);

        assertTrue(offline.queryAll().isEmpty());
        RecyclerView list = activity.findViewById(R.id.rv_daily_attend_rescue);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, count.getVisibility());
    }
}
