/*
 * Listens for a broadcast and only writes one log line when it arrives; it keeps no state and
 * changes nothing.
 */
package com.galvonex.attendance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

public class SAShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context,
                          Intent intent) {
        Logger.log("SAShortcutReceiver", "on short cut created");
    }
}
