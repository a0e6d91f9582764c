/*
 * Edits the meeting title in a text field, with a Save action in the title bar and a clear button.
 * Save trims the text and, if anything remains, hands it to SetTitleViewModel; the screen is not
 * finished here. A text watcher sets the look of Save and the clear button from the field's
 * content. The keyboard opens after a delay and is hidden on done, on background presses, on save
 * and before closing.
 */
package com.zennoria.meeting.call.ui.main.live.title

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsTitleBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import keyboard.KeyboardUtils
import meetingres.R
import watcher.SimpleTextWatcher

class SetTitleActivity : ChildMeetingActivity<SetTitleViewModel, MeetingDialogVsTitleBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SetTitleActivity::class.java))
        }
    }

    override fun getViewModelClass(): Class<SetTitleViewModel> {
        return SetTitleViewModel::class.java
    }

    override fun getTitleRes(): Int {
        return R.string.meeting_update_title
    }

    override fun bindView(inflated: View): MeetingDialogVsTitleBinding {
        return MeetingDialogVsTitleBinding.bind(inflated)
    }

    override fun onClose(view: View): Boolean {
        KeyboardUtils.hide(getBinding().titleEdit)
        // Hides the keyboard first and finishes 300 ms later; true is returned because this method
        // ends the screen itself.
        getBinding().titleEdit.postDelayed(Runnable { finish() }, 300)
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.meeting_dialog_vs_title
    }

    override fun initView() {
        getActionTextView().setTextColor(ContextCompat.getColor(this, R.color.meeting_theme))
        setActionText(R.string.meeting_save)
        setActionVisibility(View.VISIBLE)
        // Starts at half alpha, and only the text watcher below changes it.
        getActionTextView().alpha = 0.5f
        getBinding().titleEdit.setText(getViewModel().getMeetingTitle())
        // Places the cursor after the last character of the loaded title.
        getBinding().titleEdit.setSelection(getViewModel().getMeetingTitle().length)

        ClickUtils.setClickListener(getBinding().clearButton) {
            getBinding().titleEdit.setText("")
        }
        // Text made only of whitespace counts as empty and just shows a toast; a valid title hides
        // the keyboard but leaves closing to the view model.
        ClickUtils.setClickListener(getActionTextView()) {
            val title: String = getBinding().titleEdit.text.toString().trim()
            if (title.isNotEmpty()) {
                getViewModel().updateTitle(title)
                KeyboardUtils.hide(getBinding().titleEdit)
            } else {
                getViewModel().showToast(R.string.meeting_toast_empty_title)
            }
        }

        // Done hides the keyboard, drops focus and consumes the action. Otherwise only an Enter
        // key event is consumed, with no further effect, and any other action passes on.
        getBinding().titleEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hide(getBinding().titleEdit)
                getBinding().titleEdit.clearFocus()
                true
            } else {
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
            }
        }
        getBinding().titleEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                val content = s.toString()
                // Checks the untrimmed text, so a field of only spaces still looks active even
                // though Save would reject it.
                if (content.isEmpty()) {
                    getActionTextView().alpha = 0.5f
                    getBinding().clearButton.isClickable = false
                    getBinding().clearButton.alpha = 0.5f
                } else {
                    getActionTextView().alpha = 1f
                    getBinding().clearButton.isClickable = true
                    getBinding().clearButton.alpha = 1.0f
                }
            }
        })
        // Opens the keyboard on the title field 500 ms after setup.
        getBinding().titleEdit.postDelayed({
            KeyboardUtils.show(getBinding().titleEdit)
        }, 500)
        // On a press, hides the keyboard and fires the background's click; returning false lets
        // the touch go on to other handlers.
        getBackgroundView().setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hide(getBinding().titleEdit)
                getBackgroundView().performClick()
            }
            false
        }
    }


}
