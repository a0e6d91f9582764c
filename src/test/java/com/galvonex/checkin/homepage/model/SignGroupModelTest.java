/*
 * Runs the sign-group and point-edit models against the replacement backend, one call at a time.
 * Each callback writes a short text line to told, and payloads such as the created group or the
 * saved set id go to got, so a later call can use what an earlier one returned. Every call waits
 * for its callback before the next starts, which keeps the indices of told fixed.
 */
package com.galvonex.checkin.homepage.model;

import static org.junit.Assert.assertEquals;


import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SignGroupModelTest {

    private final List<String> told = new ArrayList<>();
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Waits until at least count lines arrived, then demands exactly count, so an extra callback
     * also fails the test.
     */
    private void await(int count) throws InterruptedException {
        TestServer.await(() -> told.size() >= count);
        assertEquals(told.toString(), count, told.size());
    }

    private final SignGroupModel.GroupCallback callback = new SignGroupModel.GroupCallback() {
        @Override
        public void onGroupListLoaded(boolean success, List<SignGroupInfo> groupList) {
            told.add("list " + success + " " + (groupList == null ? null : groupList.size()));
        }

        @Override
        public void onSignGroupResult(boolean success, SignGroupInfo groupInfo) {
            told.add("sign " + success);
            got.add(groupInfo);
        }

        @Override
        public void onGroupAdded(boolean success, List<String> addedGroupIds, List<String> addedUserIds) {
            told.add("added " + success + " " + addedGroupIds + " " + addedUserIds);
        }

        @Override
        public void onGroupLoaded(boolean success, SignGroupInfo groupInfo) {
            told.add("loaded " + success);
        }

        @Override
        public void onGroupSaved(boolean success, String errorMsg) {
            told.add("saved " + success);
        }

        @Override
        public void onSetupLoaded(boolean success, SignGroupSetupInfo setupInfo) {
            told.add("setup " + success + " " + setupInfo.remindMinutes);
        }
    };

    @Test
    public void groupsAreCreatedListedAndJoined() throws Exception {
        SignGroupModel model = new SignGroupModel(callback);
        // Gson reads these single-quoted, unquoted-name JSON strings because fromJson parses
        // leniently.
        SignGroupInfo info = new Gson().fromJson("{attendanceSetGroupName:'Sales',depts:[{departmentId:'d-2'}]}", SignGroupInfo.class);
        // Creating a group reports "sign"; the returned group, kept in got, supplies the id joined
        // later.
        model.signGroup(0, info);
        await(1);
        SignGroupInfo created = (SignGroupInfo) got.get(0);
        assertEquals("Sales", created.getSignGroupName());

        model.fetchGroupList(1, 10);
        await(2);
        // The join repeats d-2 and adds d-3 and user p-1002; the expected "added true [d-3]
        // [p-1002]" lists only the new department.
        SignGroupInfo join = new Gson().fromJson("{id:'" + created.getGroupId() + "',depts:[{departmentId:'d-2'},{departmentId:'d-3'}],"
                + "users:[{id:'p-1002'}]}", SignGroupInfo.class);
        model.addSignGroup(join);
        await(3);
        model.fetchSetup();
        await(4);
        // An empty group info is expected to fail, reported as "sign false".
        model.signGroup(1, new SignGroupInfo());
        await(5);

        assertEquals("list true 1", told.get(1));
        assertEquals("added true [d-3] [p-1002]", told.get(2));
        assertEquals("setup true 10", told.get(3));
        assertEquals("sign false", told.get(4));
    }

    @Test
    public void aSavedPointIsFoundAgainAndABadOneIsRefused() throws Exception {
        PointEditModel model = new PointEditModel(new PointEditModel.PointEditCallback() {
            @Override
            public void onPointFetched(boolean success, List<CheckPointInfo> points) {
                // Reports the first fetched point as name/endWorkEnd, for example HQ/20:00 for the
                // point saved below.
                told.add("fetched " + success + " " + (points == null ? null : points.get(0).positionName + "/" + points.get(0).endWorkEnd));
            }

            @Override
            public void onSavePointResult(boolean success, String attendSetId, String errorMsg) {
                told.add("saved " + success);
                got.add(attendSetId);
            }
        });
        CheckPointInfo point = new Gson().fromJson("{positionName:'HQ',address:'1 Main St',lat:31.2,lng:121.5,offset:300,"
                + "startWorkBegin:'08:00',startWorkEnd:'09:00',endWorkBegin:'17:00',endWorkEnd:'20:00'}", CheckPointInfo.class);
        model.savePoint(point, Collections.emptyList());
        await(1);
        // Fetches the point back by the set id that the first save reported.
        model.fetchPoint((String) got.get(0));
        await(2);
        // The same point with offset 0 is expected to be refused.
        point.offset = 0;
        model.savePoint(point, Collections.emptyList());
        await(3);

        assertEquals("saved true", told.get(0));
        assertEquals("fetched true HQ/20:00", told.get(1));
        assertEquals("saved false", told.get(2));
    }
}
