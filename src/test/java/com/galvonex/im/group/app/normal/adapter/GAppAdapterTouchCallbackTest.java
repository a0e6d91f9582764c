/*
 * Builds a RecyclerView from a title row and two added-app rows through MultiItemTypeAdapter and
 * its two delegates, and checks the text each delegate binds. It then checks
 * GAppAdapterTouchCallback against the same item list. The title row gets no movement flags and
 * cannot be a drop target. An added-app row can be dragged up or down, and a move between two such
 * rows is reported to the callback's listener as a from and to position.
 */
package com.galvonex.im.group.app.normal.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.room.chatapp.ChatAppBean;
import com.sjyl.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import model.AppListItem;

@RunWith(RobolectricTestRunner.class)
public class GAppAdapterTouchCallbackTest {

    /**
     * Builds a ChatAppBean whose URL is derived from the name and flags it as added with
     * setAdd(true).
     */
    private static ChatAppBean app(String name) {
        ChatAppBean app = new ChatAppBean(name, "https://example.com/" + name, 0, "", 0, 2);
        app.setAdd(true);
        return app;
    }

    @Test
    public void onlyAddedAppRowsAreDraggedAndMoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Adapter order is the title at 0, vote at 1 and notes at 2. The same list instance later
        // goes to the touch callback, so its positions match the adapter's.
        List<AppListItem> items = new ArrayList<>(Arrays.asList(new GAppAddedTitleDelegate.ItemData(2),
                new GAppAddedDelegate.ItemData(app("vote")), new GAppAddedDelegate.ItemData(app("notes"))));
        MultiItemTypeAdapter<AppListItem> adapter = new MultiItemTypeAdapter<>(activity, items);
        adapter.addItemViewDelegate(new GAppAddedTitleDelegate(activity));
        adapter.addItemViewDelegate(new GAppAddedDelegate(activity, item -> Unit.INSTANCE));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows, so view
        // holders exist for all three positions.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder title = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder vote = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder notes = list.findViewHolderForAdapterPosition(2);
        assertEquals(activity.getString(R.string.im_gapp_added_app_can_drag),
                ((TextView) title.itemView.findViewById(R.id.im_gapp_item_title_desc)).getText().toString());
        assertEquals(activity.getString(R.string.im_gapp_remove),
                ((TextView) vote.itemView.findViewById(R.id.im_gapp_item_app_action)).getText().toString());

        // Collects each move the callback reports as a from and to pair.
        List<int[]> moves = new ArrayList<>();
        GAppAdapterTouchCallback callback = new GAppAdapterTouchCallback(items, (from, to) -> moves.add(new int[]{from, to}));
        // Zero flags means ItemTouchHelper will not start a drag on the title row.
        assertEquals(0, callback.getMovementFlags(list, title));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0),
                callback.getMovementFlags(list, vote));
        // Dropping vote onto the title is refused and not recorded. After the next move, moves
        // holds exactly one pair, from 1 to 2.
        assertFalse(callback.onMove(list, vote, title));
        assertTrue(callback.onMove(list, vote, notes));
        assertEquals(1, moves.size());
        assertEquals(1, moves.get(0)[0]);
        assertEquals(2, moves.get(0)[1]);
    }
}
