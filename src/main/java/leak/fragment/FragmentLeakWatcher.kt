/*
 * Registers one shared FragmentLifecycleCallbacks on the framework (android.app) fragment manager
 * of every activity it is invoked with. The callbacks hand each destroyed fragment, and each
 * fragment view being torn down, to the ReachabilityWatcher along with a description. As an
 * (Activity) -> Unit, it can be passed wherever an activity callback function is expected.
 */
package leak.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager

import watcher.ReachabilityWatcher

@SuppressLint("NewApi")
class FragmentLeakWatcher(
    private val reachabilityWatcher: ReachabilityWatcher
) : (Activity) -> Unit {

    private val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
            reachabilityWatcher.watch(
                fragment, "${fragment.javaClass.name} received Fragment#onDestroy() callback"
            )
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
            // Fragments that never created a view are skipped.
            fragment.view?.let { view ->
                reachabilityWatcher.watch(
                    view, "${fragment.javaClass.name} received Fragment#onDestroyView() callback (references to its views should be cleared to prevent leaks)"
                )
            }
        }
    }

    fun watchActivity(activity: Activity) {
        // The true flag extends the callbacks to child fragment managers nested under this
        // activity's fragments.
        activity.fragmentManager.registerFragmentLifecycleCallbacks(callbacks, true)
    }

    override fun invoke(activity: Activity) = watchActivity(activity)
}
