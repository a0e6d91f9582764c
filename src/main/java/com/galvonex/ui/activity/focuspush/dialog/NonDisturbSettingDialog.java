/*
 * A centred popup that shows the configured meeting duration and working-time range and lets the
 * user switch into the "meeting" or "offwork" focus state, or pass a tap on the settings row to a
 * listener. The base class inflates the layout from getLayoutId and then calls initViews, which
 * binds the views and fills the text through initdata. refresh re-reads the settings the same way,
 * so it only works after the dialog has been created and the text views are bound. A state switch
 * goes through FocusPushManager. On success the returned state and time are saved in
 * FocusPushSettings and the dialog closes; on failure a toast shows the error.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sjyl.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import focuspush.FocusPushManager;
import focuspush.FocusPushSettings;

import app.util2.AppUtils;
import app.util2.ToastUtils;

import date.DateUtil;

public class NonDisturbSettingDialog extends abstractFocusPushDialogBase
    implements View.OnClickListener {

    private View workingOptView;
    private View meetingOptView;

    private TextView meetingDetailText;
    private TextView offWorkDetailText;

    private View disturbSettingView;

    private OnDisturbSettingClickListener listener;

    /**
     * The listener may be null; onClick checks it before each use, so a null listener only turns
     * the settings-row tap into a no-op.
     */
    public NonDisturbSettingDialog(@NonNull Context context, OnDisturbSettingClickListener listener) {
        super(context, PopupType.center);
        this.listener = listener;
    }

    /**
     * Each resource string is a format pattern with one placeholder. It receives the formatted
     * meeting duration or the formatted start-to-end work range, read fresh from FocusPushSettings
     * on every call.
     */
    private void initdata() {
        String strMeetingDuration = AppUtils
            .getString(R.string.focus_push_meeting_duration);
        String strWorkTime = AppUtils
            .getString(R.string.focus_push_working_time);

        String minutes = FocusPushSettings
            .formatMeetingDuration(FocusPushSettings.getMeetingDuration());
        String workTime = DateUtil
            .formatTimeRange(FocusPushSettings.getWorkStartTime(), FocusPushSettings.getWorkEndTime());

        // Only one argument is passed. A pattern with more than one specifier would make
        // String.format throw MissingFormatArgumentException.
        strMeetingDuration = String.format(strMeetingDuration, minutes);
        strWorkTime = String.format(strWorkTime, workTime);

        meetingDetailText.setText(strMeetingDuration);
        offWorkDetailText.setText(strWorkTime);
    }

    @Override
    public void initViews() {
        // These lookups only succeed because the base onCreate has already called setContentView
        // with this class's layout, which must contain every id used here.
        disturbSettingView = findViewById(R.id.ll_disturb_setting);
        meetingDetailText = (TextView) findViewById(R.id.tv_meeting_detail);
        offWorkDetailText = (TextView) findViewById(R.id.tv_off_work_detail);
        meetingOptView = findViewById(R.id.ll_meeting_opt);
        workingOptView = findViewById(R.id.rl_working_opt);

        disturbSettingView.setOnClickListener(this);
        workingOptView.setOnClickListener(this);
        meetingOptView.setOnClickListener(this);

        // Runs last because it writes into the two text views assigned just above.
        initdata();
    }

    @Override
    public void onClick(View v) {
        // Matching is by view identity. The working-time row requests "offwork" and the meeting
        // row requests "meeting".
        if (v == disturbSettingView) {
            if (listener != null) {
                listener.onSettingClick();
            }
        } else if (v == workingOptView) {
            requestFocusState("offwork");
        } else if (v == meetingOptView) {
            requestFocusState("meeting");
        }
    }

    private void requestFocusState(String stateType) {
        FocusPushManager.getInstance().switchState(stateType,
            new FocusPushManager.FocusPushCallback() {
                @Override
                public void onResult(boolean isSuccess, BaseFocusPushInfo baseFocusPushInfo,
                    NetworkException e) {
                    // Success alone is not enough: the info must be non-null and carry a non-empty
                    // state. If isSuccess is true but the state is "", nothing is saved, the
                    // dialog stays open and no toast appears.
                    if (isSuccess && baseFocusPushInfo != null) {
                        if (!TextUtils.isEmpty(baseFocusPushInfo.getState())) {
                            dismiss();
                            FocusPushSettings
                                .saveState(baseFocusPushInfo.getState());
                            FocusPushSettings
                                .saveStateTime(baseFocusPushInfo.getTime());
                            // The stored type comes from the state the server returned, not from
                            // the stateType that was requested.
                            FocusPushSettings.saveStateType(
                                FocusPushSettings
                                    .toStateType(baseFocusPushInfo.getState()));
                        }
                    } else {
                        // A failure with a null exception shows nothing.
                        if (e != null) {
                            ToastUtils.showToast(context, e.getErrorMessage());
                        }
                    }
                }
            });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_non_disturb_type;
    }

    public void refresh() {
        initdata();
    }

    /**
     * Used only to forward a tap on the settings row.
     */
    public interface OnDisturbSettingClickListener {
        void onSettingClick();
    }
}
