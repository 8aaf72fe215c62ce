/*
 * Opens forwarding for a mail through onForwardClicked. It uses the constructor's mail whenever
 * the passed mail is null and passes the body unchanged.
 */
package de.pelraro.android.mailapp.maillist

import de.pelraro.android.mailapp.mail.MailObject

private class SwipeMoreForwardAction internal constructor(
	private val fragment: MailListFragment,
	private val mail: MailObject
) : (MailObject?, String) -> Unit {
	override fun invoke(mailObject: MailObject?, bodyParam: String) {
		fragment.onForwardClicked(mailObject ?: mail, bodyParam)
	}
}
