package de.pelraro.android.mailapp.utilities

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter

/**
 * Binding adapters the binding Impl classes call as static methods.
 */
object BindingAdapters {

  /** VISIBLE when [show] is true, otherwise GONE (the view takes no space). */
  @JvmStatic
  @BindingAdapter("showHide")
  fun showHide(view: View, show: Boolean) {
    view.visibility = if (show) View.VISIBLE else View.GONE
  }

  /** Shows the drawable [resId]; 0 clears the image. */
  @JvmStatic
  @BindingAdapter("imageResource")
  fun setImageViewResource(view: ImageView, resId: Int) {
    if (resId == 0) {
      view.setImageDrawable(null)
    } else {
      view.setImageResource(resId)
    }
  }

  /** Bold while [bold] is true, normal otherwise; the font family stays. */
  @JvmStatic
  @BindingAdapter("bold")
  fun setBold(view: TextView, bold: Boolean) {
    view.setTypeface(Typeface.create(view.typeface, if (bold) Typeface.BOLD else Typeface.NORMAL))
  }

  /** Sets the top margin to [margin] pixels, if the view sits in a layout with margins. */
  @JvmStatic
  @BindingAdapter("layout_marginTop")
  fun setTopMargin(view: View, margin: Float) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = margin.toInt()
    view.layoutParams = params
  }
}
