/*
 * Runs the debug nearby-place search screen against the backend started in setUp, after the
 * application globals it reads have been set. A search at 31.2, 121.5 within 500 lists the two
 * places the backend holds there in a fixed text layout. A negative radius is refused with a
 * toast.
 */
package com.galvonex.attendance.debug;

import static org.junit.Assert.assertEquals;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppGlobals;
import app.util2.AppUtils;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityLocationTest {

    @Before
    public void setUp() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Backend.start(0);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void searchAroundAPlaceShowsThePlacesWithinTheRadiusAndBadInputIsRefused() throws Exception {
        DebugActivityLocation activity = Robolectric.buildActivity(DebugActivityLocation.class).setup().get();
        activity.getBinding().latitudeEdit.setText("31.2");
        activity.getBinding().longitudeEdit.setText("121.5");
        activity.getBinding().radiusEdit.setText("500");
        activity.getBinding().search.performClick();
        // The search answers asynchronously; the result text begins with "errorCode" only once the
        // reply has been written.
        TestServer.await(() -> activity.getBinding().resultText.getText().toString().startsWith("errorCode"));
        // The first line carries the code and place count, and each later line gives one place's
        // province, city, district and title.
        assertEquals("errorCode=1000,poiResult.pois.size=2\n"
                + "provinceName=上海市,cityName=上海市,adName=浦东新区,title=总部大楼\n"
                + "provinceName=上海市,cityName=上海市,adName=浦东新区,title=滨江咖啡\n", activity.getBinding().resultText.getText().toString());

        activity.getBinding().radiusEdit.setText("-1");
        activity.getBinding().search.performClick();
        // No wait is needed here: the toast is already showing when performClick returns, so the
        // bad radius is refused before any request is sent.
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
