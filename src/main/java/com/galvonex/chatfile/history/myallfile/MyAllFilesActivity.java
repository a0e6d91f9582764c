/*
 * On create it shows a plain list, titles the screen with the user's name and sends one GET
 * request carrying userId and groupId in its parameter map. The response body is parsed as a JSON
 * array of KdFileInfo objects. On success the files list and the adapter's names are refilled
 * together, in the same order, so a tapped row's position always points at the matching file.
 * Tapping passes that KdFileInfo under "previewfile" to FilePreviewActivity.
 */
package com.galvonex.chatfile.history.myallfile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The files one person (extras userId, userName) shared, in one group (extra groupId) when
 * given. Tapping a file opens its detail screen.
 */
public class MyAllFilesActivity extends SwipeBackActivity {

    /**
     * Runs parallel to the adapter's rows: index i in both is the same file.
     */
    private final List<KdFileInfo> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        initActionBar(this);
        titleBar.setTopTitle(getString(R.string.fm_user_files, getIntent().getStringExtra("userName")));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Positions come from the adapter and index files only because both are refilled together
        // in onSuccess.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, FilePreviewActivity.class).putExtra("previewfile", files.get(position))));
        UserFilesRequest request = new UserFilesRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                // Cleared before adding, so a repeated response replaces the rows rather than
                // appending to them.
                files.clear();
                files.addAll(result);
                adapter.clear();
                for (KdFileInfo file : result) {
                    adapter.add(file.getPreviewDisplayName());
                }
            }
        });
        request.params.put("userId", getIntent().getStringExtra("userId"));
        // When no groupId extra is given, the map holds null for it.
        request.params.put("groupId", getIntent().getStringExtra("groupId"));
        NetManager.getInstance().sendRequest(request);
    }

    private static class UserFilesRequest extends Request<List<KdFileInfo>> {

        /**
         * Filled by the activity after construction and before sendRequest; getParams returns this
         * same map.
         */
        final Map<String, String> params = new HashMap<>();

        UserFilesRequest(Response.Listener<List<KdFileInfo>> listener) {
            super(GET, "/docrest/doc/user/files", listener);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        protected List<KdFileInfo> parse(String result) throws ParseException {
            try {
                // The body must be a JSON array at top level; malformed text or any element that
                // is not an object raises JSONException, rethrown as ParseException, so the whole
                // page fails rather than part of it.
                JSONArray array = new JSONArray(result);
                List<KdFileInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new KdFileInfo(array.getJSONObject(i)));
                }
                // An empty array gives an empty list, which clears the shown rows.
                return list;
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
    }
}
