/*
 * Scroll listener that hands off to a subclass to fetch more mails once the user scrolls near the
 * end of the list, and stops asking once the adapter holds every item.
 */
package de.pelraro.android.mailapp.mail.list;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Lazy scroll loader for mail list
 */

abstract class LazyLoader implements AbsListView.OnScrollListener {
    static final int ChunkSize = 10;
    boolean loading = false;
    private MailListAdapter adapter;

    LazyLoader(MailListAdapter adapter){
        this.adapter = adapter;
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView amountCached, int firstVisibleItem, int visibleItemCount, int totalItemCn) {

        boolean allCache = adapter.getCurrentItemCount() == adapter.getMaxItemCount();
        Log.d("LazyLoader", "firstVisibleItem " + firstVisibleItem);
        // Near the end means within ChunkSize rows: with 30 rows loaded, first visible 15 and 6
        // visible, 21 >= 20 triggers a load. loading stays true after the call and blocks further
        // loads until something resets it.
        boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCn - ChunkSize;

        if (visibleItemCount == 0 || allCache || loading || !lastItem) return;

        loading = true;
        loadMore(amountCached, firstVisibleItem, visibleItemCount, totalItemCn);
    }

    public abstract void loadMore(AbsListView amountCached, int firstVisibleItem, int visibleItemCount, int totalItemCn);
}
