/*
 * Parses the incoming remark JSON array and creates one EditText per element in a vertical list
 * inside a ScrollView. The title bar's confirm button writes each field's text back into the
 * matching JSON object as "value", then returns the whole array. Fields and array elements share
 * indexes, and save depends on that.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the remark entries of an external friend: one field per entry of the remark JSON
 * ("extra_friends_remark_json"), labelled by the entry's name. Confirming returns RESULT_OK with
 * the edited JSON under the same key.
 */
public class EditExtraFriendRemarkActivity extends SwipeBackActivity {

    static final String EXTRA_REMARK_JSON = "extra_friends_remark_json";

    private JSONArray remarks;
    private final List<EditText> fields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        try {
            String json = getIntent().getStringExtra(EXTRA_REMARK_JSON);
            // A missing, empty or malformed string gives an empty array, so the screen shows no
            // fields instead of failing.
            remarks = json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            remarks = new JSONArray();
        }
        for (int i = 0; i < remarks.length(); i++) {
            JSONObject remark = remarks.optJSONObject(i);
            EditText field = new EditText(this);
            // An element that is not an object still gets a blank field, which keeps field i in
            // line with element i.
            field.setHint(remark == null ? "" : remark.optString("name"));
            field.setText(remark == null ? "" : remark.optString("value"));
            list.addView(field);
            fields.add(field);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        initActionBar(this);
        titleBar.setTopTitle(R.string.edit_remarks);
        titleBar.setRightBtnText(R.string.btn_dialog_ok);
        titleBar.setTopRightClickListener(v -> save());
    }

    private void save() {
        try {
            for (int i = 0; i < fields.size(); i++) {
                JSONObject remark = remarks.optJSONObject(i);
                // Elements that are not objects are left as they were and still returned.
                if (remark != null) {
                    remark.put("value", fields.get(i).getText().toString());
                }
            }
        } catch (JSONException e) {
            // put with a non-null name and a string value is not expected to throw; org.json
            // throws there only for a null name or a non-finite number.
            throw new IllegalStateException(e);
        }
        Intent data = new Intent();
        // Returns every element, including any that were not edited, in the original order.
        data.putExtra(EXTRA_REMARK_JSON, remarks.toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
