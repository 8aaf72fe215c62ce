/*
 * Sets up and reads the address book screens for the test classes built on it. Before each test it
 * gives the active network internet capability. After each test it empties FakeContactsProvider's
 * device-contact list, which lives in a companion object and would otherwise carry over to the
 * next test. The list helpers first measure and lay out the contact list at a fixed size so its
 * rows exist, then match rows by the text of their TextViews. The click helpers idle the main
 * looper afterwards so the navigation that follows can run.
 */
package de.pelraro.android.mailapp.addressbook

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The address book's screens as the tests drive them: online, with the list's and the details' rows. */
abstract class AddressbookTestBase : AppTestBase() {

    @Before
    fun online() {
        // Adds the INTERNET capability to the active network, so any check that reads the
        // capabilities finds the device online.
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun clearDeviceContacts() {
        FakeContactsProvider.contacts.clear()
    }

    /**
     * Switches area the same way a tab tap does, then waits until the fragment's view exists,
     * because view() needs it.
     */
    protected fun openAddressbook() {
        activity().binding.navView.selectedItemId = R.id.nav_fragment_addressbook
        idleUntil { currentDestination() == R.id.nav_fragment_addressbook && currentFragment()?.view != null }
    }

    private fun rows(): List<View> {
        val list = view(R.id.rv_contacts) as RecyclerView
        // Measures and lays out the list at a fixed 1080 by 4000 pixels so the adapter binds its
        // rows; only rows that fit within that height are returned.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Section letters and contact names as the list shows them. */
    protected fun listTexts(): List<String> = rows().mapNotNull {
        (it.findViewById<TextView>(R.id.tv_section) ?: it.findViewById(R.id.tv_contact_name))?.text?.toString()
    }

    /** The second line of the list's contacts (a pick list's mail or postal address). */
    protected fun listDetails(): List<String> = rows().mapNotNull { it.findViewById<TextView>(R.id.tv_contact_detail)?.text?.toString() }

    protected fun clickListEntry(name: String) {
        // first throws when no row shows that name, which fails the test.
        rows().first { it.findViewById<TextView>(R.id.tv_contact_name)?.text?.toString() == name }.performClick()
        idle()
    }

    protected fun detailTexts(): List<String> {
        // The detail rows are plain children of a ViewGroup and need no layout pass to be read.
        val details = view(R.id.lv_contact_details) as ViewGroup
        return (0 until details.childCount).mapNotNull {
            details.getChildAt(it).findViewById<TextView>(R.id.tv_detail_contact_data)?.text?.toString()
        }
    }

    protected fun clickDetail(data: String) {
        val details = view(R.id.lv_contact_details) as ViewGroup
        (0 until details.childCount).map { details.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_detail_contact_data)?.text?.toString() == data }
            .performClick()
        idle()
    }

    /** The [field] of the last row in the contact form's [container]. */
    protected fun rowEdit(container: Int, field: Int): EditText {
        val rows = view(container) as ViewGroup
        // The container must already hold at least one row; the form's add buttons create them.
        return rows.getChildAt(rows.childCount - 1).findViewById(field)
    }
}
