package util

/**
 * Portal ids as the server writes them, compared without surrounding blanks and case.
 */
object PortalIds {
    @JvmStatic
    fun normalize(id: String): String = id.trim().lowercase()
}
