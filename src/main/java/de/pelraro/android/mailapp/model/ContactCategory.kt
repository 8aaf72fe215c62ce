package de.pelraro.android.mailapp.model

/** Which address book a list shows: the account's contacts, the device's, or both. */
enum class ContactCategory {
    APP, ANDROID, BOTH
}
