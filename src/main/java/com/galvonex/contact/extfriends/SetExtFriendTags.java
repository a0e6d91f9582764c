/*
 * Shows an outside contact's current tags as one editable text and, when the title bar's save is
 * tapped, splits that text into a cleaned tag list that goes back to the caller together with the
 * text.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the tags of an outside contact as one text, tags separated by commas; the current tags
 * come as "intent_tags_list". Saving hands back the tags as "intent_tags_list_back" and the text
 * as "intent_new_tags_back".
 */
public class SetExtFriendTags extends SwipeBackActivity {

    private EditText input;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_my_job);
        initActionBar(this);
        input = findViewById(R.id.et_input);
        List<String> tags = (List<String>) getIntent().getSerializableExtra("intent_tags_list");
        if (tags != null) {
            // Joins with the full-width comma, and save splits on it and on the ASCII comma alike,
            // so the shown text splits back into the same tags: [a, b] shows as a，b.
            input.setText(TextUtils.join("，", tags));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.extfriend_set_tags);
        titleBar.setRightBtnText(R.string.contact_edit_namecard_save);
        titleBar.setTopRightClickListener(v -> save());
    }

    private void save() {
        String text = input.getText().toString().trim();
        ArrayList<String> tags = new ArrayList<>();
        // Each piece is trimmed, blank pieces are dropped and a repeat is kept once in first-seen
        // order: "a, b,,a，c" gives [a, b, c].
        for (String tag : text.split("[,，]")) {
            if (!tag.trim().isEmpty() && !tags.contains(tag.trim())) {
                tags.add(tag.trim());
            }
        }
        Intent data = new Intent();
        data.putExtra("intent_tags_list_back", tags);
        // The text is returned as typed, only trimmed at its ends, and is not rebuilt from the
        // cleaned list.
        data.putExtra("intent_new_tags_back", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
