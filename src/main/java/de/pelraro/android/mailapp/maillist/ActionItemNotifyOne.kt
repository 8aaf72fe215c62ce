package de.pelraro.android.mailapp.maillist

class ActionItemNotifyOne(private val fragment: MailListFragment): () -> Unit {
    /**
     * Redraws every row because no single item position is passed in.
     */
    override fun invoke() {
        fragment.mailListAdapter.notifyDataSetChanged()
    }
}
