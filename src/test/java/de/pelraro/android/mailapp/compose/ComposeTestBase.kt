package de.pelraro.android.mailapp.compose

import android.app.Dialog
import android.view.View
import android.widget.EditText
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Logs in, opens the compose menu (the FAB's dialog) and one of its screens. */
abstract class ComposeTestBase : AppTestBase() {

    /** From the start: log in, tap the compose button, then [button] of its menu, until [destination] shows. */
    protected fun openCompose(button: Int, destination: Int) {
        launchAndLogIn()
        click(R.id.fab_menu)
        val menu = ShadowDialog.getLatestDialog()
        requireNotNull(menu.findViewById<View>(button)) { "no such button in the compose menu" }.performClick()
        idleUntil { currentDestination() == destination && currentFragment()?.view != null }
    }

    protected fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    protected fun string(id: Int, vararg args: Any): String = activity().getString(id, *args)

    protected fun text(id: Int): String = (view(id) as android.widget.TextView).text.toString()

    /** The dialog on top (a question of the screen). */
    protected fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    protected fun edit(id: Int): EditText = view(id) as EditText
}
