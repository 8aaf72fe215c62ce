/*
 * Drives touch gestures on a RecyclerView through ItemTouchHelper: long-press drag up or down, and
 * swipe toward either side. Both gestures are limited to rows whose position is below the number
 * of accounts in AccountDetails. Accepted moves and finished swipes are passed to the adapter's
 * onItemMove and onItemDismiss. The row fades as it is swiped and gets full opacity back in
 * clearView.
 */
package de.pelraro.android.mailapp.account;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    private final static float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    public SwipeAndDragHelper(ItemTouchHelperAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {

        // With three accounts, positions 0 to 2 get both drag and swipe flags, and positions 3
        // onward get none, so they cannot be picked up.
        int swipeFlags;
        int dragFlags;

        // Only account items can be dragged or swiped

        if (viewHolder.getAdapterPosition() < AccountDetails.INSTANCE.getAllAccounts().size()) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        } else {
            swipeFlags = 0;
            dragFlags = 0;
        }

        return makeMovementFlags(dragFlags, swipeFlags);

    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Rows of different view types never swap places.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Only allow dropping onto account items
        if (target.getAdapterPosition() < AccountDetails.INSTANCE.getAllAccounts().size()) {

            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final View view = viewHolder.itemView;
            // Alpha drops linearly with swipe distance. On a 400 px wide row, a dX of -100 gives 1
            // - 100/400 = 0.75, and a full-width swipe gives 0.
            viewHolder.itemView.setAlpha(ALPHA_FULL - Math.abs(dX) / (float) view.getWidth());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            RecyclerListAdapter.ItemViewHolder itemViewHolder = (RecyclerListAdapter.ItemViewHolder) viewHolder;
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the opacity lowered during a swipe; otherwise the recycled view would keep its
        // faded alpha when it is bound again.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        RecyclerListAdapter.ItemViewHolder itemViewHolder = (RecyclerListAdapter.ItemViewHolder) viewHolder;

    }
}
