/*
 * Configures a file download for Flutter callers: it decides which extra request headers are sent,
 * and it tracks the expected file length. The length comes from the constructor. Only when that
 * value is not positive does it come from the response's Content-Length header. getFileLength
 * returns whichever value was kept.
 */
package com.galvonex.flutter.request

import android.text.TextUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.request.AbsDownloadFileRequest
import com.galvonex.request.NormalDownloadRequest
import java.net.URL
import services.ServiceManager

class FltCommDownloadRequest(
    url: String?,
    private val isYzjFile: Boolean,
    filePath: String?,
    var fileSize: Long,
    callback: AbsDownloadFileRequest.Callback?
) : NormalDownloadRequest(url, callback, filePath) {

    /**
     * This starts from the caller's size, and parseHeader overwrites it only while it is zero or
     * negative, so a known size wins over the header.
     */
    private var fileLength = fileSize

    /**
     * Returns null for an empty string or an unparsable URL, otherwise just the host without the
     * port.
     */
    private fun getURLHost(url: String): String? {
        if (TextUtils.isEmpty(url)) return null
        return try {
            val uri = URL(url)
            uri.host
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 下载带token的http 附件
     */
    override fun needOpenTokenInHeader(): Boolean {
        val runtimeService = ServiceManager.getInstance().getService("runtime") as IRuntimeService?
        var isSafeHost = false
        runtimeService?.let {
            val host = it.host()
            val hostFromUrl = getURLHost(url)
            isSafeHost = !TextUtils.isEmpty(host) && TextUtils.equals(host, hostFromUrl)
        }
        if (isYzjFile || isSafeHost) {
            return true
        }
        return false
    }

    override fun needUseAgentInHeader(): Boolean {
        return true
    }

    override fun parseHeader(headers: MutableMap<String, String>?) {
        if (fileLength <= 0) {
            // The exact-case key is tried before the lowercase one, and a missing or non-numeric
            // value leaves the length at 0.
            val contentLength = headers?.get("Content-Length")
                ?: headers?.get("content-length") ?: "0"
            fileLength = try {
                contentLength.toLong()
            } catch (e: Exception) {
                0L
            }
        }
    }

    override fun getFileLength(): Long {
        return fileLength
    }

    override fun needAcceptLanguageInHeader(): Boolean {
        return isYzjFile
    }
}
