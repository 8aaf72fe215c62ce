/*
 * Invoking this function calls notifyDataSetChanged on the fragment's mail list adapter, so every
 * visible row is rebound.
 */
package de.pelraro.android.mailapp.maillist

import de.pelraro.android.mailapp.mails.list.MailListFragment

private class SwipeMoreNotifyAdapter internal constructor(private val fragment: MailListFragment) :
	() -> Unit {
	override fun invoke() {
		fragment.mMailListAdapter.notifyDataSetChanged()
	}
}
