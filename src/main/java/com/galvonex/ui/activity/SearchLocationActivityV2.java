package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.checkin.PoiItemConverter;
import poicallback.PoiSearchCallback;

/**
 * Searches places by name around a location; the place tapped goes back as "location_data".
 */
public class SearchLocationActivityV2 extends SwipeBackActivity {

    private static final int RADIUS = 5000;

    private YZJLocation center;
    private final List<PoiItem> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static Intent createIntent(Context context, YZJLocation center, boolean allowFullMap) {
        Intent intent = new Intent(context, SearchLocationActivityV2.class);
        intent.putExtra("center_location", center);
        intent.putExtra("allow_full_map", allowFullMap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        center = (YZJLocation) getIntent().getSerializableExtra("center_location");
        EditText input = new EditText(this);
        input.setHint(R.string.ext_158);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString().trim());
            return true;
        });
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("location_data", PoiItemConverter.toLocation(places.get(position)));
            setResult(RESULT_OK, data);
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(input);
        root.addView(list);
        setContentView(root);
        initActionBar(this);
        titleBar.setTopTitle(R.string.chat_select_location_title);
    }

    private void search(String keyword) {
        if (keyword.isEmpty()) {
            return;
        }
        PoiSearch search = new PoiSearch(this, new PoiSearch.Query(keyword, "", ""));
        if (center != null) {
            search.setBound(new PoiSearch.SearchBound(new LatLonPoint(center.getLatitude(), center.getLongitude()), RADIUS));
        }
        search.setOnPoiSearchListener(new PoiSearchCallback(center, RADIUS, "SearchLocationActivityV2") {
            @Override
            public void onPoiResult(@NonNull ArrayList<PoiItem> poiItems) {
                places.clear();
                places.addAll(poiItems);
                adapter.clear();
                for (PoiItem item : poiItems) {
                    adapter.add(item.getTitle());
                }
            }

            @Override
            public void onPoiError(int errorCode) {
                places.clear();
                adapter.clear();
            }
        });
        search.searchPOIAsyn();
    }
}
