package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for DragSortListView of the drag-sort-listview library (com.mobeta.android.dslv), which no
 * registry here serves. It is not that library: a plain ListView without drag and drop, with the one
 * callback interface the older account.AccountAdapter implements.
 */
public class DragSortListView extends ListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when a row is dropped at another position. */
    public interface DropListener {
        void drop(int from, int to);
    }
}
