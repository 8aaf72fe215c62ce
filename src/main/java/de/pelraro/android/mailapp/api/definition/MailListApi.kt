package de.pelraro.android.mailapp.api.definition

/** The provider's MailList calls (stubs/API.md); the methods join with the screens that use them. */
interface MailListApi
