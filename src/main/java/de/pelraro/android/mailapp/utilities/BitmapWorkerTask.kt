package de.pelraro.android.mailapp.utilities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decodes the image file at [path] off the main thread, scaled down to at most [maxSize] pixels a
 * side, and hands it to [onBitmap] on the caller's (main) thread; [progress] shows meanwhile.
 */
class BitmapWorkerTask(
    private val path: String,
    private val progress: ProgressBar?,
    private val maxSize: Int = 1024,
    private val onBitmap: (Bitmap) -> Unit,
) {
    constructor(path: String, progress: ProgressBar?, onBitmap: (Bitmap) -> Unit) : this(path, progress, 1024, onBitmap)

    suspend fun execute() {
        progress?.visibility = View.VISIBLE
        val bitmap = withContext(Dispatchers.IO) { decode() }
        progress?.visibility = View.GONE
        bitmap?.let(onBitmap)
    }

    private fun decode(): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while ((bounds.outWidth + sample - 1) / sample > maxSize || (bounds.outHeight + sample - 1) / sample > maxSize) {
            sample *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
