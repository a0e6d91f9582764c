/*
 * Opens the picker for latitude 31.2, longitude 121.5 with the false flag, waits until its list
 * has at least two rows and the second is bound, and checks the names at positions 0 and 1. It
 * then clicks the second row and the title bar's top-right button, and reads the picked place's
 * feature name and address from the result intent's "location" extra.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.location.data.YZJLocation;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;
import app.util2.AppUtils;
import backend.Backend;

/**
 * The place picker lists the places near its point, nearest first, and answers the one
 * picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityV2Test {

    @Before
    public void setUp() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        // The base address this returns is not kept, since the picker is not given it here.
        Backend.start(0);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void placesWithin500MetresAreListedAndThePickedOneIsAnswered() throws Exception {
        SelectLocationActivityV2 picker = Robolectric.buildActivity(SelectLocationActivityV2.class,
                SelectLocationActivityV2.createIntent(RuntimeEnvironment.getApplication(), new YZJLocation(31.2, 121.5), false))
                .setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Each of up to 2000 rounds sleeps 20 ms, runs the main looper, then measures and lays the
        // list out at 1080 by 1920; without a layout pass the RecyclerView binds no view holders,
        // so findViewHolderForAdapterPosition would stay null.
        for (int i = 0; i < 2000 && (list.getAdapter().getItemCount() < 2 || list.findViewHolderForAdapterPosition(1) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
        }
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("滨江咖啡", ((TextView) second.itemView.findViewById(R.id.tv_feature)).getText().toString());
        assertEquals("总部大楼", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_feature)).getText().toString());

        // The row click selects the place, and the result is read only after the top-right button
        // has been clicked.
        second.itemView.performClick();
        picker.getTitleBar().getTopRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked place comes back as a serialized YZJLocation with RESULT_OK.
        YZJLocation picked = (YZJLocation) shadowOf(picker).getResultIntent().getSerializableExtra("location");
        assertEquals("滨江咖啡", picked.getFeatureName());
        assertEquals("滨江大道28号", picked.getAddress());
    }
}
