/*
 * Calling this function makes the fragment's mail list adapter rebind all of its rows through
 * notifyDataSetChanged.
 */
package de.pelraro.android.mailapp.maillist

import de.pelraro.android.mailapp.mails.list.MailListFragment

private class ActionItemNotifyAdapter internal constructor(private val fragment: MailListFragment) : () -> Unit {
	override fun invoke() {
		fragment.mMailListAdapter.notifyDataSetChanged()
	}
}
