/*
 * Seeds a date picker and a lunar check box from the starting intent. The title bar's right button
 * returns the picked date and the box state as RESULT_OK and then closes the screen.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.DatePicker;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

/**
 * Picks a birthday, solar or lunar. It starts from "extra_birthday" ("yyyy-M-d") and
 * "extra_islunar", and hands the picked date back under the same names.
 */
public class SetBirthdayActivity extends SwipeBackActivity {

    private DatePicker datePicker;
    private CheckBox lunarBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_birthday);
        initActionBar(this);
        datePicker = findViewById(R.id.dp_birthday);
        lunarBox = findViewById(R.id.cb_lunar);
        lunarBox.setChecked(getIntent().getBooleanExtra("extra_islunar", false));
        String birthday = getIntent().getStringExtra("extra_birthday");
        // Only a value that splits into exactly three parts moves the picker; an empty or
        // differently shaped value leaves it on its default date, and a non-numeric part throws
        // NumberFormatException.
        String[] parts = TextUtils.isEmpty(birthday) ? new String[0] : birthday.split("-");
        if (parts.length == 3) {
            // DatePicker months count from 0, so "1990-3-7" sets month index 2.
            datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_tag_glsr);
        titleBar.setRightBtnText(R.string.contact_edit_namecard_save);
        titleBar.setTopRightClickListener(v -> {
            Intent data = new Intent();
            // The month goes back to counting from 1 with no zero padding, so 7 March 1990 gives
            // "1990-3-7", the same form onCreate parses.
            data.putExtra("extra_birthday", datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
            data.putExtra("extra_islunar", lunarBox.isChecked());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
