package de.pelraro.android.mailapp.nav

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import de.pelraro.android.mailapp.utilities.MyLog

/** Logs each navigation and keeps the current screen for the log lines of the other screens. */
object NavigationLogger {
    fun navigate(source: String, navController: NavController, destination: NavDestination) {
        val screen = destination.label?.toString() ?: destination.displayName
        MyLog.setCurrentScreen(screen)
        MyLog.logEvent("navigation", Bundle().apply {
            putString("Source", "$source::onNavigate")
            putString("Destination", screen)
            putString("Previous", navController.previousBackStackEntry?.destination?.displayName)
        })
    }
}
