package result

import com.galvonex.networksdk.exception.NetworkException

/**
 * The outcome of a Retrofit service call: the reply's data, or the error that ended the call.
 */
sealed class ApiResult<out T> {

    data class Success<out T>(val data: T) : ApiResult<T>() {
        fun get(): T = data
    }

    data class Failure<out T>(val error: NetworkException) : ApiResult<T>() {
        val exception: NetworkException get() = error
        val throwable: Throwable get() = error
    }
}

/**
 * The data of a success, null for a failure.
 */
fun <T> unwrap(result: ApiResult<T>): T? = (result as? ApiResult.Success)?.data
