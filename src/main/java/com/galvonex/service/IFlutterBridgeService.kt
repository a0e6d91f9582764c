package com.galvonex.service

import com.melvenix.android.domain.KdFileInfo

/**
 * What the Flutter pages ask of the app: its build and runtime config, login state, files,
 * built-in images, downloaded files and where a download is kept.
 */
interface IFlutterBridgeService {
    fun buildConfig(key: String): Any?

    fun runtimeConfig(key: String): Any?

    fun hasAccountAuthed(): Boolean

    fun getVersionName(): String

    fun file(name: String): ByteArray?

    fun image(name: String): ByteArray?

    fun fetchFiles(fileName: String): List<Map<String, String>>

    fun getHeaderAppKeyValue(): String

    fun getDownloadFileSavePath(fileInfo: KdFileInfo): String?
}
