package com.galvonex.delegate

import org.json.JSONObject

/**
 * A module's handler for the server's extension commands, registered as a DRouter service.
 */
interface IExtCmdDelegate {
    /**
     * True when this module claims the command.
     */
    fun parseExtCmd(cmd: String, updateTime: Long, extCmdExecData: JSONObject): Boolean
}
