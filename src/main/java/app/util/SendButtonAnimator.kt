/*
 * Animates a send button in and out beside an input field by changing its width, alpha and left
 * margin together. It also manages the input's hint: the hint is cleared when the button appears
 * and restored from hintText when a hide animation ends. The visible flag ignores repeated
 * requests for the same state, and the single animator field lets a new animation or
 * showImmediately pause the running one. showImmediately and its aliases jump straight to the
 * shown state with no animation.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.StringRes
import logging.Logger
import app.util2.DensityUtil

/**
 * description: 发送按钮显示与隐藏的动画
 */
class SendButtonAnimator(private val btnSend: View, private val etInput: EditText) {
    /**
     * Full width of the shown button in pixels, which is also the base for scaling the duration.
     */
    private val sendWidth = DensityUtil.dip2px(btnSend.context, 48f)
    private val sideMargin = DensityUtil.dp2px(16f)
    private var visible = false
    private val layoutParams = btnSend.layoutParams as ViewGroup.MarginLayoutParams
    private var animator: AnimatorSet? = null
    private val tagName = SendButtonAnimator::class.java.simpleName

    private var hintText: CharSequence = ""

    //设置发送按钮的显示行为
    fun animateVisibility(visibility: Boolean) {
        // A request for the current state does nothing, so no animation restarts.
        if (visible == visibility) {
            return
        }
        visible = visibility
        // 暂停当前动画，如果有
        animator?.apply {
            if (isRunning) {
                // Pausing stops the old animator from writing the layout params. The new one
                // starts from the current values, which may be mid-way.
                pause()
            }
        }
        var targetWidth = layoutParams.width //发送控件的width
        var targetAlpha = btnSend.alpha // btnSend 的透明度
        var targetLeftMargin = layoutParams.leftMargin
        val widthAnimator: ValueAnimator
        val alphaAnimator: ValueAnimator
        val marginAnimator: ValueAnimator
        if (visibility) { //展示
            widthAnimator = ValueAnimator.ofInt(targetWidth, sendWidth)
            // When showing, targetWidth becomes the width still to grow. When hiding it stays the
            // current width, so the duration matches the distance left.
            targetWidth = sendWidth - targetWidth
            alphaAnimator = ValueAnimator.ofFloat(targetAlpha, 1f)
            marginAnimator = ValueAnimator.ofInt(targetLeftMargin, sideMargin)
            // 清空输入框提示
            etInput.hint = ""
        } else {
            widthAnimator = ValueAnimator.ofInt(targetWidth, 0)
            alphaAnimator = ValueAnimator.ofFloat(targetAlpha, 0f)
            marginAnimator = ValueAnimator.ofInt(targetLeftMargin, 0)
        }
        //更新View的宽度
        widthAnimator.addUpdateListener { value ->
            layoutParams.width = value.animatedValue as Int
        }
        // 更新View的透明度
        alphaAnimator.addUpdateListener { value ->
            btnSend.alpha = value.animatedValue as Float
        }

        // Only this listener requests a layout, which also applies the width written by the width
        // animator.
        marginAnimator.addUpdateListener { value ->
            layoutParams.leftMargin = value.animatedValue as Int
            btnSend.requestLayout()
        }
        animator = AnimatorSet().apply {
            // With sendWidth 144px and the button at 72px, showing takes (144-72)*300/144 = 150ms,
            // and a full show or hide takes 300ms.
            this.duration = (targetWidth * 300 / sendWidth).toLong()
            playTogether(widthAnimator, alphaAnimator, marginAnimator)
            // Only a hide restores the saved hint, once its animation ends, and an empty hintText
            // leaves the hint blank.
            if (!visible) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        Logger.log(tagName, "onAnimationEnd : ")
                        if (hintText.isNotEmpty()) {
                            etInput.hint = hintText
                        }
                    }
                })
            }
            start()
        }
    }

    fun show(sequence: CharSequence?) = showImmediately(sequence)

    fun setHintRes(@StringRes hint: Int) {
        setHintText(etInput.resources.getText(hint))
    }

    fun setHintText(hint: CharSequence?) {
        // Null becomes empty, which the end-of-hide listener treats as no hint to restore.
        hintText = hint ?: ""
        etInput.hint = hintText
    }

    fun showImmediately(text: CharSequence?) {
        // Null text changes nothing. Any non-null text, even empty, shows the button at full size
        // at once without clearing the hint.
        if (text != null) {
            visible = true
            animator?.apply {
                if (isRunning) {
                    pause()
                }
            }
            btnSend.alpha = 1f
            layoutParams.width = sendWidth
            layoutParams.leftMargin = sideMargin
            btnSend.requestLayout()
        }
    }

    /**
     * A restored draft: the send button shows at once.
     */
    fun setDraft(text: CharSequence?) = showImmediately(text)

    fun setHint(@StringRes hint: Int) = setHintRes(hint)

    fun setTipRes(@StringRes hint: Int) = setHintRes(hint)

    fun setTipText(hint: CharSequence?) = setHintText(hint)
}
