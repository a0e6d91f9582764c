/*
 * Shows a placeholder screen in the spare pane of a foldable split layout, with a transparent
 * status bar and dark status-bar font.
 */
package com.galvonex.foldablesupport

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sjyl.yzj.R
import com.galvonex.utils.StatusBarUtils

/**
 * 其他折叠屏操作
 */
class SplitPlaceholderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_placeholder)
        StatusBarUtils().apply {
            setStatusBarMode(1)
            setStatusBarColor(Color.TRANSPARENT)
            setDarkFont(true)
            apply(this@SplitPlaceholderActivity)
        }
    }

    override fun onBackPressed() {
        // Back moves the whole task to the background instead of finishing only this pane.
        moveTaskToBack(true)
    }
}
