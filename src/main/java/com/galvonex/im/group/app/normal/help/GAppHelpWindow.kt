/*
 * Shows a popup over a dimmed activity that pages through two help images and turns them by
 * itself. The adapter repeats the images endlessly, and a page callback recolours two indicator
 * dots. A main-looper handler moves one page forward three seconds after the pager comes to rest.
 * Any scroll state change clears the pending move. Dismiss stops the moves for good through the
 * dismissed flag and restores the window alpha.
 */
package com.galvonex.im.group.app.normal.help

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.flyco.roundview.RoundTextView
import com.ktexpands.onClick
import com.sjyl.yzj.R
import logging.Logger
import app.util2.DensityUtil

class GAppHelpWindow(private val context: Context) : PopupWindow(context) {

    companion object {
        private val TAG = GAppHelpWindow::class.java.simpleName
    }

    private var viewPager: ViewPager2
    private val handler = AutoScrollHandler(Looper.getMainLooper())

    /**
     * Set only in dismiss. It keeps a scroll that settles after dismissal from scheduling another
     * automatic move.
     */
    private var dismissed = false

    init {
        this.isFocusable = true
        this.isTouchable = true
        this.isOutsideTouchable = true

        width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(100f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        //设置PopupWindow背景
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))

        val layout = LayoutInflater.from(context).inflate(R.layout.im_gapp_pop_helper, null)
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        contentView = layout

        val knowBtn = layout.findViewById<View>(R.id.im_gapp_pop_help_known)
        knowBtn.onClick {
            dismiss()
        }

        val indicatorPage0 = layout.findViewById<RoundTextView>(R.id.im_gapp_pop_help_indicator0)
        val indicatorPage1 = layout.findViewById<RoundTextView>(R.id.im_gapp_pop_help_indicator1)

        val vp2: ViewPager2 = layout.findViewById(R.id.im_gapp_pop_help_vp2)
        vp2.offscreenPageLimit = 1
        vp2.adapter = GAppHelpPageAdapter(context, listOf(R.mipmap.im_gapp_help_page_mobile, R.mipmap.im_gapp_help_page_desk))
        vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.log(TAG, "onPageSelected : $position")
                // The adapter holds exactly two images, so even positions show the first and odd
                // ones the second; position 7 highlights the second dot.
                val isPage0 = position % 2 == 0
                indicatorPage0.delegate.setBackgroundColor(ContextCompat.getColor(context, if (isPage0) R.color.bg2 else R.color.fc17))
                indicatorPage1.delegate.setBackgroundColor(ContextCompat.getColor(context, if (isPage0) R.color.fc17 else R.color.bg2))

            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                Logger.log(TAG, "onPageScrollStateChanged : $state")

                //滑动暂停
                handler.removeCallbacksAndMessages(null)

                // Every state change has already dropped any pending move, so a drag by the user
                // cancels auto scrolling, and only reaching idle schedules the next move 3000 ms
                // later.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if(!dismissed){
                        //开启自动滑动
                        handler.sendEmptyMessageDelayed(1, 3000)
                    }
                }
            }

        })
        viewPager = vp2

        //启动自动滚动
        handler.sendEmptyMessageDelayed(1, 3000)

        // Dims the host activity while the popup is open; dismiss sets it back to 1.
        setWindowAlpha(0.5f)
    }


    /**
     * Has an effect only when the context is an Activity; otherwise nothing changes.
     */
    private fun setWindowAlpha(alpha: Float) {
        context.let {
            if (it is Activity) {
                val lp = it.window.attributes
                lp.alpha = alpha
                it.window.attributes = lp
            }
        }
    }


    override fun dismiss() {
        super.dismiss()
        Logger.log(TAG, "dismiss : ")
        dismissed = true
        handler.removeCallbacksAndMessages(null)
        setWindowAlpha(1f)
    }

    private inner class AutoScrollHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Logger.log(TAG, "handleMessage : $msg")
            // Each message advances one page with animation. The scroll state changes that follow
            // queue the next message once the pager is idle, which keeps the loop going.
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }
    }
}
