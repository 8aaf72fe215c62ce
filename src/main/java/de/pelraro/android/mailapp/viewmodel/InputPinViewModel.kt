package de.pelraro.android.mailapp.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.R
import javax.inject.Inject

/**
 * State of the PIN keypad (fragment_input_pin and its two pin_layout dot rows). The keypad buttons
 * call the onPin*Action methods; each entered digit fills one dot.
 */
@HiltViewModel
class InputPinViewModel @Inject constructor() : ViewModel() {

  val faceUnlockAvailable = ObservableBoolean(false)
  val fingerPrintUnlockAvailable = ObservableBoolean(false)
  val pinBackActionVisible = ObservableBoolean(false)

  /** String resource shown above the dots; must always be a valid id. */
  val pinInfoText = ObservableField(R.string.pin_input_info)

  val pinDigit1ImageResource = ObservableInt(R.drawable.ic_pin_clear)
  val pinDigit2ImageResource = ObservableInt(R.drawable.ic_pin_clear)
  val pinDigit3ImageResource = ObservableInt(R.drawable.ic_pin_clear)
  val pinDigit4ImageResource = ObservableInt(R.drawable.ic_pin_clear)

  private val enteredPin = StringBuilder()

  fun onPinNumber0Action() = onPinNumber(0)
  fun onPinNumber1Action() = onPinNumber(1)
  fun onPinNumber2Action() = onPinNumber(2)
  fun onPinNumber3Action() = onPinNumber(3)
  fun onPinNumber4Action() = onPinNumber(4)
  fun onPinNumber5Action() = onPinNumber(5)
  fun onPinNumber6Action() = onPinNumber(6)
  fun onPinNumber7Action() = onPinNumber(7)
  fun onPinNumber8Action() = onPinNumber(8)
  fun onPinNumber9Action() = onPinNumber(9)

  fun onPinBackAction() {
    if (enteredPin.isNotEmpty()) {
      enteredPin.deleteCharAt(enteredPin.length - 1)
      updateDots()
    }
  }

  private fun onPinNumber(digit: Int) {
    if (enteredPin.length < PIN_LENGTH) {
      enteredPin.append(digit)
      updateDots()
    }
  }

  private fun updateDots() {
    val dots = listOf(pinDigit1ImageResource, pinDigit2ImageResource, pinDigit3ImageResource, pinDigit4ImageResource)
    dots.forEachIndexed { index, dot ->
      dot.set(if (index < enteredPin.length) R.drawable.ic_pin_filled else R.drawable.ic_pin_clear)
    }
    pinBackActionVisible.set(enteredPin.isNotEmpty())
  }

  companion object {
    const val PIN_LENGTH = 4
  }
}
