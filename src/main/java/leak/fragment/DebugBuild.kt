/*
 * Reports whether the manifest marks the application debuggable.
 */
package leak.fragment

import android.app.Application
import android.content.pm.ApplicationInfo

fun Application.isDebuggableBuild(): Boolean {
    return applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
