/*
 * Holds an optional progress callback and forwards each report to it; while none is set, reports
 * are ignored.
 */
package de.pelraro.android.mailapp.api

class ProgressListener {
    var mProgressListener:((bytesRead:Long, contentLength:Long,done:Boolean)->Unit)? = null

    fun setProgressListener(progressListener:((bytesRead:Long, contentLength:Long,done:Boolean)->Unit)?) {
        this.mProgressListener = progressListener
    }

    /**
     * Lets the holder be called like a function: listener(read, total, done).
     */
    operator fun invoke(bytesRead:Long, contentLength:Long,done:Boolean) {
        if (mProgressListener != null) {
            mProgressListener?.invoke(bytesRead, contentLength, done)
        }
    }
}
