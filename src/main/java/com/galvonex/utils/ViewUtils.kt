/*
 * Provides View and number extensions for focusing a view, raising the soft keyboard once its
 * window has focus, and converting dp to pixels. The keyboard path runs focusAndShowKeyboard, then
 * showKeyboardWhenFocused, which posts showKeyboardNow, which finally invokes the callback.
 */
package com.galvonex.utils

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.galvonex.startup.YzjApplication
import logging.Logger
import app.util2.DensityUtil

fun View.focusAndShowKeyboard(callback: (() -> Unit)? = null) {
    requestFocus()
    if (hasWindowFocus()) {
        showKeyboardWhenFocused(this, callback)
    } else {
        // 等待视图窗口获取焦点时再显示键盘
        viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                Logger.debug("kbd_debug", "View.focusAndShowKeyboard onWindowFocusChanged, hasFocus = $hasFocus")
                if (hasFocus) {
                    requestFocus()
                    showKeyboardWhenFocused(this@focusAndShowKeyboard, callback)
                    // The listener removes itself after the first focused event; events where
                    // hasFocus is false leave it registered and waiting.
                    viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

private fun showKeyboardWhenFocused(view: View, callback: (() -> Unit)?) {
    // If the view did not take focus, neither the keyboard request nor the callback happens.
    if (view.isFocused) {
        view.post { showKeyboardNow(view, callback) }
    }
}

private fun showKeyboardNow(view: View, callback: (() -> Unit)?) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    // The callback runs right after the request, whether or not the keyboard actually appears.
    callback?.invoke()
}

fun Float.dpToPx(context: Context? = null): Int {
    // A null context falls back to the application context, and the Int overload below does the
    // same.
    return DensityUtil.dpToPx(context ?: YzjApplication.getAppContext(), this)
}

fun Int.dpToPx(context: Context? = null): Int {
    return DensityUtil.dpToPx(context ?: YzjApplication.getAppContext(), this)
}
