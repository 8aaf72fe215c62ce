package de.pelraro.android.mailapp.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Compose-mail state that fragment_new_mail binds: the subject (two-way) and whether the
 * attachment counter shows.
 */
@HiltViewModel
class NewMailViewModel @Inject constructor() : ViewModel() {

  val subject = ObservableField("")
  val attachmentCountVisible = ObservableBoolean(false)
}
