package de.pelraro.android.mailapp.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * State of the share screen (fragment_share): the hint above the account list and the label of
 * the "share as mail" entry.
 */
@HiltViewModel
class ShareViewModel @Inject constructor() : ViewModel() {

  val selectHintVisible = ObservableBoolean(false)
  val mailText = ObservableField("")
}
