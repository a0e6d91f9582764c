package com.galvonex.im.dev;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

/**
 * A long press on the chat input holding "#devlog" opens the day picker of the log upload.
 */
public final class DevTools {

    private DevTools() {
    }

    public static void attach(final FragmentActivity activity, final EditText input, final String groupId) {
        input.setOnLongClickListener(v -> {
            if (groupId != null && DevCommandHandler.LOG_COMMAND.equals(input.getText().toString().trim())) {
                DevXLogHelper.INSTANCE.showDatePicker(activity, groupId);
                return true;
            }
            return false;
        });
    }
}
