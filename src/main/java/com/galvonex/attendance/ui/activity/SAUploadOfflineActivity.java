package com.galvonex.attendance.ui.activity;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Lists the clock-ins taken offline and uploads them.
 */
public class SAUploadOfflineActivity extends SwipeBackActivity {
}
