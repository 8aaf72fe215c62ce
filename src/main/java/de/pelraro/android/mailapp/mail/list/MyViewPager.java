/*
 * A ViewPager that can block swiping and retries measuring after a measurement failure. Once a
 * view model is attached, its isSwipeEnabled flag is checked on every touch. Until then, swiping
 * behaves normally.
 */
package de.pelraro.android.mailapp.mail.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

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
        PagerAdapter adapter = this.getAdapter();
        try {
            // If measuring throws IllegalStateException, the adapter is notified of a data change
            // and measuring runs once more. With no adapter, the exception is swallowed and there
            // is no second measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and when intercepting means the pager neither drags nor takes
        // touches from its children.
        if (vm != null && !vm.isSwipeEnabled()) return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (vm != null && !vm.isSwipeEnabled()) return false;

        return super.onInterceptTouchEvent(ev);
    }

    public void setVm(MailDetailSwipeViewmodel vm) {
        this.vm = vm;
    }
}
