/*
 * Displays the activity_debug_coroutine layout on a swipe-back screen; the five onClickTest
 * methods are public and take a single View, the signature Android requires for handlers named
 * through android:onClick.
 */
package com.galvonex.ui.activity

import android.os.Bundle
import android.view.View
import com.melvenix.android.ui.SwipeBackActivity
import com.sjyl.yzj.R

class DebugCoroutineActivity : SwipeBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_coroutine)
    }

    fun onClickTest1(view: View) {

    }

    fun onClickTest2(view: View) {

    }

    fun onClickTest3(view: View) {

    }

    fun onClickTest4(view: View) {

    }

    fun onClickTest5(view: View) {

    }
}
