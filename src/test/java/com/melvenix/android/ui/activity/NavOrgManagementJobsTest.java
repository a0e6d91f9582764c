/*
 * Drives the company management screen and the rename screen against a local backend started for
 * one user id, then checks both the UI and the backend's stored company data. Each test starts the
 * server for a user, opens the screen and waits until the department name has loaded. It then
 * clicks a settings row and waits for the switch to change, and asserts that the matching backend
 * field and the client-side cache were updated. Backend.stop in tearDown shuts the server down
 * after each test, so the next test starts fresh.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornemex.eas.eclite.cache.Cache;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.viewmodel.NavOrgManagePresenter;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.prefs.TeamConfig;
import backend.Backend;
import backend.TestServer;

/**
 * The company management screen against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class NavOrgManagementJobsTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * TestServer.await blocks until the condition holds or gives up. The assert that follows turns
     * a wait that gave up into a test failure rather than a silent pass.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * The screen counts as loaded once the department name view has any text, because that text
     * only comes from the server response.
     */
    private static NavOrgManagementActivity open() throws InterruptedException {
        NavOrgManagementActivity activity = Robolectric.buildActivity(NavOrgManagementActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_department_name);
        waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTheCompanyAndTheManagerTogglesJoiningOnTheServer() throws Exception {
        // User "p-1001" is the one for whom the hand-over row is visible and the toggles take
        // effect on the server.
        TestServer.start("p-1001");
        NavOrgManagementActivity activity = open();
        assertEquals("Example Trading Co.", ((TextView) activity.findViewById(R.id.tv_department_name)).getText().toString());
        // The count label is the member count followed by "人", so four members read "4人".
        assertEquals("4人", ((TextView) activity.findViewById(R.id.tv_department_count)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_hand_over_team).getVisibility());
        SwitchCompat join = activity.findViewById(R.id.switch_allow_join);
        assertFalse(join.isChecked());

        // Clicking the row, not the switch, is what sends the change. The wait ends only when the
        // switch has been checked by the response.
        activity.findViewById(R.id.rl_allow_join).performClick();
        waitFor(join::isChecked);
        JsonObject company = Backend.data().company();
        assertTrue(company.get("allowJoin").getAsBoolean());
        assertTrue(company.get("allowInvited").getAsBoolean());
        // Besides the two server flags, the client cache must also report that joining is allowed.
        assertTrue(Cache.isAllowJoin());
    }

    @Test
    public void aMemberWhoIsNoAdministratorCannotChangeTheSettings() throws Exception {
        // User "p-1003" is the account under which the hand-over row is hidden.
        TestServer.start("p-1003");
        NavOrgManagementActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_hand_over_team).getVisibility());
        activity.findViewById(R.id.rl_show_navorg_personcount).performClick();
        // No UI change marks the end of this request, so the loop gives it a fixed window of 50 ×
        // 10 ms. It drains the main looper each pass, and only then reads the switch and server
        // state.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_open_personcount)).isChecked());
        assertTrue(Backend.data().company().get("showMemberCount").getAsBoolean());
    }

    @Test
    public void openingTheWholeCompanyGroupAsksTheServerForItsId() throws Exception {
        TestServer.start("p-1001");
        // The first group's wholeCompany flag is cleared before the screen opens, so the switch
        // starts unchecked and the click has something to turn on.
        Backend.data().groups().get(0).getAsJsonObject().addProperty("wholeCompany", false);
        NavOrgManagementActivity activity = open();
        SwitchCompat groups = activity.findViewById(R.id.switch_open_entire_groups);
        assertFalse(groups.isChecked());
        activity.findViewById(R.id.rl_show_entire_groups).performClick();
        waitFor(groups::isChecked);
        assertTrue(Backend.data().groups().get(0).getAsJsonObject().get("wholeCompany").getAsBoolean());
        assertTrue(TeamConfig.isOpenNetWorkGroup());
    }

    @Test
    public void aCroppedPictureIsUploadedAndBecomesTheCompanyLogo() throws Exception {
        TestServer.start("p-1001");
        NavOrgManagementActivity activity = open();
        // A separate presenter is attached to the already-open activity so the test can drive the
        // photo-crop result path directly.
        NavOrgManagePresenter presenter = new NavOrgManagePresenter(activity);
        presenter.attachView(activity);
        // createImageFile runs first; the private photoFile field is then replaced by reflection
        // with a known four-byte file in the cache directory, so the upload has real content.
        presenter.createImageFile();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        java.lang.reflect.Field field = NavOrgManagePresenter.class.getDeclaredField("photoFile");
        field.setAccessible(true);
        field.set(presenter, photo);
        // A RESULT_OK crop result with no data intent is enough to start the upload from
        // photoFile.
        presenter.onActivityResult(presenter.requestCropPhoto, Activity.RESULT_OK, null);
        // Waiting for "/docrest/file/downloadfile/" in the stored logo means the upload finished
        // and its returned URL was saved. The backend's logoUrl must then equal that saved value.
        waitFor(() -> TeamConfig.getCurrentCompanyLogo() != null && TeamConfig.getCurrentCompanyLogo().contains("/docrest/file/downloadfile/"));
        assertEquals(TeamConfig.getCurrentCompanyLogo(), Backend.data().company().get("logoUrl").getAsString());
    }

    @Test
    public void renamingSavesTheNameAndHandsItBack() throws Exception {
        TestServer.start("p-1001");
        // The current name is passed in under EXTRA_NAME, as the management screen would pass it.
        Intent intent = new Intent().putExtra(SetNavorgNameActivity.EXTRA_NAME, "Example Trading Co.");
        SetNavorgNameActivity rename = Robolectric.buildActivity(SetNavorgNameActivity.class, intent).setup().get();
        ((EditText) rename.findViewById(R.id.et_company_name)).setText("Example Trading Group");
        rename.findViewById(R.id.btn_save_company_name).performClick();
        // Finishing marks the end of the save round trip. The result intent must then carry the
        // new name back and the backend must hold it.
        waitFor(rename::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("Example Trading Group", shadowOf(rename).getResultIntent().getStringExtra(SetNavorgNameActivity.EXTRA_NAME));
        assertEquals("Example Trading Group", Backend.data().company().get("name").getAsString());
    }
}
