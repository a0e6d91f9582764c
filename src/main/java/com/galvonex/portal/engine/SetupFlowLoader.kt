/*
 * Subclasses WebLoader, adding nothing beyond its constructor arguments.
 */
package com.galvonex.portal.engine

import fd.WebLoader

class SetupFlowLoader(callback: WebLoader.WebLoaderListener, urlSuffix: String) :
    WebLoader(callback, urlSuffix)
