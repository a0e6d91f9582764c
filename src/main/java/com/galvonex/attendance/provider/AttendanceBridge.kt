/*
 * A JavaScript bridge operation that reads or changes the attendance on/off switch held by
 * AttendTimeUtil. The "type" parameter chooses the action. Both supported actions reply with the
 * stored state read back from AttendTimeUtil.
 */
package com.galvonex.attendance.provider

import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation
import com.galvonex.attendance.util.AttendTimeUtil
import bridge.OperationCallback
import bridge.OperationRequest
import org.json.JSONObject

class AttendanceBridge(activity: Activity?, vararg callbacks: Any) : BaseJsOperation(activity, *callbacks) {

    override fun execute(operationRequest: OperationRequest?, operationCallback: OperationCallback?) {
        // Without params, the callback is never marked handled and gets no reply.
        val params = operationRequest?.getParams() ?: return
        operationCallback?.setHandled(true)
        // A missing type counts as 0, a plain read.
        when (params.optInt("type", 0)) {
            // 获取考勤开关状态
            0 -> {
                operationCallback?.onSuccess(buildTurnOnResult())
            }
            // 修改考勤开关状态
            1 -> {
                // This check is needed because optBoolean would default to false and silently
                // switch attendance off.
                if (params.has("turnOn").not()) {
                    operationCallback?.onError("without turnOn key")
                    return
                }
                AttendTimeUtil.setTurnOn(params.optBoolean("turnOn", false))
                operationCallback?.onSuccess(buildTurnOnResult())
            }
            else -> {
                operationCallback?.onError("Unsupported type")
            }
        }
    }

    private fun buildTurnOnResult() = JSONObject().also {
        it.put("turnOn", AttendTimeUtil.isTurnOn())
    }

    companion object
}
