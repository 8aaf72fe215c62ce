package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.AppearanceViewState
import javax.inject.Inject

/** Theme per account ("<mailMd5>@design": system, dark, light); the fragment writes the preference, MainActivity applies it. */
@HiltViewModel
class AppearanceViewModel @Inject constructor() : BaseViewModel<AppearanceViewState, Unit>(AppearanceViewState())
