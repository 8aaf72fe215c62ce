package de.pelraro.android.mailapp.account.helper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.RecyclerListAdapter;

/**
 * Lets the account list be reordered by long-press vertical drag and have rows removed by
 * horizontal swipe, with positions passed to the adapter.
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback
{

    /**
     * Fully opaque; swipe fading counts down from this value.
     */
    private static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter
        mAdapter;

    public SwipeAndDragHelper(final ItemTouchHelperAdapter adapter)
    {
        this.mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        //Dragging starts on a long press
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        //Swipe is enabled for all items
        return true;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder)
    {
        //Items are dragged vertically
        final int
            dragFlags = (ItemTouchHelper.UP | ItemTouchHelper.DOWN);

        //and swiped horizontally
        return makeMovementFlags(dragFlags, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder fromViewHolder, final RecyclerView.ViewHolder toViewHolder)
    {
        //refuse to move between view types and beyond the account list
        if (fromViewHolder.getItemViewType() != toViewHolder.getItemViewType() || toViewHolder.getAdapterPosition() >= AccountDetails.getAccounts().size())
            return false;

        //let the adapter move the item
        this.mAdapter.onItemMove(fromViewHolder.getAdapterPosition(), toViewHolder.getAdapterPosition());

        //return false if you don't want items to get dropped into place of the target view
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction)
    {
        //let the adapter dismiss the swiped item
        this.mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive)
    {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        //swipe processing
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            final View
                itemView = viewHolder.itemView;

            //calculate new item alpha
            final float
                alpha = (ALPHA_FULL - (Math.abs(dX) / (float) itemView.getWidth()));

            //fades item on swipe
            itemView.setAlpha(alpha);
        }
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState)
    {
        //started selecting an item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
        {
            final RecyclerListAdapter.ItemViewHolder
                itemViewHolder = (RecyclerListAdapter.ItemViewHolder) viewHolder;
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder)
    {
        // Runs when a drag or swipe ends. Resetting alpha keeps a recycled row from staying faded.
        super.clearView(recyclerView, viewHolder);

        //restore item
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        final RecyclerListAdapter.ItemViewHolder
            itemViewHolder = (RecyclerListAdapter.ItemViewHolder) viewHolder;
    }
}
