/*
 * Marks the first-start introduction as seen when the user starts, with a flag under
 * MainViewModel's key in the app's private preferences, and then leaves the screen.
 */
package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.nav.PresentationDestination
import javax.inject.Inject

/** The first-start introduction: once the user starts, it is not shown again (MainViewModel.shouldShowBoarding). */
@HiltViewModel
class OnboardingViewModel @Inject constructor(@ApplicationContext private val context: Context) : BaseViewModel<Unit, Unit>() {
    fun onStartAction() {
        // apply() updates the in-memory preferences at once, so the back navigation needs no wait.
        context.getSharedPreferences("de.mailde.app", Context.MODE_PRIVATE).edit()
            .putBoolean(MainViewModel.KEY_ONBOARDING_SHOWN, true).apply()
        navigate(PresentationDestination.Back)
    }
}
