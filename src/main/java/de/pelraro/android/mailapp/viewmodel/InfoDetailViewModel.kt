package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.viewstate.InfoDetailViewState
import javax.inject.Inject

/** A legal page in the web view; its mailto links open a new mail to that address. */
@HiltViewModel
class InfoDetailViewModel @Inject constructor() : BaseViewModel<InfoDetailViewState, Unit>(InfoDetailViewState()) {

    fun sendMailTo(address: String) {
        navigate(PresentationDestination.NewMail(ComposeData(to = listOf(EmailNamePair(address, "")))))
    }
}
