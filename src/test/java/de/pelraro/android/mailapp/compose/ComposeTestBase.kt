package de.pelraro.android.mailapp.compose

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import java.io.File
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Logs in, opens the compose menu (the FAB's dialog) and one of its screens. */
abstract class ComposeTestBase : AppTestBase() {

    /** From the start: log in, tap the compose button, then [button] of its menu, until [destination] shows. */
    protected fun openCompose(button: Int, destination: Int) {
        logIn()
        click(R.id.fab_menu)
        val menu = ShadowDialog.getLatestDialog()
        requireNotNull(menu.findViewById<View>(button)) { "no such button in the compose menu" }.performClick()
        idleUntil { currentDestination() == destination && currentFragment()?.view != null }
    }

    /** Logs in (past the first-start consent screen) on a device that is online. */
    protected fun logIn() {
        online()
        launchAndLogIn()
    }

    /** The device has a network that reaches the internet (the screens check it before they send). */
    protected fun online() {
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    protected fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    protected fun string(id: Int, vararg args: Any): String =
        if (args.isEmpty()) activity().getString(id) else activity().getString(id, *args)

    protected fun text(id: Int): String = (view(id) as android.widget.TextView).text.toString()

    /** The dialog on top (a question of the screen). */
    protected fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps [send] and at once cancels its progress dialog, then gives an answer time to arrive. */
    protected fun sendAndCancel(send: Int) {
        view(send).performClick()
        latestDialog().cancel()
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    protected fun edit(id: Int): EditText = view(id) as EditText

    /** A small PNG in the app's cache, as a file picked on the device would be. */
    protected fun pngFile(name: String): File {
        val file = File(activity().cacheDir, name)
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Taps [button] of the attachment popup (popup_attachments) that is showing. */
    protected fun attachmentPopup(button: Int) {
        requireNotNull(latestDialog().findViewById<View>(button)).performClick()
        idle()
    }

    /** The document picker that the screen started answers with [file]. */
    protected fun pickDocument(file: File) {
        val shadow = shadowOf(activity())
        val request = requireNotNull(shadow.nextStartedActivityForResult) { "no picker started" }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }
}
