/*
 * Lazy loader for the mail list that asks the fragment for the next page of headers when visible
 * positions lie beyond the items already downloaded. Ad placeholders whose ids start with "inl_ad"
 * are ignored. Without missing ids or without network, it ends the load at once and refreshes the
 * adapter.
 */
package de.pelraro.android.mailapp.maillist

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.app.MailApp

/**
 * The layout manager must be a LinearLayoutManager; any other type makes the cast throw.
 */
class InitActionsLazyLoader(private val fragment: MailListFragment, adapter: MailListAdapter, layoutManager: RecyclerView.LayoutManager) : LazyLoader(adapter, layoutManager as LinearLayoutManager) {


    override fun loadMore(startPosition: Int, endPosition: Int) {
        val missingHeaderIds = ArrayList<String>()

        // endPosition is exclusive. With startPosition 20, endPosition 30 and currentItemCount 25,
        // the ids at 25 to 29 are collected.
        for (i in startPosition until endPosition) {
            val id = fragment.mailListAdapter.getItemIdAtIndex(i)
            if (!id.startsWith("inl_ad")) {

                // a missing Header is when the position is above what has been downloaded from server
                val isLastDownloadedItem = i >= fragment.mailListAdapter.currentItemCount
                if (isLastDownloadedItem) {
                    missingHeaderIds.add(id)
                }
            }
        }

        // The progress item stays visible until getNextMails' request completes and its handler
        // hides it.
        if (!missingHeaderIds.isEmpty() && MailApp.isNetworkAvailable(fragment.requireContext())) {
            // get next page of mail headers
            fragment.mailListAdapter.showProgressItem(true)
            fragment.getNextMails(missingHeaderIds)


        } else {

            // Without this reset, the loading flag would stay set and no further page would ever
            // be requested.
            fragment.lazyLoader.loading = false
            fragment.mailListAdapter.showProgressItem(false)
            fragment.mailListAdapter.notifyDataSetChanged()
        }
    }

}
