package de.pelraro.android.mailapp.compose

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tokenautocomplete.TokenCompleteTextView
import com.tokenautocomplete.ViewSpan
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.model.ContactBubble

/**
 * Recipient field of the compose screens (to, cc, bcc, fax and SMS receivers): every recipient is a
 * bubble (R.layout.contact_bubble) holding a [ContactBubble]; typed text becomes a bubble at a comma,
 * semicolon or space, or by [checkBubbles]. The data type (mail, fax or mobile number) decides how a
 * bubble's number is cleared and how the recipients are checked.
 */
class BubbleTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : TokenCompleteTextView<ContactBubble>(context, attrs, defStyleAttr) {

  private var dataType = TYPE_EMAIL
  private var onBubbleClick: ((ContactBubble) -> Unit)? = null
  private var onTokensChanged: ((List<ContactBubble>) -> Unit)? = null
  /** False while the base classes are constructed (they set the text before the listeners exist). */
  private var ready = false

  init {
    allowCollapse(false)
    performBestGuess(false)
    setSplitChar(charArrayOf(',', ';', ' '))
    super.setTokenListener(object : TokenListener<ContactBubble> {
      override fun onTokenAdded(token: ContactBubble?) {
        onTokensChanged?.invoke(data)
      }

      override fun onTokenRemoved(token: ContactBubble?) {
        onTokensChanged?.invoke(data)
      }
    })
    ready = true
  }

  /**
   * New text replaces the Editable, and with it the bubbles and the listeners that keep track of
   * them: the listeners move to the new text, and its bubbles are the recipients now.
   */
  override fun setText(text: CharSequence?, type: BufferType?) {
    if (!ready) {
      super.setText(text, type)
      return
    }
    removeListeners()
    super.setText(text, type)
    objects.clear()
    addListeners()
  }

  /** The recipients, in their order. */
  val data: List<ContactBubble>
    get() = ArrayList(objects)

  fun setDataTypeEmail() {
    dataType = TYPE_EMAIL
  }

  fun setDataTypeFax() {
    dataType = TYPE_FAX
  }

  fun setDataTypeMobile() {
    dataType = TYPE_MOBILE
  }

  /** Called with the recipients whenever a bubble comes or goes (null: no longer). */
  fun setTokenListener(listener: ((List<ContactBubble>) -> Unit)?) {
    onTokensChanged = listener
  }

  fun setOnBubbleClickListener(listener: (ContactBubble) -> Unit) {
    onBubbleClick = listener
  }

  /** Shows every bubble (the field does not collapse to one line). */
  fun expand() {
    performCollapse(false)
  }

  /** Replaces the recipients by [bubbles]. */
  fun update(bubbles: List<ContactBubble>) {
    clear()
    bubbles.forEach { addObject(it) }
  }

  override fun getViewForObject(bubble: ContactBubble): View {
    val view = LayoutInflater.from(context).inflate(R.layout.contact_bubble, parent as? ViewGroup, false)
    view.findViewById<TextView>(R.id.token_name).text = bubble.name
    return view
  }

  override fun defaultObject(text: String): ContactBubble =
    ContactBubble(text, text, dataType == TYPE_FAX, dataType == TYPE_MOBILE)

  /** A suggestion or a given bubble gets the number clearing of this field's type. */
  override fun buildSpanForObject(bubble: ContactBubble?): TokenCompleteTextView<ContactBubble>.TokenImageSpan? {
    if (bubble == null || dataType == TYPE_EMAIL) return super.buildSpanForObject(bubble)
    val typed = ContactBubble(bubble.name, bubble.rawdata, dataType == TYPE_FAX, dataType == TYPE_MOBILE)
    typed.contact = bubble.contact
    return super.buildSpanForObject(typed)
  }

  /** Typed text that is not a bubble yet (separators aside). */
  fun hasUnfinishedTokens(): Boolean = unfinishedText().isNotEmpty()

  /** Turns the typed text that is not a bubble yet into bubbles, at once. */
  fun checkBubbles() {
    val pieces = unfinishedText().split(SEPARATORS).filter { it.isNotBlank() }
    if (pieces.isEmpty()) return
    val editable = text
    // the typed text goes, then each piece comes back as a bubble at the end
    for ((start, end) in plainRanges(editable).reversed()) {
      editable.delete(start, end)
    }
    for (piece in pieces) {
      editable.append(piece)
      setSelection(editable.length)
      replaceText(convertSelectionToString(defaultObject(piece)))
    }
  }

  /**
   * Whether a recipient is no valid mail address or comes twice. Unless [quiet], the field shows the
   * first such address as its error.
   */
  fun hasDuplicatesOrInvalidMails(quiet: Boolean): Boolean {
    val bad = data.firstOrNull { !it.isEmailValid } ?: duplicate { it.rawdata.trim().lowercase() }
    if (!quiet) error = bad?.rawdata
    return bad != null
  }

  fun hasDuplicateOrInvalidFaxNumbers(): Boolean =
    data.any { !it.isAllowedFaxNumber } || duplicate { it.cleareddata } != null

  fun hasDuplicateOrInvalidMobileNumbers(): Boolean =
    data.any { !it.isAllowedMobileNumber } || duplicate { it.cleareddata } != null

  private fun duplicate(key: (ContactBubble) -> String): ContactBubble? {
    val seen = HashSet<String>()
    return data.firstOrNull { !seen.add(key(it)) }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    val listener = onBubbleClick
    if (listener != null && event.action == MotionEvent.ACTION_UP) {
      val offset = getOffsetForPosition(event.x, event.y)
      val bubble = bubbleAt(offset)
      if (bubble != null) {
        listener(bubble)
        return true
      }
    }
    return super.onTouchEvent(event)
  }

  private fun bubbleAt(offset: Int): ContactBubble? {
    if (offset < 0) return null
    val span = text.getSpans(offset, offset, ViewSpan::class.java).firstOrNull() ?: return null
    @Suppress("UNCHECKED_CAST")
    return (span as? TokenCompleteTextView<ContactBubble>.TokenImageSpan)?.token
  }

  private fun unfinishedText(): String {
    val editable = text ?: return ""
    return plainRanges(editable).joinToString(" ") { (start, end) -> editable.substring(start, end) }
      .replace(SEPARATORS, " ").trim()
  }

  /** The ranges of the text that no bubble covers. */
  private fun plainRanges(editable: Editable): List<Pair<Int, Int>> {
    val spans = editable.getSpans(0, editable.length, ViewSpan::class.java)
      .map { editable.getSpanStart(it) to editable.getSpanEnd(it) }
      .sortedBy { it.first }
    val ranges = ArrayList<Pair<Int, Int>>()
    var position = 0
    for ((start, end) in spans) {
      if (start > position) ranges.add(position to start)
      position = maxOf(position, end)
    }
    if (position < editable.length) ranges.add(position to editable.length)
    return ranges
  }

  private companion object {
    const val TYPE_EMAIL = 0
    const val TYPE_FAX = 1
    const val TYPE_MOBILE = 2
    val SEPARATORS = Regex("[,;\\s]+")
  }
}
