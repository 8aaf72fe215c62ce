package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.viewstate.DebuggingViewState
import java.io.File
import javax.inject.Inject

/**
 * The debugging screen (shown once debug mode is on, see InfoFragment): debug mode off again, a
 * report of the cache to share, the log screen.
 */
@HiltViewModel
class DebuggingViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
) : BaseViewModel<DebuggingViewState, Unit>(DebuggingViewState()) {

    val debugging: Boolean
        get() = MailApp.getInstance().prefs.getBoolean(KEY_DEBUGGING, false)

    fun setDebugging(on: Boolean) {
        MailApp.getInstance().prefs.edit().putBoolean(KEY_DEBUGGING, on).apply()
    }

    fun onShowLogAction() = navigate(PresentationDestination.Log())

    /** What the cache holds: each file under the cache folder with its size, and the totals. */
    fun cacheReport(): String {
        val root = context.cacheDir
        val files = root.walkTopDown().filter { it.isFile }.toList()
        val lines = files.map { "${it.relativeTo(root).path}\t${it.length()}" }
        val databases = context.databaseList().map { name -> "db $name\t${File(context.getDatabasePath(name).path).length()}" }
        return (listOf("${MailApp.versionString}: ${files.size} files, ${files.sumOf { it.length() }} bytes") + lines + databases)
            .joinToString("\n")
    }

    companion object {
        const val KEY_DEBUGGING = "debugging"
    }
}
