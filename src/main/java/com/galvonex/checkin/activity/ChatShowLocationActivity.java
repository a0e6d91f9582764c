/*
 * A display-only screen for one place. start puts latitude, longitude, address and detail into
 * extras, and onCreate writes them into three text views of act_show_location. Nothing is returned
 * to the caller and no map is drawn.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sjyl.yzj.R;

import java.util.Locale;

/**
 * Shows a place a message or a page points at: its address, the detail and the coordinates.
 */
public class ChatShowLocationActivity extends Activity {

    /**
     * Keys shared by start and onCreate; both must use the same names.
     */
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_ADDRESS_DETAIL = "addressDetail";

    public static void start(Context context, double latitude, double longitude, String address, String addressDetail) {
        Intent intent = new Intent(context, ChatShowLocationActivity.class);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_ADDRESS_DETAIL, addressDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_location);
        // Absent coordinates read as 0 and show as "0.000000, 0.000000"; Locale.US keeps a dot as
        // decimal separator whatever the device language, and six decimals are printed, so 31.2304
        // shows as "31.230400".
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.show_location_address)).setText(intent.getStringExtra(EXTRA_ADDRESS));
        ((TextView) findViewById(R.id.show_location_detail)).setText(intent.getStringExtra(EXTRA_ADDRESS_DETAIL));
        ((TextView) findViewById(R.id.show_location_coordinates)).setText(String.format(Locale.US, "%.6f, %.6f",
                intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }
}
