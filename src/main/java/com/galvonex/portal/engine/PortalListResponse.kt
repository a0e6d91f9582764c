package com.galvonex.portal.engine

/**
 * The reply of listPortal: the portals the user may open, as a tree, and the default one.
 */
class PortalListResponse {
    var data: Data? = null

    class Data {
        var portalList: List<PortalInfo>? = null
        var defaultPortalId: String? = null

        /**
         * A portal: the work bench ("self-portal") or an office portal ("office-portal").
         */
        class PortalInfo {
            var id: String? = null
            var type: String? = null
            var hasPermission: Boolean = false
            var children: List<PortalInfo>? = null

            fun isOfficeType(): Boolean = type == "office-portal"
        }
    }
}
