package de.pelraro.android.mailapp.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Pull-to-refresh container for lists whose rows swipe sideways: a drag that moves more sideways
 * than down is left to the row instead of starting a refresh.
 */
class SwipeRefreshLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : androidx.swiperefreshlayout.widget.SwipeRefreshLayout(context, attrs) {

  private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
  private var startX = 0f
  private var startY = 0f
  private var horizontalDrag = false

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        startX = ev.x
        startY = ev.y
        horizontalDrag = false
      }
      MotionEvent.ACTION_MOVE -> {
        val dx = abs(ev.x - startX)
        if (horizontalDrag || (dx > touchSlop && dx > abs(ev.y - startY))) {
          horizontalDrag = true
          return false
        }
      }
    }
    return super.onInterceptTouchEvent(ev)
  }
}
