/*
 * Shows a webhook string in a vertical layout inflated from a resource, and copies that text to
 * the clipboard with a success toast when the copy control is tapped; setWebHook fills the text
 * view that the copy handler later reads.
 */
package com.galvonex.robot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sjyl.yzj.R;

import app.util2.AppUtils;
import app.util2.ToastUtils;

public class WebHookView extends LinearLayout {

    private TextView hookText;

    public WebHookView(Context context) {
        super(context);
        init(context, null);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors route here, so the layout is inflated and the copy listener bound
     * however the view is created; attrs is not read.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.ly_group_robot_wh, this);

        hookText = findViewById(R.id.act_group_robot_done_wh);
        findViewById(R.id.act_group_robot_done_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so this copies whatever setWebHook last set, or an
                // empty string if it was never called.
                AppUtils.copyToClipboard(getContext(), hookText.getText().toString());
                ToastUtils.showToastRes(getContext(), R.string.group_robot_done_copy_success);
            }
        });

    }

    public void setWebHook(String webHook) {
        hookText.setText(webHook);
    }
}
