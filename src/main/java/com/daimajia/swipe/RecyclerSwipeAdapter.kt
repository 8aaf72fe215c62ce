package com.daimajia.swipe

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

/**
 * The swipe library's RecyclerView adapter for androidx's RecyclerView (the library's own
 * `adapters.RecyclerSwipeAdapter` is built on the old support RecyclerView): rows hold a [SwipeLayout]
 * with the id [getSwipeLayoutResourceId]; [mItemManger] keeps one row open at a time across rebinds.
 */
abstract class RecyclerSwipeAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /** Spelled as in the library. */
    @JvmField
    val mItemManger = RecyclerSwipeItemManger(this)

    /** The id of the row's SwipeLayout. */
    abstract fun getSwipeLayoutResourceId(position: Int): Int

    /** Closes every row and rebinds all rows. */
    fun notifyDatasetChanged() {
        mItemManger.closeAllItems()
        notifyDataSetChanged()
    }

    fun closeAllItems() = mItemManger.closeAllItems()
}

/** Remembers the open row of a [RecyclerSwipeAdapter] (single mode: opening a row closes the others). */
class RecyclerSwipeItemManger(private val adapter: RecyclerSwipeAdapter<*>) {
    private var openPosition = RecyclerView.NO_POSITION
    private val shownLayouts = LinkedHashSet<SwipeLayout>()
    private val positions = WeakHashMap<SwipeLayout, Int>()

    /** Called from onBindViewHolder: ties the row's SwipeLayout to [position] and restores its state. */
    fun bind(view: View, position: Int) {
        val layout = view.findViewById<SwipeLayout>(adapter.getSwipeLayoutResourceId(position)) ?: return
        if (!positions.containsKey(layout)) {
            layout.addSwipeListener(object : SimpleSwipeListener() {
                override fun onOpen(layout: SwipeLayout) {
                    openPosition = positions[layout] ?: RecyclerView.NO_POSITION
                    shownLayouts.filter { it !== layout }.forEach { it.close() }
                }

                override fun onClose(layout: SwipeLayout) {
                    if (openPosition == positions[layout]) openPosition = RecyclerView.NO_POSITION
                }
            })
        }
        positions[layout] = position
        shownLayouts.add(layout)
        if (position == openPosition) layout.open(false, false) else layout.close(false, false)
    }

    fun closeAllItems() {
        openPosition = RecyclerView.NO_POSITION
        shownLayouts.forEach { it.close() }
    }

    fun removeShownLayouts(layout: SwipeLayout) {
        shownLayouts.remove(layout)
    }

    fun isOpen(position: Int): Boolean = position == openPosition
}
