package de.pelraro.android.mailapp.api

/** Which files a file picker offers. */
enum class ChooseFileType {
    IMAGE_ONLY, PDF_OR_IMAGE, ALL_FILES, VIDEO_ONLY
}
