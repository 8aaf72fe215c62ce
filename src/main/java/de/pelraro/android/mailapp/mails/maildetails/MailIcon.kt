package de.pelraro.android.mailapp.mails.maildetails

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.viewmodel.ContactsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The sender's icon of a mail: a round badge in the header's initialsColor with its initials (the
 * first letter of the name or address when the header has none). [height] and [textSize] are in dp.
 */
suspend fun ContactsViewModel.getMailIcon(account: Account, header: MailHeader, height: Float, textSize: Float): Bitmap =
    withContext(Dispatchers.Default) {
        val density = MailApp.getInstance().resources.displayMetrics.density
        val size = (height * density).toInt().coerceAtLeast(1)
        val initials = header.initials.ifBlank { header.fromName.ifBlank { header.fromEmail }.take(1) }.uppercase()
        val color = try {
            Color.parseColor(header.initialsColor)
        } catch (e: Exception) {
            Color.GRAY
        }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color })
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            this.textSize = textSize * density
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(initials, size / 2f, size / 2f - (text.descent() + text.ascent()) / 2, text)
        bitmap
    }
