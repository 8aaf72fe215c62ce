/*
 * Pages a list in as the user scrolls. On each scroll it compares the adapter's loaded and total
 * item counts with the visible positions. Once the last visible row is within ten of the loaded
 * end, it asks the subclass for the next range through loadMore. The loading flag is set before
 * that call and nothing here clears it, so the subclass must reset it or no later chunk loads.
 */
package de.pelraro.android.mailapp.maillist;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

abstract class LazyLoader extends RecyclerView.OnScrollListener {

    private static final int ChunkSize = 10;
    boolean loading = false;
    private LinearLayoutManager layoutManager;
    private MailListAdapter adapter;

    LazyLoader(MailListAdapter adapter, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    public abstract void loadMore(int startIndex, int endIndex);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = adapter.getMaxItemCount();
        int currentListItemCount = adapter.getCurrentItemCount();

        boolean lastPositionReached = totalItemCount == currentListItemCount;
        int maxVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int minVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // An empty list gives first and last positions of -1, and a single visible row gives equal
        // positions; both make this false and skip loading.
        boolean visibleItemsBeyondStart = maxVisiblePosition - minVisiblePosition != 0;
        // With 30 items loaded, loading starts once the last visible position reaches 20, and the
        // range requested is 30 to min(total, 40).
        boolean shouldLoad = maxVisiblePosition >= currentListItemCount - ChunkSize;

        if (!visibleItemsBeyondStart || lastPositionReached || loading || !shouldLoad) {
            return;
        }

        loading = true;

        int startIndex = currentListItemCount;
        int endIndex = Math.min(totalItemCount, startIndex + ChunkSize);

        loadMore(startIndex, endIndex);
    }
}
