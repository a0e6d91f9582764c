/*
 * Handles cloudwork external commands. It renames card fields in the payload, builds a per-card
 * key and posts a CloudWorkUpdateEvent only when the command's update time is newer than the last
 * one seen for that key. The first command after construction is also checked against a persisted
 * time, which each accepted command overwrites.
 */
package com.galvonex.portal.delegate

import android.text.TextUtils
import com.didi.drouter.annotation.Service
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.sjyl.yzj.R
import com.galvonex.delegate.IExtCmdDelegate
import app.prefs.YzjPrefs
import app.util2.BusProvider
import logging.Logger
import console.PortalConsoleHelper
import org.json.JSONException
import org.json.JSONObject

@Service(
        function = [IExtCmdDelegate::class]
)
class PortalExtCmdDelegate : IExtCmdDelegate {
    private val tag: String = PortalExtCmdDelegate::class.java.simpleName
    private val cloudWorkTimeMap = HashMap<String, Long>()

    override fun parseExtCmd(cmd: String, updateTime: Long, extCmdExecData: JSONObject): Boolean {

        // Returning false means the command is not handled here; every cloudwork command returns
        // true whether it is applied or dropped.
        if (!TextUtils.equals(cmd, "cloudwork")) {
            return false
        }
        val s = extCmdExecData.toString()
        PortalConsoleHelper.logConsole(R.string.portal_console_cmd_ext, s)
        // Example: cardName Sales and cardid 42 give the key cloudwork_Sales_42 and payload fields
        // name and id. With both missing, the key is cloudwork__.
        val sb = StringBuilder("cloudwork_")
        try {
            val cloudName = extCmdExecData.remove("cardName")
            if (cloudName != null) {
                extCmdExecData.put("name", cloudName)
                sb.append(cloudName)
            }
            sb.append("_")
            val cloudID = extCmdExecData.remove("cardid")

            if (cloudID != null) {
                extCmdExecData.put("id", cloudID)
                sb.append(cloudID)
            }

        } catch (e: JSONException) {
            PortalConsoleHelper.logConsole(R.string.portal_console_cmd_error, e.toString())
            e.printStackTrace()
        }
        val key = sb.toString()
        // The persisted time is consulted only while the map is empty. After that, comparisons are
        // per key, so a new key with an older time is accepted and lowers the stored value.
        if (cloudWorkTimeMap.isEmpty()) {
            if (updateTime <= YzjPrefs.getInstance().getLong("portalCloudWorkCmdUpdateTime")) {
                PortalConsoleHelper.logConsole(
                    R.string.portal_console_cmd_except,
                    "oldTime=${YzjPrefs.getInstance().getLong("portalCloudWorkCmdUpdateTime")},newTime=$updateTime"
                )
                Logger.info(tag, "parseExtCmd : invalidCloudCmd =$key")
                return true
            }
        }
        val lastUpdateTime: Long? = cloudWorkTimeMap[key]
        if (lastUpdateTime == null || lastUpdateTime < updateTime) {
            cloudWorkTimeMap[key] = updateTime
            BusProvider.getBus().post(CloudWorkUpdateEvent(extCmdExecData))
            YzjPrefs.getInstance().putLong("portalCloudWorkCmdUpdateTime", updateTime)
            Logger.info(tag, "parseExtCmd : notify,key=$key")
        } else {
            Logger.info(tag, "parseExtCmd : updateTime is min,key=$key")
            PortalConsoleHelper.logConsole(
                R.string.portal_console_cmd_except, "oldTime=$lastUpdateTime," +
                        "newTime=$updateTime"
            )
        }
        return true
    }
}
