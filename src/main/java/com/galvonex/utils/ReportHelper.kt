/*
 * Flushes the ReportManager singleton only when StringUtils.isEmpty reports networkId as not
 * empty.
 */
package com.galvonex.utils

import report.ReportManager
import app.util2.StringUtils

object ReportHelper {

    @JvmStatic
    fun flushReport(networkId: String?) {
        if (!StringUtils.isEmpty(networkId)) {
            ReportManager.getInstance().flush()
        }
    }
}
