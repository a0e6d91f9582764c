package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * The replies under a message (a subject). "Back to the message" returns its id as
 * go_back_to_msg_id, so the chat scrolls to it.
 */
public class SubjectRepliesActivity extends Activity {

    public static Intent createIntent(Context context, String msgId, String subjectId) {
        return new Intent(context, SubjectRepliesActivity.class)
                .putExtra("msgId", msgId)
                .putExtra("subjectId", subjectId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_subject_replies);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView subject = new TextView(this);
        subject.setText(getIntent().getStringExtra("subjectId"));
        Button back = new Button(this);
        back.setText(R.string.im_back_to_msg);
        back.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("go_back_to_msg_id", getIntent().getStringExtra("msgId")));
            finish();
        });
        root.addView(subject);
        root.addView(back);
        setContentView(root);
    }
}
