/*
 * Stores loader results on the setup helper and forwards them to the web view's loader listener
 * when one exists.
 */
package com.galvonex.portal.engine

import fd.WebLoader
import hd.PortalPageData
import logging.Logger

class SetupFlowCallback(private val helper: PortalAppSetupHelper) : WebLoader.WebLoaderListener {

    override fun onStartLoadUrl(url: String?) {
        Logger.info(helper.logTag, "onStartLoadUrl : ")
        helper.pendingUrl = url
        // urlLoaded is set only when forwarding happens; otherwise checkAndLoad dispatches the
        // stored URL later.
        helper.webView?.webControl?.loaderListener?.let {
            it.onStartLoadUrl(url)
            helper.urlLoaded = true
        }
    }

    override fun onDataAvailable(data: PortalPageData?) {
        Logger.info(helper.logTag, "onDataAvailable : data=${data}")
        helper.pendingData = data
        helper.webView?.webControl?.loaderListener?.onDataAvailable(data)
    }
}
