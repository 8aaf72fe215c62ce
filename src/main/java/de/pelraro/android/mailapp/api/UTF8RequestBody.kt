package de.pelraro.android.mailapp.api

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** A request body of UTF-8 text; ApiRequest posts an empty one when a request has no parameters and no files. */
class UTF8RequestBody private constructor(private val bytes: ByteArray) : RequestBody() {
    override fun contentType(): MediaType = "text/plain; charset=utf-8".toMediaType()

    override fun contentLength(): Long = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(bytes)
    }

    class Builder {
        fun build() = UTF8RequestBody(ByteArray(0))
    }
}
