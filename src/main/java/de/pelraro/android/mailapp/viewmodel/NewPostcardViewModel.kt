package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model of the compose postcard screens (fragment_new_postcard_step1..3). Its binding only stores it and reads no member.
 */
@HiltViewModel
class NewPostcardViewModel @Inject constructor() : ViewModel()
