/*
 * Builds the photo-sign recommendation screen through its lifecycle and checks that its title bar
 * shows the photo-sign title string from resources.
 */
package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;

import com.melvenix.android.ui.view.TitleBar;
import com.sjyl.yzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MobilePicSignRecommendActivityTest {

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsThePhotoSignAdviceUnderItsTitle() {
        // setup() takes the activity through create, start, resume and visible, so the title bar
        // is inflated and filled before it is read.
        MobilePicSignRecommendActivity activity = Robolectric.buildActivity(MobilePicSignRecommendActivity.class).setup().get();
        TitleBar bar = activity.findViewById(R.id.titlebar);
        assertEquals(activity.getString(R.string.checkin_pic_sign_title), bar.getTopTitleView().getText().toString());
    }
}
