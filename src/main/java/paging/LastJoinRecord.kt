package paging

/**
 * Where a page of meeting people ends: the last person's user id and join time. The empty
 * record asks for the first page.
 */
data class LastJoinRecord(val userId: String? = null, val joinTime: Long = 0)
