package de.pelraro.android.mailapp.login

import android.content.Intent
import android.view.View
import android.widget.TextView
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTestBase() {

    @Test
    fun firstStartShowsTheIntroductionOnceThenTheLoginForm() {
        launch()
        assertEquals(R.id.onboardingFragment, currentDestination())
        click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        assertEquals(View.GONE, activity().binding.navView.visibility)
        assertTrue(activity().vm.shouldShowBoarding().not())
    }

    @Test
    fun registerOpensTheProvidersSignupPageInTheBrowser() {
        launch()
        click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login && view(R.id.btn_register_start).visibility == View.VISIBLE }
        click(R.id.btn_register_start)
        val started = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertTrue(started.data.toString().startsWith("http://127.0.0.1:$PORT/signup?app=android"))
    }
}
