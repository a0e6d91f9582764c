package com.galvonex.im.dev

import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.SendShareLocalFileRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import result.ApiResult
import java.io.File

/**
 * Uploads a file to the file service under a business key, off the main thread.
 */
object FileUploader {

    /**
     * A stored file: its id, name and length.
     */
    data class Uploaded(val fileId: String?, val fileName: String?, val length: Long)

    suspend fun upload(file: File, bizKey: String): ApiResult<List<Uploaded>> = withContext(Dispatchers.IO) {
        val request = SendShareLocalFileRequest(null, null)
        request.setFilePaths(listOf(file.absolutePath))
        request.setBizType(bizKey)
        val response = NetManager.getInstance().performRequest(request)
        if (response.isSuccess && response.result != null) {
            ApiResult.Success(response.result.map { Uploaded(it.fileId, it.fileName, it.fileLength) })
        } else {
            ApiResult.Failure(response.error)
        }
    }
}
