/*
 * A screen for setting up sign groups. It loads the group list, adds a group by name, and edits
 * one point of a tapped group. Group calls go through SignGroupModel and point calls through
 * PointEditModel, and both answer through this activity's callbacks. editingGroup and editingPoint
 * hold what is being edited: the place picker fills in the point's position, and the form fills in
 * its name, address and offset. Saving a point then saves its whole group, and every successful
 * group save reloads the list.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.homepage.model.PointEditModel;
import com.galvonex.checkin.homepage.model.SignGroupModel;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.ToastUtils;

/**
 * 签到组设置: lists the sign groups, adds one by name, and edits the first point of a tapped group,
 * whose place and position come from the place picker; a saved point is kept in its group on the
 * server.
 */
public class SignGroupSettingActivity extends SwipeBackActivity implements SignGroupModel.GroupCallback,
        PointEditModel.PointEditCallback {

    /**
     * Request code for the place picker, checked again in onActivityResult.
     */
    private static final int REQUEST_PLACE = 1;

    /**
     * Kept in step with the adapter rows: row i shows groups.get(i), so a tap maps back to its
     * group by position.
     */
    private final List<SignGroupInfo> groups = new ArrayList<>();
    private ArrayAdapter<String> groupAdapter;
    private SignGroupModel groupModel;
    private PointEditModel pointModel;
    private SignGroupInfo editingGroup;
    private CheckPointInfo editingPoint;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.checkin_sign_group_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_group_setting);
        initActionBar(this);
        groupModel = new SignGroupModel(this);
        pointModel = new PointEditModel(this);
        groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = findViewById(R.id.lv_sign_groups);
        list.setAdapter(groupAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position indexes groups directly.
                editGroup(groups.get(position));
            }
        });
        findViewById(R.id.btn_sign_group_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = text(R.id.et_sign_group_name);
                // A name that is empty after trimming sends nothing.
                if (!TextUtils.isEmpty(name)) {
                    SignGroupInfo info = new SignGroupInfo();
                    info.setSignGroupName(name);
                    // Mode 0 is used for a new group here, against 1 when onSavePointResult saves
                    // an edited group. On success, a group callback reloads the list.
                    groupModel.signGroup(0, info);
                }
            }
        });
        findViewById(R.id.btn_sign_point_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked place comes back to onActivityResult under REQUEST_PLACE.
                startActivityForResult(SelectLocationActivityV2.createIntent(SignGroupSettingActivity.this, null, false), REQUEST_PLACE);
            }
        });
        findViewById(R.id.btn_sign_point_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePoint();
            }
        });
        // The same call runs again after each successful group save, to refresh the list.
        groupModel.fetchGroupList(1, 100);
    }

    /**
     * Text of an EditText with the whitespace around it trimmed. The id must belong to an
     * EditText, or the cast fails.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void editGroup(SignGroupInfo group) {
        editingGroup = group;
        // Starts from a blank point so the form clears at once. If the group has points, the
        // fetched first point replaces this one in onPointFetched.
        editingPoint = new CheckPointInfo();
        showPoint();
        findViewById(R.id.ll_sign_point_edit).setVisibility(View.VISIBLE);
        // A group with no points edits a new point, which has a null id.
        if (!group.getSignPointList().isEmpty()) {
            pointModel.fetchPoint(group.getSignPointList().get(0).pointId);
        }
    }

    /**
     * An offset of 0 or less shows as an empty field, which savePoint reads back as 0.
     */
    private void showPoint() {
        ((EditText) findViewById(R.id.et_sign_point_name)).setText(editingPoint.positionName);
        ((EditText) findViewById(R.id.et_sign_point_address)).setText(editingPoint.address);
        ((EditText) findViewById(R.id.et_sign_point_offset)).setText(editingPoint.offset > 0 ? String.valueOf(editingPoint.offset) : "");
    }

    private void savePoint() {
        editingPoint.positionName = text(R.id.et_sign_point_name);
        editingPoint.address = text(R.id.et_sign_point_address);
        String offset = text(R.id.et_sign_point_offset);
        try {
            // Empty text means offset 0. Text such as "12a", or a number beyond the int range,
            // fails to parse: the failure toast is shown and nothing is sent.
            editingPoint.offset = TextUtils.isEmpty(offset) ? 0 : Integer.parseInt(offset);
        } catch (NumberFormatException e) {
            ToastUtils.show(R.string.checkin_sign_group_failed);
            return;
        }
        // The group's point list goes along with the point. The answer comes to onSavePointResult.
        pointModel.savePoint(editingPoint, editingGroup.getSignPointList());
    }

    /** The picked place gives the point its position and address, and its name when it has none. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK is used. A cancelled pick leaves the point as it
        // was.
        if (requestCode == REQUEST_PLACE && resultCode == RESULT_OK && data != null) {
            YZJLocation place = (YZJLocation) data.getSerializableExtra("location");
            editingPoint.lat = place.getLatitude();
            editingPoint.lng = place.getLongitude();
            // Only an empty name field takes the place's feature name, so a typed name stays. The
            // address field is replaced on every pick.
            if (text(R.id.et_sign_point_name).isEmpty()) {
                ((EditText) findViewById(R.id.et_sign_point_name)).setText(place.getFeatureName());
            }
            ((EditText) findViewById(R.id.et_sign_point_address)).setText(place.getAddress());
        }
    }

    @Override
    public void onGroupListLoaded(boolean success, List<SignGroupInfo> groupList) {
        // A failed or null load keeps the old list on screen and shows a toast.
        if (!success || groupList == null) {
            ToastUtils.show(R.string.checkin_sign_group_failed);
            return;
        }
        groups.clear();
        groups.addAll(groupList);
        groupAdapter.clear();
        for (SignGroupInfo group : groups) {
            // Each label is the name plus the point count, e.g. "Head office (3)".
            groupAdapter.add(group.getSignGroupName() + " (" + group.getSignPointList().size() + ")");
        }
    }

    @Override
    public void onSignGroupResult(boolean success, SignGroupInfo groupInfo) {
        if (!success) {
            ToastUtils.show(R.string.checkin_sign_group_failed);
            return;
        }
        // Reloads the list so that a new or changed group shows up.
        groupModel.fetchGroupList(1, 100);
    }

    @Override
    public void onGroupAdded(boolean success, @Nullable List<String> addedGroupIds, @Nullable List<String> addedUserIds) {
        // Handled like onSignGroupResult: a reload on success, a toast on failure.
        onSignGroupResult(success, null);
    }

    @Override
    public void onGroupLoaded(boolean success, SignGroupInfo groupInfo) {
        if (success && groupInfo != null) {
            // The loaded group becomes the one being edited, and its first point is fetched again.
            editGroup(groupInfo);
        }
    }

    @Override
    public void onGroupSaved(boolean success, String errorMsg) {
        // Handled like onSignGroupResult: a reload on success, a toast on failure.
        onSignGroupResult(success, null);
    }

    @Override
    public void onSetupLoaded(boolean success, SignGroupSetupInfo setupInfo) {
    }

    @Override
    public void onPointFetched(boolean success, List<CheckPointInfo> points) {
        // Only the first point returned is edited. An empty or failed answer keeps the blank
        // point.
        if (success && points != null && !points.isEmpty()) {
            editingPoint = points.get(0);
            showPoint();
        }
    }

    /**
     * The saved point takes the place of the one it was edited from in the group, which is then
     * saved.
     */
    @Override
    public void onSavePointResult(boolean success, String attendSetId, String errorMsg) {
        if (!success) {
            // Shows the server's message when it gave one, and the generic failure text otherwise.
            ToastUtils.show(TextUtils.isEmpty(errorMsg) ? getString(R.string.checkin_sign_group_failed) : errorMsg);
            return;
        }
        List<SignPointInfo> points = editingGroup.getSignPointList();
        // Walks backwards so that removing an entry does not skip the next one. A new point has a
        // null id, and equalsIgnoreCase(null) is false, so nothing is removed for it.
        for (int i = points.size() - 1; i >= 0; i--) {
            if (points.get(i).pointId != null && points.get(i).pointId.equalsIgnoreCase(editingPoint.id)) {
                points.remove(i);
            }
        }
        // Example: point "a1" is saved and comes back as "b7". The "a1" entry is removed, and a
        // new entry with id "b7" and the form's values goes first.
        SignPointInfo point = new SignPointInfo();
        point.pointId = attendSetId;
        point.positionName = editingPoint.positionName;
        point.address = editingPoint.address;
        point.lat = editingPoint.lat;
        point.lng = editingPoint.lng;
        point.offset = editingPoint.offset;
        // Index 0 puts it first, which is the point editGroup fetches next time.
        points.add(0, point);
        // This way a second save of the same form replaces this entry instead of adding another.
        editingPoint.id = attendSetId;
        // Saves the whole group with its updated point list. On success, the group list reloads.
        groupModel.signGroup(1, editingGroup);
    }
}
