package com.zennoria.meeting.call.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.sjyl.yzj.R
import com.zennoria.meeting.call.ui.MeetingViewModel

/**
 * The live meeting's top bar: its title, how many watch, and the rotate button while something
 * is shared.
 */
class LiveTopControlView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val titleView = TextView(context).apply { textSize = 16f }
    private val countView = TextView(context).apply { textSize = 12f }
    val ivRotate = ImageView(context).apply {
        setImageResource(R.drawable.meeting_handoff_linear)
        visibility = View.GONE
    }

    init {
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(ivRotate, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    /**
     * Shows the meeting's title and keeps the watcher count of a live meeting up to date.
     */
    fun bind(viewModel: MeetingViewModel, owner: LifecycleOwner, live: Boolean) {
        titleView.text = viewModel.title
        countView.visibility = if (live) View.VISIBLE else View.GONE
        viewModel.liveDataModel().conMikeUsersData().observe(owner) { countView.text = it.size.toString() }
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun getTitle(): CharSequence = titleView.text

    fun setLiveStyle() {
        titleView.setTextColor(0xFFFFFFFF.toInt())
        countView.setTextColor(0xFFFFFFFF.toInt())
    }

    /** NORMAL shows the people; otherwise a share shows and may be rotated. */
    fun setNormalView(normal: Boolean) {
        ivRotate.visibility = if (normal) View.GONE else View.VISIBLE
    }
}
