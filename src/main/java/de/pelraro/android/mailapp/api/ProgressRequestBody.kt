package de.pelraro.android.mailapp.api

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a request body and reports how much of it has been written: to a [ProgressListener] as
 * (bytes written, content length, done), or to a [Listener] as a percentage.
 */
class ProgressRequestBody private constructor(
    private val body: RequestBody,
    private val progress: (bytesWritten: Long, contentLength: Long, done: Boolean) -> Unit,
) : RequestBody() {

    constructor(body: RequestBody, listener: ProgressListener) :
        this(body, { written, length, done -> listener(written, length, done) })

    constructor(body: RequestBody, listener: Listener) :
        this(body, { written, length, _ -> if (length > 0) listener.onProgress((written * 100 / length).toInt()) })

    interface Listener {
        fun onProgress(progress: Int)
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val length = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                progress(written, length, written == length)
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}
