/*
 * Tests the app center against a local test backend, resetting singletons before each test.
 * AppCenterViewModel.sortApps should group app entities by category and order them.
 * AppCenterNewViewModel should merge the server's type groups with an extra group of id -1 and
 * page the common apps. AppSearchActivity should filter by a trimmed query and switch between its
 * list and empty views. AppCenterParentFragment should host the older AppCenterFragment when the
 * newAppCenter feature flag is false.
 */
package com.galvonex.newappcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.newappcenter.dao.AppCenterDaoHelper;
import com.galvonex.newappcenter.data.AppSortedEntity;
import com.galvonex.newappcenter.data.AppTypeGroupEntity;
import com.galvonex.newappcenter.ui.home.AppCenterFragment;
import com.galvonex.newappcenter.ui.home.AppCenterNewViewModel;
import com.galvonex.newappcenter.ui.home.AppCenterParentFragment;
import com.galvonex.newappcenter.ui.home.AppCenterViewModel;
import com.galvonex.newappcenter.ui.search.AppSearchActivity;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.ui.WebActivity;
import com.sjyl.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {

    @Before
    public void setUp() throws Exception {
        // Clears singletons left by earlier tests before the backend starts, so view models and
        // helpers read only this test's data.
        AppDriver.forgetSingletons();
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Uses the id as the name as well, and sets the category, the cseq order value and the fIsSelf
     * flag, which may be null.
     */
    private static AppEntity app(String id, long category, int seq, Integer self) {
        AppEntity app = new AppEntity();
        app.setAppId(id);
        app.setAppName(id);
        app.setCategoryId(category);
        app.setCseq(seq);
        app.setFIsSelf(self);
        return app;
    }

    /**
     * Lists the app ids of one group in their stored order, so whole orderings can be compared in
     * one assertion.
     */
    private static List<String> ids(AppSortedEntity group) {
        List<String> ids = new ArrayList<>();
        for (AppEntity app : group.getApps()) {
            ids.add(app.getAppId());
        }
        return ids;
    }

    @Test
    public void appsAreGroupedByCategoryWithRecentlyPublishedFirst() {
        // Input is 101 and 103 in category 3 with cseq 2 and fIsSelf 1, and 102 in category 5 with
        // a null flag. Three groups are expected: 103 then 101, then the category 5 group, then
        // 101 and 103 again with a size of 2.
        List<AppSortedEntity> sorted = new AppCenterViewModel().sortApps(List.of(
                app("101", 3, 2, 1), app("102", 5, 1, null), app("103", 3, 2, 1)));
        assertEquals(3, sorted.size());
        assertEquals(List.of("103", "101"), ids(sorted.get(0)));
        assertEquals(Long.valueOf(5), sorted.get(1).getCategoryId());
        assertEquals(List.of("101", "103"), ids(sorted.get(2)));
        assertEquals(2, sorted.get(2).getSize());
    }

    @Test
    public void newAppCenterMergesServerGroupsWithAnOtherGroup() throws Exception {
        AppCenterNewViewModel viewModel = new AppCenterNewViewModel();
        // Empty observers keep both LiveData instances observed while the test waits for and reads
        // their values.
        viewModel.getAppCenterResult().observeForever(r -> { });
        viewModel.getCommonAppPages().observeForever(p -> { });
        viewModel.refresh();
        // sync runs after refresh. The wait below then polls until the app center result has a
        // value.
        AppCenterDaoHelper.sync();
        TestServer.await(() -> viewModel.getAppCenterResult().getValue() != null);

        List<AppTypeGroupEntity> groups = viewModel.getAppCenterResult().getValue().getTypeGroups();
        // Expects two groups: the server's Daily work group, whose first entity lists app-report
        // then app-sign, and the -1 group holding two entities.
        assertEquals(2, groups.size());
        assertEquals("Daily work", groups.get(0).getName());
        assertEquals(List.of("app-report", "app-sign"), ids(groups.get(0).getAppEntities().get(0)));
        assertEquals("-1", groups.get(1).getId());
        assertEquals(2, groups.get(1).getAppEntities().size());
        // The synced apps are also readable by id through AppCenterDaoHelper.
        assertEquals("Cloud disk", AppCenterDaoHelper.getAppById("app-disk").getAppName());
        // The common apps fit on a single page of three.
        assertEquals(1, viewModel.getCommonAppPages().getValue().size());
        assertEquals(3, viewModel.getCommonAppPages().getValue().get(0).size());
    }

    @Test
    public void searchShowsMatchesOrTheEmptyStateAndOpensAnApp() throws Exception {
        AppSearchActivity activity = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.common_search_edit);
        RecyclerView list = activity.findViewById(R.id.rv_saerch_app_list);

        // The spaces around sign are trimmed, leaving exactly one match.
        field.setText(" sign ");
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_list).getVisibility());
        // Measuring with zero specs and laying out to 1000 by 1000 binds the first row, so its
        // view holder exists to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A query with no match hides the list container and shows the no-result view.
        field.setText("zzz");
        TestServer.await(() -> activity.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_list).getVisibility());
    }

    @Test
    public void parentShowsTheAppCenterTheCompanyUses() throws Exception {
        // Setting newAppCenter to false in the feature config makes the parent put the older
        // AppCenterFragment in its child container.
        FeatureConfigsManager.getInstance().update(new JSONObject("{\"newAppCenter\":false}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppCenterParentFragment parent = new AppCenterParentFragment();
        // commitNow runs the transaction at once, so the child fragment exists before the
        // assertion.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent).commitNow();
        assertTrue(parent.getChildFragmentManager().findFragmentById(R.id.child_fragment_container) instanceof AppCenterFragment);
    }
}
