package de.pelraro.android.mailapp.addressbook

import android.graphics.Bitmap

/** Shows the given bitmap in the preview of the contact form. */
internal suspend fun NewContactFragment.setPhotoPreview(bitmap: Bitmap) {
    (this.binding ?: throw UninitializedPropertyAccessException("binding")).preview
        .setImageBitmap(bitmap)
}
