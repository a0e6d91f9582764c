package com.galvonex.portal.engine

/**
 * The reply of getPortalOrderInfoByEid: the company's portal type ("new" or "old").
 */
class PortalOrderResponse {
    var data: Data? = null

    class Data {
        var portal: String? = null
    }
}
