package de.pelraro.android.mailapp.maillist

/**
 * Redraws every row of the mail list; no item positions are given.
 */
private class ActionItemNotifyAdapter internal constructor(private val fragment: MailListFragment) : () -> Unit {
	override fun invoke() {
		fragment.mailListAdapter.notifyDataSetChanged()
	}
}
