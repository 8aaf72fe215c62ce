/*
 * Callbacks through which a list adapter moves an item or dismisses one by position.
 */
package de.pelraro.android.mailapp.account.helper;

public interface ItemTouchHelperAdapter
{
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
