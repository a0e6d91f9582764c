package com.galvonex.domain

/**
 * The work bench's mood card ("head case"): how it shows (mobileType, 0 the text card), its own
 * background image if any, and its text with the days and daily hours it shows in.
 */
data class HeadCaseBean(
    var mobileType: Int = 0,
    val targetBgImg: String? = null,
    val content: Content? = null,
    val isCrossDay: Boolean = false,
) {
    /**
     * Dates are yyyyMMdd and times HHmm.
     */
    data class Content(
        val content: String? = null,
        val startDate: String? = null,
        val endDate: String? = null,
        val startTime: String? = null,
        val endTime: String? = null,
    )
}
