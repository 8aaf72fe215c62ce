/*
 * Callback that receives the mail object a user selected.
 */
package de.pelraro.android.mailapp.interfaces;

import de.pelraro.android.mailapp.mail.MailObject;

public interface MailClickListener {
	public void onMailSelected(MailObject mail);
}
