package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.CountryViewState
import de.pelraro.android.mailapp.viewstate.NewPostcardAddressViewState
import de.pelraro.android.mailapp.viewstate.NewPostcardTextViewState
import javax.inject.Inject

/** The postcard's address editor; its fields live in the views and go back as a fragment result. */
@HiltViewModel
class NewPostcardAddressViewModel @Inject constructor() : BaseViewModel<NewPostcardAddressViewState, Unit>()

/** The postcard's text editor; the text lives in the view and goes back as a fragment result. */
@HiltViewModel
class NewPostcardTextViewModel @Inject constructor() : BaseViewModel<NewPostcardTextViewState, Unit>()

/** The country list of the postcard's address (R.array.countries_array). */
@HiltViewModel
class CountryViewModel @Inject constructor() : BaseViewModel<CountryViewState, Unit>()
