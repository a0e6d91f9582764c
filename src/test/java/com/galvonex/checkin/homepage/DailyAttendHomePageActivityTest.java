package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.framework.router.RouterHelper;
import com.sjyl.yzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppGlobals;
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DailyAttendHomePageActivityTest {

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInRouteOpensTheHomeWhichTellsTheUserHeMayNotSignAndCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouterHelper.navigate(from, "cloudhub://signin", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(DailyAttendHomePageActivity.class.getName(), started.getComponent().getClassName());

        DailyAttendHomePageActivity home = Robolectric.buildActivity(DailyAttendHomePageActivity.class, started).create().get();
        assertEquals(home.getString(R.string.sa_no_visit_sign_in_perm), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }
}
