package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.nav.PresentationDestination
import io.didomi.sdk.Didomi
import javax.inject.Inject

/** The ad consent of a free account: the choice goes to the consent SDK, which hands it to the ads. */
@HiltViewModel
class ConsentViewModel @Inject constructor() : BaseViewModel<Unit, Unit>() {
    fun onAgreeAction() {
        Didomi.getInstance().setUserAgreeToAll()
        navigate(PresentationDestination.Back)
    }

    fun onDisagreeAction() {
        Didomi.getInstance().setUserDisagreeToAll()
        navigate(PresentationDestination.Back)
    }
}
