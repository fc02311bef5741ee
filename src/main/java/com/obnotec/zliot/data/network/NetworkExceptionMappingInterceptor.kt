/*
 * Turns connection-level IOExceptions raised below it in the OkHttp chain into new IOExceptions
 * that carry a localized message the UI can show, keeping the original as the cause. Cancellations
 * and non-network IOExceptions are rethrown unchanged. The message is picked by checking
 * connectivity first and only then whether the failure was a timeout.
 */
package com.obnotec.zliot.data.network

import android.content.Context
import com.obnotec.zliot.R
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.utils.NetworkUtils
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 网络异常拦截器。
 *
 * okhttp 链路层异常时给出友好提示，便于 UI 直接展示；其他异常原样抛出，不在这里重包 message。
 */
class NetworkExceptionMappingInterceptor : Interceptor {

    /**
     * Only IOException is caught, so runtime exceptions pass through untouched. RetrofitClient
     * adds this interceptor first, so it also sees failures from every interceptor added after it.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: IOException) {
            // A canceled call is rethrown as is so it never shows up as a network error. It is
            // detected either by the Call's own flag or by a "Canceled" message anywhere in the
            // cause chain.
            if (chain.call().isCanceled() || isCanceledIoException(e)) {
                throw e
            }

            if (isNetworkLayerException(e)) {
                // Callers can still inspect the original exception type through the cause.
                val friendlyMessage = resolveNetworkErrorMessage(MyApp.instance, e)
                throw IOException(friendlyMessage, e)
            }

            throw e
        }
    }

    /**
     * Walks e and then each cause. A null message never matches, so only an explicit "Canceled",
     * in any letter case, returns true.
     */
    private fun isCanceledIoException(e: IOException): Boolean {
        var cur: Throwable? = e
        while (cur != null) {
            if (cur.message.equals("Canceled", ignoreCase = true)) {
                return true
            }
            cur = cur.cause
        }
        return false
    }

    private fun resolveNetworkErrorMessage(context: Context, e: IOException): String {
        // Connectivity wins over the exception type. A SocketTimeoutException while the device
        // reports type "none" still gives the disconnected text.
        if (NetworkUtils.getNetworkType(context) == "none") {
            return context.getString(R.string.network_disconnected_toast)
        }

        return if (isTimeoutException(e)) {
            context.getString(R.string.network_timeout_toast)
        } else {
            context.getString(R.string.network_error_toast)
        }
    }

    /**
     * For example, InterruptedIOException("timeout") returns true. IOException("reset") caused by
     * a SocketTimeoutException also returns true. InterruptedIOException("interrupted") with no
     * such cause returns false.
     */
    private fun isTimeoutException(e: IOException): Boolean {
        if (e is SocketTimeoutException) return true

        if (e is InterruptedIOException) {
            val msg = e.message.orEmpty()
            if (msg.contains("timeout", ignoreCase = true) || msg.contains("timed out", ignoreCase = true)) {
                return true
            }
        }

        var cur: Throwable? = e.cause
        while (cur != null) {
            if (cur is SocketTimeoutException) return true
            cur = cur.cause
        }

        return false
    }

    /**
     * Only e's own type is tested, not its causes. An IOException that merely wraps a
     * SocketException is rethrown unchanged.
     */
    private fun isNetworkLayerException(e: IOException): Boolean {
        return e is UnknownHostException ||
            e is SocketTimeoutException ||
            e is ConnectException ||
            e is NoRouteToHostException ||
            e is PortUnreachableException ||
            e is SSLException ||
            e is SocketException ||
            e is InterruptedIOException
    }
}
