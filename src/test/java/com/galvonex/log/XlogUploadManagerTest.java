/*
 * Exercises XlogUploadManager against a local test backend that records uploaded logs in its UI
 * state, with a log file written into the log directory first. A user-started sendDevLog upload is
 * stored with saveAs "1", shows the success toast and saves the device hash. A later automatic
 * uploadLocalLog then adds nothing. An automatic upload made while a different hash is stored goes
 * out with saveAs "0" and then saves the current hash.
 */
package com.galvonex.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.prefs.AppPrefs;
import backend.Backend;
import backend.TestServer;
import backend.UiRoutes;
import device.DeviceInfo;
import logging.XlogController;

@RunWith(RobolectricTestRunner.class)
public class XlogUploadManagerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1003");
        // Writes a small file into the directory XlogController reports, so the manager has a log
        // to upload.
        Files.write(new File(XlogController.getLogDir(), "20240102.xlog").toPath(), "log line".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Returns an empty array until the backend state has a logs key, so size checks work before
     * the first upload.
     */
    private static JsonArray logs() {
        return UiRoutes.state(Backend.data()).has("logs") ? UiRoutes.state(Backend.data()).getAsJsonArray("logs") : new JsonArray();
    }

    /**
     * Waits until at least logCount logs are recorded, then idles the main looper 20 times, 10 ms
     * apart, so toasts and preference writes posted after the upload also run.
     */
    private static void settleUntil(int logCount) throws InterruptedException {
        TestServer.await(() -> logs().size() >= logCount);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void userSentLogsAreUploadedAsManualAndRecordedOnSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XlogUploadManager.getInstance().sendDevLog(activity, 1234L);
        settleUntil(1);
        assertEquals(1, logs().size());
        assertEquals("1", logs().get(0).getAsJsonObject().get("saveAs").getAsString());
        assertEquals(activity.getString(R.string.xlog_upload_success), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceInfo.getDeviceHash(), AppPrefs.getUploadedLogHash());

        // settleUntil(2) waits for a second upload that should not arrive. The count staying at 1
        // shows an automatic upload is skipped once the stored hash equals this device's hash.
        XlogUploadManager.getInstance().uploadLocalLog(activity);
        settleUntil(2);
        assertEquals(1, logs().size());
    }

    @Test
    public void automaticUploadMarksItselfAndSendsOnceForTheDevice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A stored hash from another device lets the automatic upload go ahead.
        AppPrefs.setUploadedLogHash("another device");
        XlogUploadManager.getInstance().uploadLocalLog(activity);
        settleUntil(1);
        assertEquals("0", logs().get(0).getAsJsonObject().get("saveAs").getAsString());
        assertEquals(DeviceInfo.getDeviceHash(), AppPrefs.getUploadedLogHash());
    }
}
