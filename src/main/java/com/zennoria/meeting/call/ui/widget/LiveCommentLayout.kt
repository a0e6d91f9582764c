package com.zennoria.meeting.call.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.sjyl.yzj.R
import com.zennoria.meeting.call.ui.MeetingViewModel
import keyboard.KeyboardUtils

/**
 * The "say something" field of a live meeting's bar: a tap opens the comment input.
 */
class LiveCommentLayout(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    init {
        setText(R.string.meeting_comment_hint)
    }

    fun bind(viewModel: MeetingViewModel, owner: LifecycleOwner, input: EditText) {
        setOnClickListener {
            KeyboardUtils.show(input)
            viewModel.liveDataModel().keyboardData().setValue(Pair(height, true))
        }
    }
}
