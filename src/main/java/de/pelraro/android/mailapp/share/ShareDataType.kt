/*
 * Names each share target and item kind the share screen can dispatch.
 */
package de.pelraro.android.mailapp.share

enum class ShareDataType {
    SEND_MAIL, FILE_MAIL, TEXT_MAIL, TEXT_SMS, FILE_FAX, TEXT_FAX, FILE_POSTCARD, TEXT_POSTCARD, FILE_ONLINE_STORAGE
}
