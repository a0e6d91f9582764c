package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.GeneralGETRequest;
import com.galvonex.request.JSONRequest;
import com.sjyl.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.ToastUtils;

/**
 * Files messages into the user's collection under a category: an existing one picked from the
 * list, or a new one typed in. "favorite" holds the JSON of the messages and their source.
 */
public class CollectionClassChooseActivity extends Activity {

    public static void start(Context context, String favoriteJson) {
        context.startActivity(new Intent(context, CollectionClassChooseActivity.class).putExtra("favorite", favoriteJson));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_collect_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText category = new EditText(this);
        category.setHint(R.string.im_collect_new_category);
        category.setSingleLine();
        category.setOnEditorActionListener((v, actionId, event) -> {
            save(v.getText().toString());
            return true;
        });
        ListView list = new ListView(this);
        final ArrayAdapter<String> categories = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(categories);
        list.setOnItemClickListener((parent, view, position, id) -> save(categories.getItem(position)));
        root.addView(category);
        root.addView(list);
        setContentView(root);
        NetManager.getInstance().sendRequest(new GeneralGETRequest("/gateway/favorite/categories", new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONArray names = new JSONArray(result);
                    for (int i = 0; i < names.length(); i++) {
                        categories.add(names.getString(i));
                    }
                } catch (JSONException e) {
                    // no categories yet
                }
            }
        }));
    }

    private void save(String category) {
        JSONObject body;
        try {
            body = new JSONObject(getIntent().getStringExtra("favorite"));
            body.put("category", category);
        } catch (JSONException | NullPointerException e) {
            finish();
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/gateway/favorite/add", body.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.show(CollectionClassChooseActivity.this, getString(R.string.im_collect_done));
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(CollectionClassChooseActivity.this, getString(R.string.collection_fail));
            }
        }));
    }
}
