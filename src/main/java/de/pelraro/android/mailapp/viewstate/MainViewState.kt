package de.pelraro.android.mailapp.viewstate

/** What MainActivity shows around the screens: splash, compose button, bottom navigation, ad lock, dual pane. */
data class MainViewState(
    val shouldKeepSplashOnScreen: Boolean = true,
    val fabVisible: Boolean = false,
    val navbarVisible: Boolean = false,
    val lockInterstitialVisible: Boolean = false,
    val showDualPane: Boolean = false,
)
