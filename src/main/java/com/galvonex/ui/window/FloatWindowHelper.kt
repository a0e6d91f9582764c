package com.galvonex.ui.window

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.core.AppGlobals
import com.sjyl.yzj.R
import windowmanager.FloatWindowManager
import kotlin.math.abs

/**
 * Lets the user drag a floating window and docks it to the nearer side of the screen when let
 * go; a touch that does not move is a click. The last place is kept for the next window.
 */
class FloatWindowHelper(
    private val window: FloatWindowManager,
    private val floatView: View,
    initState: WindowState,
    private val listener: FloatWindowListener,
) {

    interface FloatWindowListener {
        fun getLayoutState(): WindowState
    }

    /**
     * What the window shows, and its width in pixels.
     */
    data class WindowState(
        val webShown: Boolean = false,
        val meetingShown: Boolean = false,
        val titleHeight: Int = 0,
        val currentWidth: Int = 0,
    )

    companion object {
        private var lastPoint: Point? = null

        /**
         * Where a window goes before the user moves one: docked right, halfway down the screen.
         */
        fun getDefaultPoint(): Point {
            val resources = AppGlobals.getApplication().resources
            val metrics = resources.displayMetrics
            return Point(
                metrics.widthPixels - resources.getDimensionPixelSize(R.dimen.im_multi_float_task_content_width),
                metrics.heightPixels / 2
            )
        }
    }

    private var onClick: ((MotionEvent) -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(floatView.context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0
    private var downY = 0
    private var dragging = false

    init {
        val point = lastPoint ?: getDefaultPoint()
        window.moveTo(dock(point.x, initState.currentWidth), point.y)
    }

    fun setOnFloatClick(click: (MotionEvent) -> Unit): FloatWindowHelper {
        onClick = click
        return this
    }

    fun attach(): FloatWindowHelper {
        floatView.setOnTouchListener { _, event -> onTouch(event) }
        return this
    }

    fun detach() {
        floatView.setOnTouchListener(null)
    }

    fun getFloatX(): Int = window.x

    fun getLastX(): Int = window.x

    fun getLastY(): Int = window.y

    /**
     * Docks the window again after its content changed width.
     */
    fun refreshLayout() {
        window.moveTo(dock(window.x, listener.getLayoutState().currentWidth), window.y)
    }

    private fun dock(x: Int, width: Int): Int {
        val screenWidth = floatView.resources.displayMetrics.widthPixels
        return if (x + width / 2 < screenWidth / 2) 0 else screenWidth - width
    }

    private fun onTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                downX = window.x
                downY = window.y
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (dragging || abs(dx) > touchSlop || abs(dy) > touchSlop) {
                    dragging = true
                    window.moveTo(downX + dx.toInt(), downY + dy.toInt())
                }
            }

            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    window.moveTo(dock(window.x, listener.getLayoutState().currentWidth), window.y)
                    lastPoint = Point(window.x, window.y)
                } else {
                    onClick?.invoke(event)
                }
            }
        }
        return true
    }
}
