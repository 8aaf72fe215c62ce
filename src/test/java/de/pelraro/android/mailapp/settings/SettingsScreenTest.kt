package de.pelraro.android.mailapp.settings

import android.view.View
import android.widget.TextView
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J30 (first part): the settings tab and its rows. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest : SettingsTestBase() {

    @Test
    fun theSettingsTabShowsTheAccountAndTheStoredValues() {
        loginAndOpenSettings()
        assertEquals(EMAIL, (view(R.id.active_account_email) as TextView).text.toString())
        assertEquals(activity().getString(R.string.one_line), (view(R.id.tv_email_max_lines_value) as TextView).text.toString())
        assertEquals(activity().getString(R.string.design_system), (view(R.id.tv_design_value) as TextView).text.toString())
        // A free account is offered premium; debugging stays hidden until debug mode is on.
        assertEquals(View.VISIBLE, view(R.id.btn_premium).visibility)
        assertEquals(View.GONE, view(R.id.btn_debug).visibility)
        click(R.id.btn_account_info)
        assertEquals(R.id.accountInfoFragment, currentDestination())
    }
}
