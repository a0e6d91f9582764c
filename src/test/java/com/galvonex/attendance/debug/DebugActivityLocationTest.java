package com.galvonex.attendance.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
public class DebugActivityLocationTest {

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchAroundAPlaceShowsTheResultAndBadInputIsRefused() {
        DebugActivityLocation activity = Robolectric.buildActivity(DebugActivityLocation.class).setup().get();
        activity.getBinding().latitudeEdit.setText("31.2");
        activity.getBinding().longitudeEdit.setText("121.5");
        activity.getBinding().radiusEdit.setText("500");
        activity.getBinding().search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("errorCode=1000,poiResult.pois.size=0\n", activity.getBinding().resultText.getText().toString());

        activity.getBinding().radiusEdit.setText("-1");
        activity.getBinding().search.performClick();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
