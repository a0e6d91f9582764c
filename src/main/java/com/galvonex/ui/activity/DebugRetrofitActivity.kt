/*
 * Debug screen whose click handlers send requests through DebugApi and then log the ApiResult or
 * show it as a toast. Most handlers run in lifecycleScope, so their work ends with the activity.
 * The concurrency test is the exception: it uses a private IO scope that onDestroy cancels. One
 * handler uses Retrofit's callback Call instead of suspension. Results are read in two ways,
 * either by matching Success/Failure or through unwrap.
 */
package com.galvonex.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import bt.RequestTag
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.Me
import com.sjyl.yzj.R
import com.galvonex.attendance.util.AttendFeatureUtil
import com.galvonex.attendance.util.AttendTimeUtil
import com.galvonex.domain.WaterMarkInfo
import network.RetrofitFactory
import result.ApiResult
import result.unwrap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.util2.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DebugRetrofitActivity : SwipeBackActivity() {

    val service: DebugApi by lazy {
        RetrofitFactory.create(
            DebugApi::class.java,
            GsonBuilder().disableHtmlEscaping()
                .registerTypeAdapter(CustomerObj::class.java,
                    JsonDeserializer<CustomerObj> { json, _, _ ->
                        CustomerObj(json.asJsonObject["firstWatermark"]?.takeUnless { it.isJsonNull }?.asString ?: "")
                    })
                .create())
    }

    /**
     * 并发测试使用的协程作用域，在 onDestroy 中取消
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_retrofit)
    }

    /**
     * Target type of getWatermark's suspend variant; its single field is filled only by the
     * deserializer registered in service.
     */
    data class CustomerObj(val test: String?)

    override fun onDestroy() {
        super.onDestroy()
        /**
         * Stops any concurrency-test coroutines still in flight; lifecycleScope work ends by
         * itself.
         */
        scope.cancel()
        logMessage("Concurrent CoroutineScope cancel!")
    }

    /**
     * Logs at error level under the class name, prefixed with the thread name, so the log shows
     * which thread delivered each result.
     */
    fun logMessage(msg: String) {
        Log.e(DebugRetrofitActivity::class.simpleName, "[${Thread.currentThread().name}] : $msg")
    }

    /**
     * 同步请求
     */
    fun onClickTest1(view: View) {
    // The five requests run strictly one after another, each awaited before the next is sent.
    lifecycleScope.launch {
      val result1 = service.getWatermark(mapOf("eid" to Me.get().open_eid))
      val customerObj = unwrap(result1)
      logMessage("getWatermark: $customerObj")

      val result2 = service.searchUserApp("示例应用")
      when(result2){
          is ApiResult.Success<*> -> {
              logMessage("searchUserApp onSuccess ${result2.data}")
          }
          is ApiResult.Failure -> {
              ToastUtils.show(result2.error.errorMessage)
          }
      }

      val result3 = service.getUserDevices()
      if (result3 is ApiResult.Success) {
          logMessage("getUserDevices onSuccess ${result3.data}")
      }
      if (result3 is ApiResult.Failure) {
          logMessage("getUserDevices onFail ${result3.error}")
      }

      val result4 = service.switchJob()
      // A null from unwrap becomes false, so the log line always shows a boolean.
      val switchJob = unwrap(result4)?:false
      logMessage("jobSwitch onSuccess $switchJob")


      val result5 = service.canChangeBindPhone()
      // The payload is Unit, so the result is reduced to whether the call succeeded.
      val canChange = result5 is ApiResult.Success
      logMessage("canChangeBindPhone $canChange")
        }
    }

    /**
     * 异步请求
     */
    fun onClickTest2(view: View) {
        // Sent asynchronously; the result comes back through the callback object instead of a
        // suspension point.
        service.getWatermarkCall(mapOf("eid" to Me.get().open_eid)).enqueue(object :
            Callback<ApiResult<WaterMarkInfo>> {
            override fun onResponse(call: Call<ApiResult<WaterMarkInfo>>,
                                    response: Response<ApiResult<WaterMarkInfo>>) {
                val result = response.body()!!
                // These are two independent checks, so a result matching neither type logs
                // nothing.
                if (result is ApiResult.Success) {
                    logMessage("getWatermarkCall onSuccess ${result.data}")
                }
                if (result is ApiResult.Failure) {
                    logMessage("getWatermarkCall onFail ${result.error}")
                }
            }

            // Reached when no ApiResult could be produced, for example on a transport error; only
            // the throwable is logged.
            override fun onFailure(call: Call<ApiResult<WaterMarkInfo>>, t: Throwable) {
                logMessage("getWatermarkCall onFailure $t")
            }
        })
    }

    /**
     * Concurrency Test
     */
    fun onClickTest4(view: View) {
        var i = 0
        // Launches 100 coroutines at once on scope, each sending its own getWatermark without
        // waiting for the others.
        repeat(100) {
            scope.launch {
                logMessage("Concurrent Coroutine count:${i++}")
                when (val result = service.getWatermark(mapOf("eid" to Me.get().open_eid))) {
                    is ApiResult.Success -> logMessage("Concurrent getWatermark onSuccess")
                    is ApiResult.Failure -> logMessage("Concurrent getWatermark onFail ${result.error}")
                }
            }
        }
    }

    /**
     * 失败场景测试
     */
    fun onClickTest3(view: View) {
        lifecycleScope.launch {
            // Passes cleanTag explicitly, replacing the defaultTag used by the same call in
            // onClickTest1.
            val devicesResult = service.getUserDevices(RequestTag.cleanTag())
            if (devicesResult is ApiResult.Failure) {
                logMessage("getUserDevices clean onFail ${devicesResult.error}")
            }

            // Only failures are logged in this handler; a success passes silently.
            val error404Result = service.error404()
            if (error404Result is ApiResult.Failure) {
                logMessage("error404 onFail ${error404Result.error}")
            }

            val errorTypeResult = service.errorType()
            if (errorTypeResult is ApiResult.Failure) {
                logMessage("errorType onFail ${errorTypeResult.error}")
            }
        }
    }

    /**
     * 带签名头的表单上报
     */
    fun onClickTest5(view: View) {
        lifecycleScope.launch {
            val params = mapOf(
                "rawOffset" to AttendTimeUtil.rawOffset().toString(),
                "latitude" to "22.534011",
                "longitude" to "113.954744"
            )

            // The signature is computed from the same params map that is sent, so the map must
            // stay unchanged between the two calls.
            val smartSignSignatureStr = AttendFeatureUtil.getSmartSignSignatureStr(params)

            // Both outcomes are shown to the user as a toast rather than only logged.
            when (val ret = service.reportSmartSign(params, smartSignSignatureStr)) {
                is ApiResult.Success -> ToastUtils.show("report success:${ret.data}")
                is ApiResult.Failure -> ToastUtils.show("report fail:${ret.error}")
            }
        }
    }
}
