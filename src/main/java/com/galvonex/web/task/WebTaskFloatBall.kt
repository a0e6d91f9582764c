package com.galvonex.web.task

import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.core.AppGlobals
import com.galvonex.ui.window.MultiFloatBall
import com.sjyl.yzj.R
import floatwindow.IFloatDelegate

/**
 * The float ball of the floating web tasks: a badge with their count that opens the task
 * manager. It shows while there is at least one task.
 */
class WebTaskFloatBall private constructor() : IFloatDelegate {

    private var ballView: TextView? = null
    private var showing = false

    override fun getView(): View? = ballView

    override fun isShowing(): Boolean = showing

    /**
     * Called when the float window goes away; the ball is shown again by the next refresh.
     */
    override fun dismiss() {
        showing = false
    }

    fun refresh(count: Int, initWithGuide: Boolean) {
        if (count <= 0) {
            hide()
            return
        }
        val view = ballView ?: createView().also { ballView = it }
        view.text = count.toString()
        showing = true
        MultiFloatBall.instance.showWebTaskView(view, initWithGuide)
    }

    fun hide() {
        dismiss()
        ballView = null
        MultiFloatBall.instance.dismissWebTask()
    }

    private fun createView(): TextView {
        val context = AppGlobals.getApplication()
        val size = context.resources.getDimensionPixelSize(R.dimen.web_task_ball_size_route)
        return TextView(context).apply {
            gravity = Gravity.CENTER
            minWidth = size
            minHeight = size
            setBackgroundResource(R.drawable.web_task_ball_route)
            setTextColor(context.resources.getColor(R.color.web_task_ball_text_route))
            setOnClickListener { WebTaskManagerActivity.start(it.context) }
        }
    }

    companion object {
        private val ball by lazy { WebTaskFloatBall() }

        val delegate: IFloatDelegate
            get() = ball

        @JvmStatic
        fun getInstance(): WebTaskFloatBall = ball

        fun instance(): WebTaskFloatBall = ball
    }
}
