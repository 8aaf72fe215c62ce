/*
 * Adds User-Agent and Content-Type headers to every OkHttp request before passing it on. A socket
 * timeout is turned into a made-up 408 response instead of an exception, so callers see it as an
 * unsuccessful HTTP response.
 */
package de.pelraro.android.mailapp.api

import de.pelraro.android.mailapp.utilities.MyLog

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Use the right headers for each request
 */
class UserAgentProvider : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // Used only for the debug log line; for example, /v2/contacts becomes contacts.
        val path = request.url.encodedPath.replace("/v2/", "")
        var userAgent: String? = null
        userAgent = System.getProperty("http.agent")
        MyLog.d("intercept: $path")

        // header replaces any existing value; if http.agent is unset, User-Agent is sent empty.
        return request.newBuilder()
            .header("User-Agent", userAgent?:"")
            .header("Content-Type", "text/json; Charset=UTF-8")
            .build().run {
                try {
                    // Other IOExceptions are not caught and still reach the caller.
                    chain.proceed(this)
                } catch (e: SocketTimeoutException) {
                    MyLog.e("SocketTimeoutException: ${e.message}")
                    Response.Builder()
                        .request(this)
                        .protocol(Protocol.HTTP_1_1)
                        .body("Request Timeout".toResponseBody())
                        .code(408)
                        .message("Request Timeout")
                        .build()
                }

            }
    }
}
