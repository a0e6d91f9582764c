package attendeepage

/**
 * A list of meeting people as a screen shows it, and whether more can be loaded.
 */
class MeetingEvent(val items: List<Any>, val hasMore: Boolean = false) {
    fun getDataList(): List<Any> = items
}
