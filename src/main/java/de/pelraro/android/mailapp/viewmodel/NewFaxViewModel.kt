package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model of the compose fax screen (fragment_new_fax). Its binding only stores it and reads no member.
 */
@HiltViewModel
class NewFaxViewModel @Inject constructor() : ViewModel()
