/*
 * Shows the clock-in's type, time and place from the intent extras and lets the user edit the
 * remark. On submit it builds one of four sign requests from the same extras, chosen by the button
 * state and the group id. A reply with a sign record finishes the screen with RESULT_OK plus the
 * record's type, id, approval status and free-time flag. A failure only shows a toast and leaves
 * the form open for another try.
 */
package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAExcData;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.request.SAttSignInRequest;
import com.galvonex.attendance.request.SAttSignNoTypeRequest;
import com.galvonex.attendance.request.SAttSignOutRequest;
import com.galvonex.attendance.request.SAttSignPhotoRequest;
import com.galvonex.attendance.util.AttendFeatureUtil;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.ui.SwipeBackActivity;

import attendance.R;

/**
 * The clock-in form: remark, place and photo of a clock-in before it is sent.
 */
public class SubmitAttendFormActivity extends SwipeBackActivity {

    public static void start(Activity activity, DAttendBtnState btnState, int clockAttendType, int clockTimeDiff,
                             String address, String addrDescribe, String placeName, YZJLocation location,
                             long clockTime, String remark, SAClockSetting setting, String groupId, int groupVersion,
                             String formData, boolean needSyncClock, boolean faceChecked,
                             boolean autoOfflineInsertAttendData, int requestCode, String excepReason) {
        // Each argument is put under its own key. onCreate reads back attend_state, clockTime,
        // placeName, address and remark; submit reads groupId, groupVersion, location, clockTime,
        // placeName, address, addrDescribe and excepReason.
        Intent intent = new Intent(activity, SubmitAttendFormActivity.class)
                .putExtra("attend_state", btnState)
                .putExtra("clockAttendType", clockAttendType)
                .putExtra("clockTimeDiff", clockTimeDiff)
                .putExtra("address", address)
                .putExtra("addrDescribe", addrDescribe)
                .putExtra("placeName", placeName)
                .putExtra("location", location)
                .putExtra("clockTime", clockTime)
                .putExtra("remark", remark)
                .putExtra("setting", setting)
                .putExtra("groupId", groupId)
                .putExtra("groupVersion", groupVersion)
                .putExtra("formData", formData)
                .putExtra("needSyncClock", needSyncClock)
                .putExtra("faceChecked", faceChecked)
                .putExtra("autoOfflineInsertAttendData", autoOfflineInsertAttendData)
                .putExtra("excepReason", excepReason);
        activity.startActivityForResult(intent, requestCode);
    }

    private DAttendBtnState state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sa_submit_form);
        Intent intent = getIntent();
        // The state picks the title: sign-out shows the end label, photo-only shows the photo
        // title, and anything else, including null, shows the start label.
        state = (DAttendBtnState) intent.getSerializableExtra("attend_state");
        ((TextView) findViewById(R.id.tv_sa_form_type)).setText(state == DAttendBtnState.TYPE_SIGN_OUT ? R.string.sa_group_end
                : state == DAttendBtnState.TYPE_SIMPLY_PHOTO ? R.string.sa_title_clock_photo : R.string.sa_group_start);
        ((TextView) findViewById(R.id.tv_sa_form_time)).setText(AttendTimeUtil.formatTime(intent.getLongExtra("clockTime", 0)));
        // Place and address are joined by a line break when both are set; if one is empty only the
        // other shows, so place "Gate A" with an empty address shows "Gate A".
        String place = intent.getStringExtra("placeName");
        String address = intent.getStringExtra("address");
        ((TextView) findViewById(R.id.tv_sa_form_address)).setText(TextUtils.isEmpty(place) ? address
                : TextUtils.isEmpty(address) ? place : place + "\n" + address);
        EditText remark = findViewById(R.id.et_sa_form_remark);
        remark.setText(intent.getStringExtra("remark"));
        // The remark is read and trimmed at tap time, so edits made after onCreate are sent.
        findViewById(R.id.btn_sa_form_submit).setOnClickListener(v -> submit(remark.getText().toString().trim()));
    }

    /** Sends the clock-in of the given kind, with the remark, the way the home screen sends it. */
    private void submit(String remark) {
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("groupId");
        int version = intent.getIntExtra("groupVersion", 0);
        YZJLocation location = (YZJLocation) intent.getSerializableExtra("location");
        // Without a location, the coordinates are sent as 0 and 0.
        double lat = location == null ? 0 : location.getLatitude();
        double lng = location == null ? 0 : location.getLongitude();
        String place = intent.getStringExtra("placeName");
        String address = intent.getStringExtra("address");
        String excepReason = intent.getStringExtra("excepReason");
        // The exception reason is wrapped into SAExcData only when present; otherwise null goes to
        // every request.
        SAExcData exc = TextUtils.isEmpty(excepReason) ? null : new SAExcData(null, excepReason, null);
        // The Wi-Fi SSID and BSSID and the time zone offset are read at submit time, not when the
        // form opened.
        String ssid = AttendFeatureUtil.getWifiSsid();
        String bssid = AttendFeatureUtil.getWifiBssid();
        int rawOffset = AttendTimeUtil.getRawOffset();
        Response.Listener<SAttendSign> listener = new Response.Listener<SAttendSign>() {
            @Override
            protected void onSuccess(SAttendSign sign) {
                // Wrapping the sign in SAttendResult gives the result intent the same derived
                // values as other clock-ins: an "OUT" type becomes TYPE_SIGN_OUT, and anything
                // else becomes TYPE_SIGN_IN.
                SAttendResult result = new SAttendResult(sign, 0, null);
                setResult(RESULT_OK, new Intent()
                        .putExtra("attend_state", result.getAttendState())
                        .putExtra("extra_save_clock_id", result.getClockId())
                        .putExtra("approval_status", result.getApprovalStatus())
                        .putExtra("extra_save_clock_free_time_in", result.isFreeTimeIn()));
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A failure keeps the form open and shows the server's message in a short toast.
                Toast.makeText(SubmitAttendFormActivity.this,
                        getString(R.string.sa_attend_error, exception.getErrorMessage()), Toast.LENGTH_SHORT).show();
            }
        };
        Request<SAttendSign> request;
        // Photo-only is checked first. It always goes out as "IN" with the form's clock time, or
        // -1 when that extra is absent. With no group id, any other state uses the no-type request
        // with position, Wi-Fi, place and address. Only with a group id do sign-out and sign-in
        // get their own requests.
        if (state == DAttendBtnState.TYPE_SIMPLY_PHOTO) {
            SAttSignPhotoRequest photo = new SAttSignPhotoRequest(listener);
            photo.setParams(groupId, version, intent.getLongExtra("clockTime", -1), "IN", null, remark, rawOffset, exc);
            request = photo;
        } else if (TextUtils.isEmpty(groupId)) {
            SAttSignNoTypeRequest noType = new SAttSignNoTypeRequest(listener);
            noType.setParams(lat, lng, ssid, bssid, place, address, rawOffset, null, exc);
            request = noType;
        } else if (state == DAttendBtnState.TYPE_SIGN_OUT) {
            SAttSignOutRequest out = new SAttSignOutRequest(listener);
            out.setParams(groupId, version, lat, lng, ssid, bssid, null, remark, place, address,
                    intent.getStringExtra("addrDescribe"), false, null, rawOffset, exc, null);
            request = out;
        } else {
            SAttSignInRequest in = new SAttSignInRequest(listener);
            in.setParams(groupId, version, lat, lng, ssid, bssid, null, remark, null, rawOffset, exc, null);
            request = in;
        }
        // The request is sent through the shared NetManager, and the listener above receives the
        // reply.
        NetManager.getInstance().sendRequest(request);
    }
}
