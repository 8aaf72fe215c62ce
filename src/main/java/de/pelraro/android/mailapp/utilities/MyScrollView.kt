package de.pelraro.android.mailapp.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A ScrollView whose scrolling by touch can be switched off with [scrollEnabled]. Programmatic
 * scrolling (scrollTo, smoothScrollTo) still works while it is off.
 */
class MyScrollView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

  var scrollEnabled: Boolean = true

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    return scrollEnabled && super.onInterceptTouchEvent(ev)
  }

  override fun onTouchEvent(ev: MotionEvent): Boolean {
    return scrollEnabled && super.onTouchEvent(ev)
  }
}
