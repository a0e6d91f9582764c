/*
 * Builds its form in code: a vertical layout with a name field, an address field and a send
 * button. Send needs a name, turns both texts into a new YZJLocation and returns it with
 * RESULT_OK. Leaving any other way sets no result, so the caller gets RESULT_CANCELED.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvonex.location.data.YZJLocation;
import com.sjyl.yzj.R;

/**
 * Picks the place to send in a chat: its name and address as the user gives them (no map is
 * shown). The result carries it as "location".
 */
public class ChatSelectLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_location_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint(R.string.im_location_name);
        final EditText address = new EditText(this);
        address.setHint(R.string.im_location_address);
        Button send = new Button(this);
        send.setText(R.string.im_location_send);
        send.setOnClickListener(v -> {
            // The name is required and the address is not; an empty name shows the name hint as
            // the field's error and keeps the screen open.
            if (TextUtils.isEmpty(name.getText())) {
                name.setError(getString(R.string.im_location_name));
                return;
            }
            YZJLocation location = new YZJLocation();
            location.setFeatureName(name.getText().toString());
            // An empty address field is stored as an empty string, never null.
            location.setAddress(address.getText().toString());
            setResult(RESULT_OK, new Intent().putExtra("location", location));
            finish();
        });
        root.addView(name);
        root.addView(address);
        root.addView(send);
        setContentView(root);
    }
}
