/*
 * Caps a RecyclerView's height: a positive maxHeight, from the attribute or the property, turns
 * the height spec into an AT_MOST limit, so the list wraps short content and scrolls past the cap.
 */
package de.pelraro.android.mailapp.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.R

/**
 * A RecyclerView that grows with its items up to android:maxHeight and scrolls beyond it. Without
 * maxHeight it measures like a plain RecyclerView.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

  var maxHeight: Int = 0
    set(value) {
      // Setting a new cap requests a layout so that onMeasure applies it.
      field = value
      requestLayout()
    }

  init {
    val a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView, defStyleAttr, 0)
    maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_android_maxHeight, 0)
    a.recycle()
  }

  override fun onMeasure(widthSpec: Int, heightSpec: Int) {
    if (maxHeight <= 0) {
      super.onMeasure(widthSpec, heightSpec)
      return
    }
    val size = View.MeasureSpec.getSize(heightSpec)
    // Example: a parent offering exactly 500 px with maxHeight 300 gives a limit of 300 AT_MOST;
    // an UNSPECIFIED parent, such as a scroll container, gets maxHeight alone.
    val limit = if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
    super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST))
  }
}
