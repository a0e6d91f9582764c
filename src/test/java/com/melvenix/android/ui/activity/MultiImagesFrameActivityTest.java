/*
 * Checks that a preview-images bridge call opens the image viewer on the requested picture. The
 * test builds a plain activity and invokes the preview operation with three URLs and a chosen
 * current one, then takes the intent that the operation started. It launches the viewer from that
 * intent and checks the pager's page count, its starting page and its one-based "n/total" index
 * label, both before and after a page change.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PreviewImagesOperation;
import com.sjyl.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

import app.core.AppGlobals;
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MultiImagesFrameActivityTest {

    @Test
    public void bridgePreviewOpensTheViewerOnTheCurrentImage() throws Exception {
        // Both app-wide context holders are filled before anything else runs, so the operation and
        // viewer have an application context to use.
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor is fetched by reflection and opened with setAccessible, so the test can
        // create the operation directly with an empty argument array.
        Constructor<PreviewImagesOperation> make = PreviewImagesOperation.class.getDeclaredConstructor(Activity.class, Object[].class);
        make.setAccessible(true);
        BaseJsOperation op = make.newInstance(page, new Object[0]);
        // The bridge callback ignores every reply, because the test checks the started activity
        // rather than the callback.
        op.setWebView((id, action, json) -> { });
        // "/sdcard/b.jpg" sits at position 1 of the three URLs, which is why the viewer should
        // open on page index 1.
        op.dispose("{\"urls\":[\"http://img.test/a.png\",\"/sdcard/b.jpg\",\"http://img.test/c.gif\"],"
                + "\"current\":\"/sdcard/b.jpg\"}", "cb1", "previewImage");
        Intent started = shadowOf(page).getNextStartedActivity();

        MultiImagesFrameActivity viewer = Robolectric.buildActivity(MultiImagesFrameActivity.class, started).setup().get();
        // Draining the main looper lets any work the viewer posted during setup run before the
        // pager and label are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = viewer.findViewById(R.id.multi_images_pager);
        TextView index = viewer.findViewById(R.id.multi_images_index);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        // The label is one-based: page index 1 of 3 shows "2/3".
        assertEquals("2/3", index.getText().toString());

        // Passing false for smooth scrolling switches pages at once, so the label can be read
        // straight away as "3/3".
        pager.setCurrentItem(2, false);
        assertEquals("3/3", index.getText().toString());
    }
}
