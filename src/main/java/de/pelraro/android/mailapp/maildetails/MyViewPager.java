/*
 * Wraps ViewPager so that a view model can switch off swiping, and retries measuring once when
 * measuring throws IllegalStateException, after telling the adapter its data has changed.
 */
package de.pelraro.android.mailapp.maildetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    private MailDetailSwipeViewmodel vm;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adapter is read before measuring so the retry can use it. With no adapter the
        // exception is swallowed and no second measure runs.
        PagerAdapter adapter = getAdapter();

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // With no view model set, swiping stays enabled. Once one is set, isSwipeEnabled is
            // checked again on every event, so it can change at any time.
            if (vm == null || vm.isSwipeEnabled()) {
                return super.onTouchEvent(motionEvent);
            }
        } catch (Exception e) {
            return false;
        }
        // Returning false leaves the touch unconsumed, so the pager neither scrolls nor takes the
        // gesture from its child views.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            if (vm == null || vm.isSwipeEnabled()) {
                return super.onInterceptTouchEvent(motionEvent);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void setVm(MailDetailSwipeViewmodel vm) {
        this.vm = vm;
    }
}
