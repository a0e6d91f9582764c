/*
 * Drives the scanner activity under Robolectric: each test clicks its album button, answers the
 * content-pick intent it starts with a PNG built from a QR code, and checks which screen the
 * scanner opens next. Backend.start(0) runs before each test and Backend.stop after it, and the
 * URLs written into the codes are built from the base address that start returns. The first test
 * follows the web-login code through the confirm screen until it finishes with the success toast.
 * The others check a code naming another host, a profile code, and a picture with no code in it.
 */
package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.TestServer;
import start.AppDriver;

/**
 * Home "+" → scan, a picked picture of a web-login code, the confirm screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFetureBizActivityTest {

    /**
     * Base address returned by Backend.start, so every scanned code points at the backend running
     * for this test.
     */
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        // Called before the backend starts and before any login, so this test does not begin with
        // singleton state left by an earlier test.
        AppDriver.forgetSingletons();
        baseUrl = Backend.start(0);
        // the scan's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's Backend.start begin with its own server.
        Backend.stop();
    }

    /**
     * Encodes the text as a 240 by 240 QR matrix, copies it pixel for pixel into a bitmap, writes
     * it as cache/code.png and returns that file's URI; every call overwrites the same file, so
     * only the latest picture exists.
     */
    private static Uri qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // The bitmap has the same size as the matrix, so each module maps to exactly one pixel:
        // set bits become Color.BLACK, clear bits Color.WHITE.
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect and the decoder sees the
            // exact black and white modules.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aPickedWebLoginCodeLeadsToTheConfirmScreenWhichLogsTheWebIn() throws Exception {
        // The driver's login returns the screen shown after login, which this test uses as the
        // home screen.
        HomeMainFragmentActivity home = (HomeMainFragmentActivity) new AppDriver().login("13800000001", "secret-1001");
        // The top-right button opens a popup, and the scan entry is looked up in the application's
        // latest popup window.
        home.getTitleBar().getTopRightBtn().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_saoyisao).performClick();
        // The scanner is then built from the very intent home started, so it receives whatever
        // extras home put on it.
        Intent scan = shadowOf(home).getNextStartedActivity();
        CameraFetureBizActivity scanner = Robolectric.buildActivity(CameraFetureBizActivity.class, scan).setup().get();

        scanner.findViewById(R.id.camera_scan_album).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        // The album button must ask for a content pick and not open the camera.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        String url = baseUrl + "/qrlogin.do?uuid=u-7";
        // Answers the pick as a gallery would, with RESULT_OK and the picture's file URI as data.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture(url)));
        // The confirm screen starts asynchronously, so each of up to 2000 rounds sleeps 20 ms,
        // runs the main looper, then checks the application's started-activity queue; after about
        // 40 seconds without a start, confirm stays null and the next assertion throws.
        Intent confirm = null;
        for (int i = 0; i < 2000 && confirm == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ScanActivity.class.getName(), confirm.getComponent().getClassName());
        // The scanned URL reaches the confirm screen unchanged in the "result" extra.
        assertEquals(url, confirm.getStringExtra("result"));

        // Submitting on the confirm screen should finish it and leave toast_90 as the latest
        // toast.
        ScanActivity page = Robolectric.buildActivity(ScanActivity.class, confirm).setup().get();
        page.findViewById(R.id.web_pager_submit).performClick();
        TestServer.await(() -> page.isFinishing());
        assertEquals(page.getString(R.string.toast_90), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedWebLoginCodeOfAnotherHostOnlyOpensAsAPage() throws Exception {
        new AppDriver().login("13800000001", "secret-1001");
        CameraFetureBizActivity scanner = Robolectric.buildActivity(CameraFetureBizActivity.class).setup().get();
        scanner.findViewById(R.id.camera_scan_album).performClick();
        // the backend under another name stands for a foreign host, which must not get the open token
        String url = "http://localhost:" + Uri.parse(baseUrl).getPort() + "/qrlogin.do?uuid=u-8";
        // The scanner sees only the host name differ from the first test's URL, since the port and
        // path are the same.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(qrPicture(url)));
        // Read straight after receiveResult with no waiting, so the web page must be started
        // synchronously; a null intent is compared as null so a missing start fails the assertion
        // rather than throwing.
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void aPickedProfileCodeWithAPlainIdOpensThePerson() throws Exception {
        new AppDriver().login("13800000001", "secret-1001");
        CameraFetureBizActivity scanner = Robolectric.buildActivity(CameraFetureBizActivity.class).setup().get();
        scanner.findViewById(R.id.camera_scan_album).performClick();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(qrPicture(baseUrl + "/invite/c/qrcode?yzjfuntion=profile&id=p-9")));
        // The id from the code's query string, p-9, is passed on as the profile screen's "userId"
        // extra.
        Intent profile = shadowOf(scanner).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("p-9", profile.getStringExtra("userId"));
    }

    @Test
    public void aPictureWithoutACodeIsTold() throws Exception {
        // No login happens in this test; the no-code path is checked on its own.
        CameraFetureBizActivity scanner = Robolectric.buildActivity(CameraFetureBizActivity.class).setup().get();
        // A new ARGB_8888 bitmap is fully transparent, so the picture holds no code to decode.
        Bitmap blank = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.camera_scan_album).performClick();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // The scanner reports scan_no_code as a toast and does not finish.
        assertEquals(scanner.getString(R.string.scan_no_code), ShadowToast.getTextOfLatestToast());
        assertTrue(!scanner.isFinishing());
    }
}
