package de.pelraro.android.mailapp.api

import android.os.Bundle

import de.pelraro.android.mailapp.utilities.MyLog

import okhttp3.logging.HttpLoggingInterceptor

class MyNetworkLogger {
    /**
     * Assigned by the first request or response line; an END line arriving before that throws,
     * since the property is still uninitialized.
     */
    lateinit var bundle: Bundle

    // Per-thread copy of the bundle, so each call's END line logs the details of its own call
    private val threadBundle = ThreadLocal<Bundle>()

    // Collects request and response details and logs them as an event when a request or response ends
    val interceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            val isPostRequest = message.contains("--> POST")
                    || message.contains("--> PUT")
                    || message.contains("--> DELETE")
                    || message.contains("--> PATCH")
                    || message.contains("--> GET")
            val isPostResponse = "<-- \\d+".toRegex().containsMatchIn(message)
            val isStart = message.contains("--> END")
            val isReceive = message.contains("<-- END")

            // Each END line logs whatever bundle the latest request or response line built. Lines
            // matching no branch, such as headers and bodies, change nothing.
            when {
                isStart || isReceive -> {
                    MyLog.logEvent("network_event", threadBundle.get() ?: bundle)
                }
                isPostRequest -> {
                    val url = message.split(" ")[2]
                    bundle = Bundle().apply {
                        putString("type", "send")
                        putString("CurrentScreen", MyLog.getCurrentScreen())
                        putString("url", url)
                    }
                    threadBundle.set(bundle)
                }
                isPostResponse -> {
                    // Assumes a space-separated status line with the code at index 1; the URL is
                    // the token carrying a scheme, after any reason phrase.
                    val url = message.split(" ").firstOrNull { it.contains("://") } ?: message.split(" ")[2]
                    val code = message.split(" ")[1]
                    bundle = Bundle().apply {
                        putString("type", "receive")
                        putString("CurrentScreen", MyLog.getCurrentScreen())
                        putString("url", url)
                        putString("statusCode", code)
                    }
                    threadBundle.set(bundle)
                }
            }
        }).apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

}
