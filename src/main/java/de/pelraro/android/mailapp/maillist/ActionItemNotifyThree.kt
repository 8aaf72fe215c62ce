/*
 * Exposes a notifyDataSetChanged call on the fragment's mail list adapter as a plain callable
 * action.
 */
package de.pelraro.android.mailapp.maillist

import de.pelraro.android.mailapp.mails.list.MailListFragment

class ActionItemNotifyThree(private val fragment: MailListFragment) : () -> Unit {
    override fun invoke() {
        fragment.mMailListAdapter.notifyDataSetChanged()
    }
}
