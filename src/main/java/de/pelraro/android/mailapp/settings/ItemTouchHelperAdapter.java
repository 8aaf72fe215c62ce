/*
 * Callbacks reporting list items moved between positions, finished moves and dismissals.
 */
package de.pelraro.android.mailapp.settings;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void finishItemMoved(int oldPosition, int finalPosition);
    void onItemDismiss(int position);
}
