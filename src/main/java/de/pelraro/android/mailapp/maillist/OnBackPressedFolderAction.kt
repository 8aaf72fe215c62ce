/*
 * Replaces the fragment in fragment_container with a new MailFolderFragment tagged TAG. Because
 * nothing is added to the back stack, going back from the folder list does not return to this
 * fragment.
 */
package de.pelraro.android.mailapp.maillist

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.mailfolder.MailFolderFragment

private class OnBackPressedFolderAction internal constructor(private val fm: FragmentManager) : (OnBackPressedCallback) -> Unit {
	override fun invoke(callback: OnBackPressedCallback) {
		val fragment: MailFolderFragment = MailFolderFragment.newInstance()
		fm.beginTransaction()
			.replace(
				R.id.fragment_container,
				fragment,
				MailFolderFragment.TAG
			)
			.commit()
	}
}
