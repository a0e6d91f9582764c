package com.ktexpands

import android.view.View

/**
 * Runs [action] on each click of this view.
 */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/**
 * Sets the layout width and height, in pixels or a LayoutParams constant.
 */
fun View.setSize(width: Int, height: Int) {
    val params = layoutParams ?: return
    params.width = width
    params.height = height
    layoutParams = params
}

/**
 * Sets the layout width, in pixels or a LayoutParams constant, keeping the height.
 */
fun View.resize(width: Int) {
    setSize(width, layoutParams?.height ?: return)
}
