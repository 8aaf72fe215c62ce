/*
 * Declares an empty class in the mail package, with no members.
 */
package de.pelraro.android.mailapp.mail

class MailHeaderExternalSyntheticBackport0
