/*
 * Provides noOpHandler, a single shared InvocationHandler for java.lang.reflect.Proxy instances
 * whose calls should have no effect.
 */
package leak.fragment

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

val noOpHandler: InvocationHandler = NoOpInvocationHandler

// Handler that ignores every call and returns Unit
private object NoOpInvocationHandler : InvocationHandler {
    private fun ignore(obj: Any?, method: Method?, args: Array<out Any?>?) {}

    override fun invoke(obj: Any, method: Method, args: Array<out Any>?) {
        ignore(obj, method, args)
    }
}
