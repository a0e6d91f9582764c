package com.galvonex.filemanager.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.filemanager.api.core.OpenLocalFileType;
import com.sjyl.yzj.R;

/**
 * One row of the default-app settings: the file-type group and the apps set for it.
 */
public class OpenFileDescView extends LinearLayout {

    private final TextView typeView;
    private final TextView appsView;

    public OpenFileDescView(Context context) {
        this(context, null);
    }

    public OpenFileDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        typeView = new TextView(context);
        typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        appsView = new TextView(context);
        appsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(typeView);
        addView(appsView);
    }

    /**
     * Shows the group's name and the app names, or "not set" when apps is empty.
     */
    public void setData(OpenLocalFileType type, String apps) {
        typeView.setText(type.titleRes);
        if (TextUtils.isEmpty(apps)) {
            appsView.setText(R.string.fm_default_app_not_set);
        } else {
            appsView.setText(apps);
        }
    }
}
