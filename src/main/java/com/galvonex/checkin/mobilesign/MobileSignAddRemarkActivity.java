/*
 * Builds its screen in code as a column of the place text, a remark box and a send button. The
 * button is the only place it sets RESULT_OK, so leaving with back gives the activity's default
 * cancelled result.
 */
package com.galvonex.checkin.mobilesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * Shows the chosen place (mobile_sign_feature_name, mobile_sign_address) and takes a remark;
 * the result returns the place with the remark ("remark").
 */
public class MobileSignAddRemarkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_location_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView place = new TextView(this);
        place.setText(getIntent().getStringExtra("mobile_sign_feature_name") + "\n"
                + getIntent().getStringExtra("mobile_sign_address"));
        final EditText remark = new EditText(this);
        remark.setHint(R.string.im_location_remark);
        Button ok = new Button(this);
        ok.setText(R.string.im_location_send);
        ok.setOnClickListener(v -> {
            // Copying the incoming intent carries its extras, including both place extras, into
            // the result.
            Intent result = new Intent(getIntent());
            // The copy keeps no target component, only the data and extras.
            result.setComponent(null);
            // An untouched box sends an empty string, not null.
            result.putExtra("remark", remark.getText().toString());
            setResult(RESULT_OK, result);
            finish();
        });
        root.addView(place);
        root.addView(remark);
        root.addView(ok);
        setContentView(root);
    }
}
