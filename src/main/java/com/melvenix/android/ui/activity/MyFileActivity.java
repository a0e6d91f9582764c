package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.GeneralGETRequest;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.domain.KdFileInfo;
import com.sjyl.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import chatfunc.ChatFunctionHelper;

/**
 * The user's own files on the file service. In selectFileMode a tap picks the file: the result
 * carries it in ChatFunctionHelper.EXTRA_SELECTED_FILES.
 */
public class MyFileActivity extends Activity {

    private final List<KdFileInfo> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_my_files);
        final ListView list = new ListView(this);
        final ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        setContentView(list);
        final boolean select = getIntent().getBooleanExtra("selectFileMode", false);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (select) {
                ArrayList<KdFileInfo> chosen = new ArrayList<>();
                chosen.add(files.get(position));
                setResult(RESULT_OK, new Intent().putExtra(ChatFunctionHelper.EXTRA_SELECTED_FILES, chosen));
                finish();
            }
        });
        NetManager.getInstance().sendRequest(new GeneralGETRequest("/docrest/doc/user/files?userId=" + Me.get().id, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        KdFileInfo file = new KdFileInfo(array.getJSONObject(i));
                        files.add(file);
                        names.add(file.getFileName());
                    }
                } catch (JSONException e) {
                    // no list: nothing to show
                }
            }
        }));
    }
}
