package de.pelraro.android.mailapp.mails.list

import android.view.View
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout

/**
 * What a list adapter with swipe rows offers the swipe manager: the id of each row's SwipeLayout,
 * and a refresh of all rows.
 */
interface SwipeAdapterInterface {
    fun getSwipeLayoutResourceId(position: Int): Int
    fun notifyDatasetChanged()
}

/**
 * Keeps at most one swipe row of an androidx RecyclerView open (the library's own manager is
 * written for the old support RecyclerView): opening a row closes the others, and a recycled row
 * shows the open state of the position it now holds.
 */
class SwipeItemManger(private val adapter: SwipeAdapterInterface) {
    private var openPosition = INVALID_POSITION
    private val shownLayouts = LinkedHashSet<SwipeLayout>()

    /** Called on every bind: remembers the row's position and restores its open state. */
    fun bind(view: View, position: Int) {
        val swipeLayout = view.findViewById<SwipeLayout>(adapter.getSwipeLayoutResourceId(position)) ?: return
        val state = swipeLayout.getTag(TAG_STATE) as? RowState ?: RowState().also { row ->
            swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
                override fun onStartOpen(layout: SwipeLayout) {
                    closeAllExcept(layout)
                }

                override fun onOpen(layout: SwipeLayout) {
                    openPosition = row.position
                }

                override fun onClose(layout: SwipeLayout) {
                    if (openPosition == row.position) openPosition = INVALID_POSITION
                }
            })
            swipeLayout.setTag(TAG_STATE, row)
        }
        state.position = position
        shownLayouts.add(swipeLayout)
        if (position == openPosition) swipeLayout.open(false, false) else swipeLayout.close(false, false)
    }

    fun closeAllItems() {
        openPosition = INVALID_POSITION
        shownLayouts.forEach { it.close() }
    }

    fun closeAllExcept(layout: SwipeLayout) {
        shownLayouts.filter { it != layout }.forEach { it.close() }
    }

    fun removeShownLayouts(layout: SwipeLayout) {
        shownLayouts.remove(layout)
    }

    private class RowState {
        var position = INVALID_POSITION
    }

    companion object {
        const val INVALID_POSITION = -1
        private val TAG_STATE = de.pelraro.android.mailapp.R.id.swipe
    }
}
