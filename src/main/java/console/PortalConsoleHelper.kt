/*
 * Keeps an in-memory log of portal activity, which the console screen observes through LiveData.
 * It also keeps two preference flags: whether the console is on and whether its password step was
 * passed. Each log method turns a string resource into text, adds a kind prefix ("E ", "JS ", "EV
 * ", "CMD " or none) and passes it to write. While the console is off, write drops the line;
 * otherwise it stamps the time, appends the line and trims the buffer. The buffer is shared
 * between threads under a lock, and observers only ever receive a copy.
 */
package console

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.prefs.AppPrefs
import app.util2.AppUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The portal's debug console: while it is enabled, the portal's requests, events and commands are
 * written to it as lines that the console screen lists.
 */
object PortalConsoleHelper {

    private const val KEY_ENABLED = "portal_console_enabled"
    private const val KEY_PW_DONE = "portal_console_pw_done"
    /**
     * Cap on kept lines: adding the 501st line drops the oldest, so the list holds at most 500.
     */
    private const val MAX_LINES = 500

    /**
     * Changed only inside synchronized(lines) in write; only copies of it reach observers.
     */
    private val lines = ArrayList<String>()
    private val linesData = MutableLiveData<List<String>>(emptyList())

    @JvmStatic
    fun getLines(): LiveData<List<String>> = linesData

    @JvmStatic
    fun isPortalEnabled(): Boolean = AppPrefs.getInstance().getBool(KEY_ENABLED, false)

    @JvmStatic
    fun setPortalEnabled(enabled: Boolean) {
        AppPrefs.getInstance().putBool(KEY_ENABLED, enabled)
    }

    /** The console password was accepted once; enabling no longer asks for it. */
    @JvmStatic
    fun isPortalPwDone(): Boolean = AppPrefs.getInstance().getBool(KEY_PW_DONE, false)

    @JvmStatic
    fun markPortalPwDone() {
        AppPrefs.getInstance().putBool(KEY_PW_DONE, true)
    }

    fun log(@StringRes text: Int) = write("", AppUtils.getString2(text))

    fun logError(@StringRes text: Int, detail: String?) = write("E ", AppUtils.getString2(text) + ": " + detail)

    fun logFormat(@StringRes format: Int, arg: String?) = write("", AppUtils.getFormattedString(format, arg))

    fun logJsRequest(action: String, params: JSONObject?) = write("JS ", "$action: ${params ?: "{}"}")

    fun logSetPortalListRequest(params: JSONObject?) = logJsRequest("setPortalList", params)

    fun logConsole(@StringRes text: Int, detail: String?) = write("", AppUtils.getString2(text) + ": " + detail)

    fun logEvent(@StringRes text: Int) = write("EV ", AppUtils.getString2(text))

    fun logEventDetail(@StringRes text: Int, detail: String?) = write("EV ", AppUtils.getString2(text) + ": " + detail)

    fun logCommand(@StringRes text: Int) = write("CMD ", AppUtils.getString2(text))

    fun logCommandDetail(@StringRes text: Int, detail: String?) = write("CMD ", AppUtils.getString2(text) + ": " + detail)

    private fun write(kind: String, text: String) {
        if (!isPortalEnabled()) return
        // Time with seconds, then the prefix and text, e.g. "14:03:27 EV " plus the event text; a
        // new formatter is made on every call.
        val line = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()) + " " + kind + text
        val copy = synchronized(lines) {
            lines.add(line)
            if (lines.size > MAX_LINES) lines.removeAt(0)
            // The copy is taken inside the lock, so no other thread can change the list while it
            // is copied.
            ArrayList(lines)
        }
        // postValue may be called from any thread and delivers on the main thread; if several
        // posts arrive before delivery, only the latest copy is seen.
        linesData.postValue(copy)
    }
}
