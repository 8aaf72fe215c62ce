package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model of the compose SMS screen (fragment_new_sms_mms). Its binding only stores it and reads no member.
 */
@HiltViewModel
class NewSmsViewModel @Inject constructor() : ViewModel()
