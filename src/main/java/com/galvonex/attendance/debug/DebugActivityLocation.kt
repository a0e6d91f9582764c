/*
 * A debug screen that reads latitude, longitude and radius from three text fields and, on a search
 * tap, passes them with a shared SearchListener to AttendSelectLocationActivity.T8. The listener
 * is an AMap POI search listener. It holds the activity and writes its output into that activity's
 * binding, so the binding is public.
 */
package com.galvonex.attendance.debug

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.melvenix.android.ui.SwipeBackActivity
import com.ktexpands.onClick
import com.galvonex.attendance.ui.activity.AttendSelectLocationActivity
import com.galvonex.biz.smartattend.databinding.ActDebugLocationBinding
import com.galvonex.location.data.YZJLocation
import app.util2.ToastUtils

/**
 * 定位调试页面
 */
class DebugActivityLocation : SwipeBackActivity() {

    val binding by lazy { ActDebugLocationBinding.inflate(layoutInflater) }

    private val searchListener by lazy { SearchListener(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Any field that fails to parse ends the run block early and falls through to the toast.
        // Only a successful call returns from onClick, which skips the toast.
        binding.search.onClick {
            kotlin.run {
                // Only positive numbers pass. For example, a latitude of "0", "-3" or "abc"
                // becomes null and ends the run block.
                val latitude = binding.latitudeEdit.text?.toString()?.toDoubleOrNull()
                    ?.toDouble()?.takeIf { it > 0 } ?: return@run
                val longitude = binding.longitudeEdit.text?.toString()?.toDoubleOrNull()
                    ?.toDouble()?.takeIf { it > 0 } ?: return@run
                val radius = binding.radiusEdit.text?.toString()?.toIntOrNull()
                    ?.toInt()?.takeIf { it > 0 } ?: return@run
                AttendSelectLocationActivity.T8(
                    this,
                    YZJLocation(latitude, longitude),
                    1,
                    10,
                    radius,
                    searchListener
                )
                return@onClick
            }
            ToastUtils.show("参数错误")
        }
    }

    class SearchListener(private val location: DebugActivityLocation) :
        PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(poiResult: PoiResult?, errorCode: Int) {
            // The builder starts with a newline so the first POI line sits below the header line.
            val result = StringBuilder("\n")
            poiResult?.pois?.forEach {
                result.append("provinceName=").append(it.provinceName).append(",")
                result.append("cityName=").append(it.cityName).append(",")
                result.append("adName=").append(it.adName).append(",")
                result.append("title=").append(it.title).append("\n")
            }
            // When poiResult or its pois is null, the size shows as "null" and the list part is
            // only the newline.
            location.binding.resultText.text =
                "errorCode=$errorCode,poiResult.pois.size=${poiResult?.pois?.size}$result"
        }

        override fun onPoiItemSearched(poiItem: PoiItem?, errorCode: Int) {
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, DebugActivityLocation::class.java)
            activity.startActivity(intent)
        }
    }
}
