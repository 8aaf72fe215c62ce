package de.pelraro.android.mailapp.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Login form state (layout_login): both texts are bound two-way.
 */
@HiltViewModel
class LoginViewModel @Inject constructor() : ViewModel() {

  val loginText = ObservableField("")
  val passwordText = ObservableField("")
  val loginButtonEnabled = ObservableBoolean(false)
  val registrationButtonVisible = ObservableBoolean(false)
}
