/*
 * Checks how RecommendPartnerAdapter draws and wires three partner rows under Robolectric. setUp
 * registers the application with AppGlobals and AppUtils, stores a Me whose id is p-1002 as the
 * signed-in user, parses three partners from JSON with Gson and gives the adapter a listener that
 * logs each callback as "add n" or "accept n". Each test builds one row through getView, reads its
 * views by resource id and may click the row's button.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.RecommendPartnerInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sjyl.yzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.AppGlobals;
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class RecommendPartnerAdapterTest {

    /**
     * Callbacks in arrival order; tests compare its toString, so "[accept 0]" means exactly one
     * accept for position 0 and nothing else.
     */
    private final List<String> clicks = new ArrayList<>();
    private RecommendPartnerAdapter adapter;
    private Activity activity;

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        // p-1002 is also the fromUserId of the second partner, the row the tests expect to show as
        // already added, so the user must be stored before any row is built.
        Me me = new Me();
        me.id = "p-1002";
        me.userId = "p-1002";
        Me.put(me);
        // setup() takes the activity through create, start and resume so that its resources and
        // view inflation can be used.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 has status 2, another sender and message Hi; index 1 has status 6, an empty
        // companyName, the signed-in user as sender and read true; index 2 has status 0, no
        // companyName and recommendContact true.
        List<RecommendPartnerInfo> partners = new Gson().fromJson("["
                + "{\"name\":\"Leo Park\",\"companyName\":\"Park Design\",\"status\":2,\"fromUserId\":\"e-2002\",\"msg\":\"Hi\"},"
                + "{\"name\":\"Ivy Sun\",\"companyName\":\"\",\"status\":6,\"extId\":\"p-1002_ext\",\"fromUserId\":\"p-1002\",\"read\":true},"
                + "{\"name\":\"Mia Ho\",\"status\":0,\"recommendContact\":true}]",
                new TypeToken<List<RecommendPartnerInfo>>() {
                }.getType());
        adapter = new RecommendPartnerAdapter(activity, partners);
        adapter.setListener(new RecommendPartnerAdapter.OnRecommendActionListener() {
            @Override
            public void onAddFriend(int position) {
                clicks.add("add " + position);
            }

            @Override
            public void onAcceptFriend(int position) {
                clicks.add("accept " + position);
            }
        });
    }

    private View row(int position) {
        // No recycled view is offered, so each call yields a new row; the FrameLayout only serves
        // as parent.
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void requestFromAnotherUserIsAcceptedFromItsRow() {
        View row = row(0);
        TextView button = row.findViewById(R.id.item_button);
        assertEquals(activity.getString(R.string.accept), button.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(activity.getString(R.string.other) + ": Hi", text(row, R.id.tv_bottom_content));
        // performClick runs the listener at once, so clicks can be checked on the next line.
        button.performClick();
        assertEquals("[accept 0]", clicks.toString());
    }

    @Test
    public void addedPartnerIsDisabledAndACompanylessOneShowsNoTeam() {
        View row = row(1);
        TextView button = row.findViewById(R.id.item_button);
        assertEquals(activity.getString(R.string.already_add), button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.not_join_team), text(row, R.id.tv_mid_3rd_company_name));
        assertEquals(activity.getString(R.string.new_outer_friend_list_accept), text(row, R.id.tv_bottom_content));
    }

    @Test
    public void phoneContactIsAddedAndNamedAsAContactFriend() {
        View row = row(2);
        // INVISIBLE rather than GONE, so the dot keeps its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(activity.getString(R.string.contact_friend) + ": Mia Ho", text(row, R.id.tv_bottom_content));
        TextView button = row.findViewById(R.id.item_button);
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("[add 2]", clicks.toString());
    }
}
