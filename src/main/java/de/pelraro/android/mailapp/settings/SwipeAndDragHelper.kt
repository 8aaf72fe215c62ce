/*
 * ItemTouchHelper callback for the account list. Drag and swipe are allowed only while the enabled
 * lambda returns true, and it is asked again for every gesture. During a drag each step is passed
 * to the adapter at once, while the first start position and the latest target are kept. When the
 * gesture ends, clearView reports one overall move and resets both positions. A swipe is passed on
 * as a dismiss at the row's position.
 */
package de.pelraro.android.mailapp.settings

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Drag (up and down) reorders the rows, a swipe to either side deletes one; both only while
 * [enabled] says so (the account list's edit mode). The order is reported once, when the drag ends.
 */
class SwipeAndDragHelper(
    private val adapter: ItemTouchHelperAdapter,
    private val enabled: () -> Boolean,
) : ItemTouchHelper.Callback() {
    /**
     * NO_POSITION means no drag is in progress; clearView sets both positions back to it.
     */
    private var dragFrom = RecyclerView.NO_POSITION
    private var dragTo = RecyclerView.NO_POSITION

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (enabled()) {
            // Vertical drag and horizontal swipe toward either side.
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
        } else {
            makeMovementFlags(0, 0)
        }

    /** Dragging starts from the row's move handle only. */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = enabled()

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        // A row whose position is unknown during a layout change is not moved.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
        // Only the first start is kept, so a drag from 0 through 1 to 2 ends as one move from 0 to
        // 2.
        if (dragFrom == RecyclerView.NO_POSITION) dragFrom = from
        dragTo = to
        adapter.onItemMove(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The adapter decides what to do with the dismissed position; the fragment's cancel path
        // redraws the row.
        adapter.onItemDismiss(viewHolder.bindingAdapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // A swiped row was faded in onChildDraw; without this reset a recycled view would stay
        // transparent.
        viewHolder.itemView.alpha = 1f
        // A drag that ends where it began, such as 0 to 1 and back to 0, reports nothing.
        if (dragFrom != RecyclerView.NO_POSITION && dragTo != RecyclerView.NO_POSITION && dragFrom != dragTo) {
            adapter.finishItemMoved(dragFrom, dragTo)
        }
        dragFrom = RecyclerView.NO_POSITION
        dragTo = RecyclerView.NO_POSITION
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        // A swiped row fades out as it leaves.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Example: a row 1000 px wide swiped by dX = -250 gets alpha 0.75, since only the
            // distance counts and not the direction.
            viewHolder.itemView.alpha = 1f - abs(dX) / viewHolder.itemView.width
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
