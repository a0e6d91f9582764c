package com.galvonex.todonoticenew;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * The user's to-do notices of one type (intent_key_todo_type; 3 the tagged messages).
 */
public class TodoNoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra("intent_key_todo_type", 0) == 3 ? R.string.im_todo_tags : R.string.im_todo_title);
        TextView empty = new TextView(this);
        empty.setText(R.string.im_todo_none);
        setContentView(empty);
    }
}
