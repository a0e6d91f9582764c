/*
 * Logs in as the second test user, then reaches MyFileActivity the way a caller of the selector
 * service would. selectDocumentation on home starts it, and pickerIntent captures that intent so
 * each test builds the manager from it. Tests cover the user's server files and answering the
 * picked one, browsing and searching local storage, and the storage summary with cache clearing.
 * They also cover downloaded files and a tab switch made while an earlier list is still loading.
 * rows reads names straight from the list adapter, and await fails at once if its condition is
 * still false when the wait ends.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.filemanager.ui.activity.LocalFileOpenSettingUI;
import com.galvonex.service.ISelectorService;
import com.melvenix.android.domain.KdFileInfo;
import com.sjyl.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.filemanager.FileActionHandler;
import backend.Backend;
import backend.TestServer;
import com.galvonex.utils.AppCacheDirs;
import kotlin.Unit;
import services.ServiceManager;
import start.AppDriver;

/**
 * The file manager, opened from home by the file picker route, as a user
 * of the file service.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerJobsTest {

    private Activity home;

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        Backend.start(0);
        home = new AppDriver().login("zhou.min@example.com", "secret-1002");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Checks the condition again after waiting, so a wait that ends without the condition holding
     * fails here.
     */
    private static void await(BooleanSupplier done) throws Exception {
        TestServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads every adapter item as a String name, visible or not; a non-String item throws
     * ClassCastException.
     */
    private static List<String> rows(MyFileActivity manager) {
        ListView list = manager.findViewById(R.id.lv_fm_files);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /**
     * The callback appends the picked id and then its name, so one pick adds two entries in that
     * order.
     */
    private Intent pickerIntent(List<String> picked) {
        ISelectorService selector = (ISelectorService) ServiceManager.getInstance().getService("selector");
        selector.selectDocumentation(home, "Pick a file", (id, name) -> {
            picked.add(id);
            picked.add(name);
            return Unit.INSTANCE;
        });
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pickerRouteListsTheUsersFilesAndAnswersTheTappedOne() throws Exception {
        List<String> picked = new ArrayList<>();
        Intent request = pickerIntent(picked);
        assertEquals(MyFileActivity.class.getName(), request.getComponent().getClassName());
        MyFileActivity manager = Robolectric.buildActivity(MyFileActivity.class, request).setup().get();
        assertEquals("Pick a file", manager.getTitle().toString());
        // Two server files load, and the one at row 1 is handbook.pdf.
        await(() -> rows(manager).size() == 2);
        assertEquals("handbook.pdf", rows(manager).get(1));

        ListView list = manager.findViewById(R.id.lv_fm_files);
        // Tapping row 1 finishes the manager. Its result is handed back to home, which calls the
        // callback with f-2 and the file name.
        shadowOf(list).performItemClick(1);
        assertTrue(manager.isFinishing());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        assertEquals(List.of("f-2", "handbook.pdf"), picked);
    }

    @Test
    public void localFoldersAreListedOpenedAndSearchedByName() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File notes = new File(root, "notes");
        notes.mkdirs();
        // A folder with one file, plus two files at the root, one of which is zero bytes.
        Files.write(new File(notes, "Plan 2024.txt").toPath(), "plan".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "budget.xlsx").toPath(), "sheet".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "empty.txt").toPath(), new byte[0]);
        MyFileActivity manager = Robolectric.buildActivity(MyFileActivity.class, pickerIntent(new ArrayList<>())).setup().get();

        manager.findViewById(R.id.btn_fm_local).performClick();
        assertTrue(rows(manager).contains("budget.xlsx"));
        assertTrue(rows(manager).contains("notes"));
        // The zero-byte file is not listed, while the folder and the non-empty file are.
        assertFalse(rows(manager).contains("empty.txt"));
        // Opening notes replaces the listing with the folder's single file.
        shadowOf((ListView) manager.findViewById(R.id.lv_fm_files)).performItemClick(rows(manager).indexOf("notes"));
        assertEquals(List.of("Plan 2024.txt"), rows(manager));

        ((EditText) manager.findViewById(R.id.et_fm_search)).setText("plan");
        // The search text is lower case yet finds Plan 2024.txt, and the notes folder is not among
        // the results.
        manager.findViewById(R.id.btn_fm_search).performClick();
        await(() -> rows(manager).equals(List.of("Plan 2024.txt")) && !rows(manager).contains("notes"));
    }

    @Test
    public void storageShowsTheSpaceUsedAndClearingEmptiesTheCache() throws Exception {
        // A 2048-byte file in the image cache, which the storage summary counts.
        File cached = new File(AppCacheDirs.getImageCacheDir(), "thumb.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        // A 4 TiB volume: larger than the biggest unit the size format has.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 30, 1 << 29, 1 << 29);
        MyFileActivity manager = Robolectric.buildActivity(MyFileActivity.class, pickerIntent(new ArrayList<>())).setup().get();
        TextView summary = manager.findViewById(R.id.tv_fm_storage);

        manager.findViewById(R.id.btn_fm_storage).performClick();
        await(() -> summary.getText().length() > 0);
        // With ShadowStatFs's 4096-byte blocks, 2^30 blocks make 4096.0GB in total and 2^29 free
        // blocks make 2048.0GB. The 2048-byte cached file shows as 2.0KB at the end.
        assertTrue(summary.getText().toString(), summary.getText().toString().startsWith("总空间 4096.0GB，剩余空间 2048.0GB，"));
        assertTrue(summary.getText().toString(), summary.getText().toString().endsWith("其它空间 2.0KB"));

        manager.findViewById(R.id.btn_fm_clear).performClick();
        // Clearing deletes the cached file and drops the trailing figure to 0B, and a toast with
        // the success string follows.
        await(() -> summary.getText().toString().endsWith("其它空间 0B"));
        assertFalse(cached.exists());
        await(() -> manager.getString(R.string.group_robot_create_tip_update_success).equals(ShadowToast.getTextOfLatestToast()));

        manager.findViewById(R.id.btn_fm_setting).performClick();
        // The settings button starts LocalFileOpenSettingUI.
        assertEquals(LocalFileOpenSettingUI.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDownloadedFileIsListedAndALongTapDeletesIt() throws Exception {
        // Registers the save path's volume as 1000 blocks with 500 free before the download.
        ShadowStatFs.registerStats(com.galvonex.utils.AppFilePaths.getSavePath(), 1000, 500, 500);
        // the file module's router opens the file's detail screen, where it is downloaded
        new FileActionHandler().openFile(home, new KdFileInfo(new JSONObject(
                "{\"fileId\":\"f-1\",\"fileName\":\"Q3 report.txt\",\"fileExt\":\"txt\",\"fileLength\":22}")));
        // Builds the preview from the intent that openFile started from home.
        Activity preview = Robolectric.buildActivity(FilePreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView action = preview.findViewById(R.id.actionBtn);
        action.performClick();
        // The button text changes to the open-file string once the download is done.
        await(() -> preview.getString(R.string.file_open_file).equals(action.getText().toString()));
        MyFileActivity manager = Robolectric.buildActivity(MyFileActivity.class, pickerIntent(new ArrayList<>())).setup().get();

        manager.findViewById(R.id.btn_fm_download).performClick();
        // The downloads tab lists exactly the one file just fetched.
        await(() -> rows(manager).equals(List.of("Q3 report.txt")));
        ListView list = manager.findViewById(R.id.lv_fm_files);
        // Calls the long-click listener directly for row 0, with no item view passed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        await(() -> rows(manager).isEmpty());
        // The list empties, and the file is gone from the download path.
        assertFalse(new File(com.galvonex.utils.StoragePaths.getFileDownloadPath(), "Q3 report.txt").exists());
    }

    @Test
    public void aListLoadedForOneTabDoesNotReplaceTheTabTappedSince() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "budget.xlsx").toPath(), "sheet".getBytes(StandardCharsets.UTF_8));
        MyFileActivity manager = Robolectric.buildActivity(MyFileActivity.class, pickerIntent(new ArrayList<>())).setup().get();
        // Waits for the server list so that the first load is over before the taps.
        await(() -> rows(manager).contains("handbook.pdf"));
        // The current usage object, compared by reference below.
        Object usage = filestore.StorageUsageStore.getInstance().getStorageUsage();

        // Both tabs are tapped with no wait between them.
        manager.findViewById(R.id.btn_fm_download).performClick();
        manager.findViewById(R.id.btn_fm_local).performClick();
        // the downloads (none) answer after 本地文件 was tapped
        await(() -> filestore.StorageUsageStore.getInstance().getStorageUsage() != usage);
        // The local listing is still shown after the downloads answer arrived.
        assertTrue(rows(manager).contains("budget.xlsx"));
    }
}
