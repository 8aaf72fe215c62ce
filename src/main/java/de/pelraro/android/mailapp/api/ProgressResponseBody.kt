/*
 * Wraps a response body so that each read through source() reports the running byte total to a
 * callback, while type and length pass through unchanged.
 */
package de.pelraro.android.mailapp.api

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/** A response body that reports (bytes read, content length, done) while it is read. */
class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val progress: (bytesRead: Long, contentLength: Long, done: Boolean) -> Unit,
) : ResponseBody() {
    /**
     * Lazy, so one counting source, and with it one running total, serves every source() call.
     */
    private val source: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            private var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // The -1 that marks the end of the stream is not added: reads of 4096 and then -1
                // report 4096 twice, the second time with done true.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                progress(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()
    override fun contentLength(): Long = responseBody.contentLength()
    override fun source(): BufferedSource = source
}
