package de.pelraro.android.mailapp.storage

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Storage screens from the program's start: a premium account (made so by the test), logged in, on the storage tab. */
abstract class StorageTestBase : AppTestBase() {

    protected fun openStorage(premium: Boolean = true) {
        server.setPremium(EMAIL, premium)
        online()
        launch()
        if (currentDestination() == R.id.onboardingFragment) click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, EMAIL)
        type(R.id.edt_login_pwd, PASSWORD)
        click(R.id.btn_login)
        // a free account is asked for its ads consent first
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders || currentDestination() == R.id.consentFragment }
        if (currentDestination() == R.id.consentFragment) click(R.id.btn_consent_disagree)
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders }
        activity().binding.navView.selectedItemId = R.id.nav_fragment_storage
        idleUntil { currentDestination() == R.id.nav_fragment_storage }
        idleUntil { rows(R.id.storage_list).isNotEmpty() }
    }

    /** The device has a network that reaches the internet (the screens check it before each call). */
    protected fun online() {
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** The device's network reaches nothing. */
    protected fun offline() {
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
    }

    /** The rows of a list on screen, laid out. */
    protected fun rows(listId: Int): List<View> {
        val list = view(listId) as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    protected fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The rows' names (a file row's file name, a folder row's first text). */
    protected fun rowTexts(listId: Int): List<String> = rows(listId).map {
        it.findViewById<TextView>(R.id.storage_item_filename)?.text?.toString() ?: texts(it).first { t -> t.isNotBlank() }
    }

    protected fun row(listId: Int, text: String): View =
        rows(listId).firstOrNull { text in texts(it) } ?: error("no row \"$text\" in ${rowTexts(listId)}")

    /** Taps the row (a file row's content view, where its click listener sits). */
    protected fun tapRow(listId: Int, text: String) {
        val r = row(listId, text)
        (r.findViewById<View>(R.id.storage_item) ?: r).performClick()
        idle()
    }

    protected fun menu(id: Int) {
        shadowOf(activity()).clickMenuItem(id)
        idle()
    }

    protected fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Picks entry [index] of the latest list dialog. */
    protected fun chooseItem(index: Int) {
        shadowOf(latestDialog()).clickOnItem(index)
        idle()
    }

    /** Types into the latest dialog's text field and presses OK. */
    protected fun answerDialog(text: String) {
        val dialog = latestDialog()
        val field = findEditText(dialog.window!!.decorView)!!
        field.setText(text)
        idle()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun findEditText(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEditText(v.getChildAt(it)) }
        else -> null
    }

    protected fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    protected fun string(id: Int): String = activity().getString(id)
}
