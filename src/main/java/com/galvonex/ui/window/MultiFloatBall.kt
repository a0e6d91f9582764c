/*
 * A singleton that keeps one floating window holding up to two stacked balls: a meeting ball on
 * top and a web-task ball below it. The outer object tracks the current FloatBallWindow and the
 * meeting delegate, and an activity lifecycle listener hides, restores or trims the balls as
 * activities start and stop. Each show request either changes the existing window in place or
 * clears it with dismissFloat and builds a new one through showFloat. FloatBallWindow builds and
 * shows the window view, attaches drag and click handling through FloatWindowHelper, and sends
 * clicks back to the singleton according to where the touch landed.
 */
package com.galvonex.ui.window

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import app.core.AppGlobals
import app.util2.DensityUtil
import com.sjyl.yzj.R
import com.galvonex.web.task.WebTaskFloatBall
import com.galvonex.web.task.WebTaskHelper
import com.galvonex.web.task.WebTaskManagerActivity
import floating.ForegroundMonitor
import floatwindow.IFloatDelegate
import lifecycle.ActivityLifecycleAdapter
import logging.Logger
import activity.NoFloatActivity
import java.lang.ref.WeakReference
import windowmanager.FloatWindowManager
import handler.MainHandler

class MultiFloatBall : FloatWindowHelper.FloatWindowListener {

    companion object {
        private val TAG = MultiFloatBall::class.java.simpleName
        /**
         * The getter is named instance for Java callers; the lazy delegate builds the object on
         * first access, and that is when the init block registers the lifecycle listener.
         */
        @get:JvmName("instance")
        val instance by lazy { MultiFloatBall() }

        fun getInstance(): MultiFloatBall = instance

        /**
         * Shared by the meeting and web views added later, so both sit centered horizontally in
         * the container.
         */
        private fun createLayoutParams(): LinearLayout.LayoutParams {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            return params
        }
    }

    /**
     * Null when no window is shown; showFloat replaces it and dismissFloat sets it back to null.
     */
    private var floatWindow: FloatBallWindow? = null

    /**
     * The meeting delegate outlives the window, so resumeFloat and rebuilds can re-add its view
     * after the window was cleared.
     */
    private var meetingView: IFloatDelegate? = null

    private val webTaskBall: IFloatDelegate = WebTaskFloatBall.delegate

    /**
     * Reacts to activity changes: a created or resumed activity brings the balls back, and
     * stopping the tracked activity removes the web-task ball.
     */
    private val foregroundListener = object : ActivityLifecycleAdapter() {
        // Starts as the top activity when the singleton is built; the weak reference does not keep
        // that activity alive.
        private var activityRef: WeakReference<Activity?>? =
            WeakReference(AppGlobals.getTopActivity())
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            Logger.i(TAG, "onActivityCreated: $activity")
            addToForeground(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            Logger.i(TAG, "onActivityResumed: $activity")
            addToForeground(activity)
        }

        // Stopping matters only for the tracked activity; removeFromForeground ignores stops of
        // any other activity.
        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
            removeFromForeground(activity)
        }

        private fun addToForeground(activity: Activity) {
            Logger.i(TAG, "addToForeground: $activity")
            // The reference is updated before the early returns, so the task manager screen also
            // becomes the tracked activity and stopping it clears the web task.
            activityRef = WeakReference(activity)
            if (activity is WebTaskManagerActivity) {
                // 打开多任务管理界面中，就不要显示悬浮球了
                return
            }
            // A NoFloatActivity clears the window and dismisses both delegates, not just the view.
            if (activity is NoFloatActivity) {
                dismissFloat()
                return
            }
            resumeFloat()
        }

        private fun removeFromForeground(activity: Activity) {
            Logger.i(TAG, "removeFromForeground: $activity")
            // Compares against the most recently created or resumed activity; a stale reference
            // that was collected yields null and never matches.
            if (activity == activityRef?.get()) {
                Logger.i(TAG, "removeFromForeground: 当前activity后台了,清掉多任务的")
                dismissWebTask()
            }
        }

    }

    /**
     * Opens the task manager only while ForegroundMonitor reports the app in the foreground, so
     * clicks in the background do nothing.
     */
    private fun showWebTaskIfForeground() {
        if (ForegroundMonitor.getInstance().isForeground) {
            WebTaskHelper.showTaskManagerFromContext()
        }
    }

    init {
        AppGlobals.getApplication().registerActivityLifecycleCallbacks(foregroundListener)
    }


    /**
     * 控制悬浮球消失
     */
    internal fun dismissFloat(
        shouldDismissMeeting: Boolean = true, shouldDismissWebBall: Boolean = true,
    ) {
        // The field is set to null right away even if clearing is posted to the main thread, so a
        // following showFloat builds a fresh window. The two flags let rebuild paths keep the
        // delegates alive.
        floatWindow?.clearViewsSafely()
        floatWindow = null
        if (shouldDismissMeeting) {
            meetingView?.dismiss()
        }
        if (shouldDismissWebBall) {
            webTaskBall.dismiss()
        }
    }

    /**
     * With a live window, only the missing parts are added back; without one, a new window is
     * built from the delegate views, and showFloat does nothing if both are null.
     */
    private fun resumeFloat() {
        Logger.i(TAG, "resume : ")
        floatWindow?.let { float ->
            if (!float.isMeetingShown()) {
                meetingView?.view?.let { view ->
                    Logger.i(TAG, "resume : update meeting")
                    float.addMeetingView(view)
                }
            }
            if (!float.isWebTaskShown()) {
                webTaskBall.view?.let { view ->
                    Logger.i(TAG, "resume : update web")
                    float.addWebTaskView(view)
                }
            }
        } ?: kotlin.run {
            Logger.i(TAG, "resume : create new float")
            showFloat(meetingView?.view, webTaskBall.view)
        }
    }

    /**
     * 清除离线会议球
     */
    fun clearMeetingView() {
        // The delegate is set to null first, so the posted removeLastWebViewOnMain sees no meeting
        // unless a new one is set before it runs.
        meetingView = null
        floatWindow?.removeWebViewLater()
    }

    /**
     * Without a window the fallback rectangle uses the default point, the task content width
     * resource and a 50dp height.
     */
    fun getLocationParams(): LocationParams {
        return floatWindow?.getWebLocations() ?: run {
            val point = FloatWindowHelper.getDefaultPoint()
            LocationParams(
                point.x,
                point.y,
                AppGlobals.getApplication().resources.getDimensionPixelSize(R.dimen.im_multi_float_task_content_width),
                DensityUtil.dpToPx(50f)
            )
        }
    }


    /**
     * 控制显示悬浮球
     */
    fun showFloat(
        meetingView: View?, webFloatView: View?,
        withAnim: Boolean = false,
    ) {
        // When both views are null the old window is left in place, because this return comes
        // before it is cleared.
        if (meetingView == null && webFloatView == null) {
            Logger.i(TAG, "show : all is null")
            return
        }
        Logger.i(TAG, "show: create float")
        // The old window is cleared before the new one is built, and the FloatBallWindow
        // constructor shows the new window at once.
        floatWindow?.clearViewsSafely()
        floatWindow = FloatBallWindow(meetingView, webFloatView, withAnim)
    }

    /**
     * 显示离线会议球
     */
    fun showMeetingView(meetingView: View?, falotView: IFloatDelegate?) {
        Logger.i(TAG, "showMeetingView : ")
        // The delegate is stored even if the window is then built, so later resumes can reuse it.
        // addMeetingView returns Unit, so the fallback runs only when there is no window.
        this.meetingView = falotView
        floatWindow?.addMeetingView(meetingView) ?: kotlin.run {
            Logger.i(TAG, "showMeetingView : null to create")
            showFloat(meetingView, webTaskBall.view)
        }
    }

    /**
     * 显示新的web任务view
     * @param webTaskView 要显示的新的web view
     */
    fun showWebTaskView(webTaskView: View, withAnim: Boolean = false) {
        Logger.i(TAG, "showWebTaskView : ")
        // An existing window decides in addWebTaskView whether the view is new; withAnim only
        // applies when a window is created here.
        floatWindow?.addWebTaskView(webTaskView) ?: kotlin.run {
            Logger.i(TAG, "showWebTaskView : null to create")
            showFloat(
                meetingView?.view, webTaskView,
                withAnim
            )
        }
    }

    /**
     * An empty WindowState stands in when no window exists.
     */
    override fun getLayoutState(): FloatWindowHelper.WindowState {
        return floatWindow?.getLayoutState()
            ?: FloatWindowHelper.WindowState()
    }

    fun dismissWebTask() {
        floatWindow?.dismissWebTask()
    }

    /**
     * 带平移动画消失悬浮球
     */
    fun dismissWithAnimation(dismissCallback: () -> Unit) {
        // With no window the callback runs at once; otherwise it runs after the slide-out
        // animation has dismissed the window.
        floatWindow?.translateDismiss(dismissCallback) ?: dismissCallback()
    }

    /**
     * Building this class shows the window immediately. The meeting view, when present, is child 0
     * of the container and the web view is the last child, which later index lookups rely on.
     */
    class FloatBallWindow(
        meetingView: View?,
        webFloatView: View?,
        withAnim: Boolean,
    ) : FloatWindowHelper.FloatWindowListener {
        private val windowManagerHelper = FloatWindowManager.FloatWindowBuilder(
            AppGlobals.getApplication(),
            R.layout.im_multi_float_ball
        ).build()

        private val container: MultiFloatBallContainer = windowManagerHelper.view
            .findViewById(R.id.im_multi_float_ball_container)

        private val divider: View = windowManagerHelper.view
            .findViewById(R.id.im_multi_float_ball_container_divider)

        private var hasMeeting = false
        private var hasWebTask = false

        /**
         * Assigned in init only after the views are added and measured, because getLayoutState
         * reads their measured sizes as the initial state.
         */
        private val floatHelper: FloatWindowHelper
        init {
            meetingView?.let {
                container.setFloatType(MultiFloatBallContainer.FloatType.CONTAINER)
                //add meeting before
                container.addView(meetingView, 0)
                hasMeeting = true
            }
            webFloatView?.let {
                if (hasMeeting) {
                    divider.visibility = View.VISIBLE
                } else {
                    container.setFloatType(MultiFloatBallContainer.FloatType.ONLY_TASK)
                }
                container.addView(webFloatView, createLayoutParams())
                hasWebTask = true
            }
            container.measure(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            floatHelper = FloatWindowHelper(
                windowManagerHelper,
                floatView = container,
                initState = getLayoutState(),
                listener = this
            )

            // The ball side comes from the helper's x: x of 0 or less gives LEFT, anything else
            // gives RIGHT.
            container.setLocation(
                if (floatHelper.getFloatX() <= 0) {
                    MultiFloatBallContainer.Location.LEFT
                } else MultiFloatBallContainer.Location.RIGHT
            )

            floatHelper.setOnFloatClick(this::onFloatClick).attach()
            windowManagerHelper.show()

            // The container starts shifted outward by its full width and slides to 0; for example
            // a width of 120 on the left side starts at -120.
            if (withAnim) {
                val translationX = container.getCurrentMeasuredWidth()
                container.translationX = (if (container.getLocation() == MultiFloatBallContainer.Location.LEFT) -translationX.toFloat() else translationX.toFloat())
                container.animate().translationX(0f).start()
            }
        }

        /**
         * With both balls, a touch whose y lies within the height of child 0 counts as the meeting
         * area; for example with a 150 px meeting ball, y=80 goes to the meeting branch and y=200
         * opens the task manager. A meeting tap dismisses everything only while the delegate
         * reports it is showing.
         */
        private fun onFloatClick(event: MotionEvent) {
            Logger.i(TAG, "onClick: y=${event.y},rawY=${event.rawY}")
            if (hasMeeting) {
                if (hasWebTask) {
                    if (container.childCount > 0) {
                        if (container.getChildAt(0).height > event.y) {
                            //点击了离线会议球区域
                            instance.meetingView?.let { meeting ->
                                if (meeting.isShowing == true) {
                                    instance.dismissFloat()
                                }
                            }
                        } else {
                            //点击了web任务区域
                            instance.showWebTaskIfForeground()
                        }
                    }
                } else {
                    instance.meetingView?.let { meeting ->
                        if (meeting.isShowing == true) {
                            instance.dismissFloat()
                        }
                    }
                }
            } else {
                instance.showWebTaskIfForeground()
            }
        }

        override fun getLayoutState(): FloatWindowHelper.WindowState {
            // titleHeight is the sum of the first two children's measured heights, and only when
            // both balls are present; otherwise it is 0.
            val titleHeight =
                if (hasMeeting && hasWebTask && container.childCount >= 2) container.getChildAt(0).measuredHeight + container.getChildAt(
                    1
                ).measuredHeight else 0
            return FloatWindowHelper.WindowState(
                webShown = hasWebTask,
                meetingShown = hasMeeting,
                titleHeight = titleHeight,
                currentWidth = container.getCurrentMeasuredWidth()
            )
        }

        fun clearViewsSafely() {
            // View and window removal must run on the main thread, so calls from other threads are
            // posted to the main handler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                MainHandler.getHandler().post(this::clearViews)
            } else {
                clearViews()
            }
        }

        /**
         * 清理webView,在view被离线会议球持有的webView更新后最后根据hasMeeting来删除。
         */
        fun removeWebViewLater() {
            // Posting to the container's queue delays the decision until pending view updates have
            // run.
            container.post(this::removeLastWebViewOnMain)
        }

        private fun removeLastWebViewOnMain() {
            // If the singleton has moved on to another window since the post, this stale window
            // does nothing.
            if (instance.floatWindow !== this) return
            // A meeting set after the post wins: the window is rebuilt with the new meeting view
            // and the current web view, and both delegates are kept.
            instance.meetingView?.let { meeting ->
                // A new meeting ball was set after the clear was posted, so the window is rebuilt
                // with it and the current web view.
                val webView = if (hasWebTask) container.getChildAt(container.childCount - 1) else null
                instance.dismissFloat(shouldDismissMeeting = false, shouldDismissWebBall = false)
                instance.showFloat(meeting.view, webView)
                return
            }
            // With no meeting left, a window without a web task disappears entirely, and a window
            // that still had a meeting view is rebuilt as web-only. A web-only window is left as
            // it is.
            instance.meetingView = null
            if (!hasWebTask) {
                instance.dismissFloat()
                return
            }
            if (hasMeeting) {
                val webView = container.getChildAt(container.childCount - 1)
                container.visibility = View.GONE
                // The web view is detached here because Android lets a view have only one parent,
                // and showFloat adds it to a new container.
                container.removeView(webView)
                instance.dismissFloat(shouldDismissMeeting = true, shouldDismissWebBall = false)
                instance.showFloat(null, webView)
            }
        }

        /**
         * Without a meeting ball the whole window goes, but the web delegate is kept. With a
         * meeting ball only the last child, the web view, is removed and the divider hidden.
         */
        fun dismissWebTask() {
            Logger.i(TAG, "dismissWebTask: ")
            if (!hasMeeting) {
                instance.dismissFloat(shouldDismissMeeting = true, shouldDismissWebBall = false)
                return
            }
            if (hasWebTask) {
                container.removeViewAt(container.childCount - 1)
                divider.visibility = View.GONE
                hasWebTask = false
            }
        }

        /**
         * Reports where the web content should appear. With both balls it uses the last y plus the
         * web view's offset inside the container; with only a meeting ball it uses a 50dp area
         * just below the container; with only the web ball it uses the container's own position.
         */
        fun getWebLocations(): LocationParams {
            return if (hasMeeting) {
                if (hasWebTask) {
                    val webView =
                        container.getChildAt(container.childCount - 1)
                    Logger.i(
                        TAG,
                        "getWebLocations : webView.y=${webView.y},lastX=${floatHelper.getLastX()},lastY=${floatHelper.getLastY()}"
                    )
                    // The y offset of the web view inside the container is added to the
                    // last y.
                    LocationParams(
                        floatHelper.getLastX(),
                        floatHelper.getLastY() + webView.y.toInt(),
                        container.getCurrentMeasuredWidth(),
                        container.measuredHeight
                    )
                } else {
                    LocationParams(
                        floatHelper.getLastX(),
                        floatHelper.getLastY() + container.measuredHeight,
                        container.getCurrentMeasuredWidth(),
                        DensityUtil.dpToPx(50f)
                    )
                }
            } else {
                LocationParams(
                    floatHelper.getLastX(),
                    floatHelper.getLastY(),
                    container.getCurrentMeasuredWidth(),
                    container.measuredHeight
                )
            }
        }

        fun isMeetingShown(): Boolean {
            return hasMeeting
        }

        fun isWebTaskShown(): Boolean {
            return hasWebTask
        }

        /**
         * The child views are removed first, then the window is dismissed and the touch helper
         * detached.
         */
        private fun clearViews() {
            container.removeAllViews()
            windowManagerHelper.dismiss()
            floatHelper.detach()
        }

        /**
         * The meeting view is inserted at index 0 so that it sits above any web view. The call is
         * ignored if a meeting view is already present, so a new view does not replace the old
         * one.
         */
        fun addMeetingView(meetingView: View?) {
            if (!hasMeeting) {
                Logger.i(TAG, "showMeetingView: addView")
                container.setFloatType(MultiFloatBallContainer.FloatType.CONTAINER)
                container.addView(meetingView, 0, createLayoutParams())
                divider.visibility = View.VISIBLE
                hasMeeting = true
            }
        }

        fun addWebTaskView(webTaskView: View) {
            Logger.i(TAG, "showWebTaskView: $hasWebTask")
            // The same view is a no-op. A different one tears down this window with the delegates
            // kept and asks the singleton to build a new window with it.
            if (hasWebTask) {
                if (container.getChildAt(container.childCount - 1) != webTaskView) {
                    Logger.i(TAG, "showWebTaskView : different web,destroy and create")
                    instance.dismissFloat(
                        shouldDismissMeeting = false, shouldDismissWebBall = false
                    )
                    hasWebTask = false
                    instance.showWebTaskView(webTaskView)
                }
            } else {
                if (!hasMeeting) {
                    container.setFloatType(MultiFloatBallContainer.FloatType.ONLY_TASK)
                }
                container.addView(webTaskView, createLayoutParams())
                divider.visibility = View.VISIBLE
                hasWebTask = true
                // The helper is refreshed after the content grows, so its layout state reflects
                // the added web view.
                floatHelper.refreshLayout()
            }
        }

        fun translateDismiss(dismissCallback: () -> Unit) {
            Logger.i(TAG, "translateDismiss: start anim")
            // A 60 ms fade that also slides the container outward by its width; when it ends, the
            // window is dismissed and then the callback runs.
            container.animate().setDuration(60).alpha(0f)
                .translationX(
                    if (container.getLocation() == MultiFloatBallContainer.Location.LEFT) {
                        -container.getCurrentMeasuredWidth().toFloat()
                    } else {
                        container.getCurrentMeasuredWidth().toFloat()
                    }
                )
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        instance.dismissFloat()
                        dismissCallback()
                    }
                }).start()
        }

    }

    /**
     * A rectangle given as left, top, width and height, built from the float helper's last
     * position and the container's measured size.
     */
    data class LocationParams(val left: Int, val top: Int, val width: Int, val height: Int)
}
