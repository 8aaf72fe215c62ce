package de.pelraro.android.mailapp.compose

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView

/**
 * Recipient field of the compose screens (to, cc, bcc, fax and SMS receivers). An EditText with
 * auto-completion; the bubble handling joins with the compose screens.
 */
class BubbleTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : AppCompatMultiAutoCompleteTextView(context, attrs, defStyleAttr)
