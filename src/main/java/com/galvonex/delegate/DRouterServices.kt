/*
 * At app startup, through the androidx.startup Initializer, walks a fixed table of interface and
 * implementation class names. For each pair, one instance of the implementation is registered with
 * DRouter under its interface's key. DelegateHelper finds these through DRouter's getAllService,
 * so both INormalSchemeDelegate implementations listed here can be asked about a scheme in turn.
 */
package com.galvonex.delegate

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.didi.drouter.api.DRouter
import com.didi.drouter.store.ServiceKey

/**
 * The table of the modules' DRouter services (the classes marked @Service), registered when the
 * app starts, as the DRouter build plugin's generated table would be.
 */
class DRouterServices : Initializer<Unit> {

    override fun create(context: Context) {
        // Each entry is handled on its own. A class that cannot be loaded or built is logged and
        // skipped, and the rest still register.
        for ((function, impl) in TABLE) {
            try {
                @Suppress("UNCHECKED_CAST")
                val key = ServiceKey.build(Class.forName(function) as Class<Any>)
                // The implementation needs an accessible no-argument constructor; exactly one
                // instance is made here and registered.
                DRouter.register(key, Class.forName(impl).getDeclaredConstructor().newInstance())
            } catch (e: ReflectiveOperationException) {
                Log.w("DRouterServices", "cannot register $impl: $e")
            }
        }
    }

    /**
     * No other initializer has to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        /** function (the service interface) to its implementation. */
        private val TABLE = listOf(
            "com.galvonex.delegate.INormalSchemeDelegate" to "com.zennoria.meeting.call.delegate.CallMeetingNormalSchemeDelegate",
            "com.galvonex.delegate.INormalSchemeDelegate" to "com.zennoria.meeting.call.delegate.MeetingNormalSchemeDelegate",
            "com.galvonex.delegate.ILocalSchemeDelegate" to "com.zennoria.meeting.call.delegate.AudioLocalSchemeDelegate",
            "com.galvonex.meeting.common.init.IMeetingBannerTipDelegate" to "com.zennoria.meeting.call.delegate.CallBannerTipDelegate",
            "com.galvonex.delegate.IExtCmdDelegate" to "com.galvonex.portal.delegate.PortalExtCmdDelegate",
            "service.UserLogoutService" to "com.galvonex.web.task.WebTaskLogoutHandler",
            "service.HomeCreatedService" to "com.galvonex.web.task.WebTaskHomeCreatedHandler",
            "com.galvonex.service.IFlutterBridgeService" to "com.galvonex.service.provider.flutter.FlutterBridgeService",
        )
    }
}
