package com.galvonex.im.dev;

import android.text.TextUtils;

/**
 * Support commands typed into a chat: "#devlog" asks the device to upload today's logs,
 * "#devlog 20240101,20240102" those of the given days.
 */
public final class DevCommandHandler {

    static final String LOG_COMMAND = "#devlog";

    private DevCommandHandler() {
    }

    /**
     * True when the text was a command and was carried out; it is then not sent as a message.
     */
    public static boolean handle(String groupId, String text) {
        if (TextUtils.isEmpty(groupId) || text == null) {
            return false;
        }
        String command = text.trim();
        if (command.equals(LOG_COMMAND)) {
            DevXLogHelper.INSTANCE.sendLog(groupId);
            return true;
        }
        if (command.startsWith(LOG_COMMAND + " ") && command.substring(LOG_COMMAND.length()).trim().matches("\\d{8}(,\\d{8})*")) {
            DevXLogHelper.INSTANCE.sendLogByDays(groupId, command.substring(LOG_COMMAND.length()).trim());
            return true;
        }
        return false;
    }
}
