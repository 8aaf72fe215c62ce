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
                    MyLog.logEvent("network_event", bundle)
                }
                isPostRequest -> {
                    val url = message.split(" ")[2]
                    bundle = Bundle().apply {
                        putString("type", "send")
                        putString("CurrentScreen", MyLog.getCurrentScreen())
                        putString("url", url)
                    }
                }
                isPostResponse -> {
                    // Assumes a space-separated status line with the code at index 1 and the URL
                    // at index 2.
                    val url = message.split(" ")[2]
                    val code = message.split(" ")[1]
                    bundle = Bundle().apply {
                        putString("type", "receive")
                        putString("CurrentScreen", MyLog.getCurrentScreen())
                        putString("url", url)
                        putString("statusCode", code)
                    }
                }
            }
        }).apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

}
