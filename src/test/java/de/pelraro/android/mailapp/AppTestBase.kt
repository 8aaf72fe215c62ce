package de.pelraro.android.mailapp

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import java.net.BindException
import io.didomi.sdk.Didomi
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Runs the program as Android starts it (MailApp, MainActivity) against the stand-in server on the
 * address that R.string.base_url names. Each test gets a fresh server with one free account.
 */
abstract class AppTestBase {
    protected lateinit var server: StubServer
    protected lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun startServer() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        // FileProvider keeps the roots of the first app folder that it resolved; each test has its own.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
        server = startOnPort()
        server.addAccount(EMAIL, PASSWORD)
    }

    @After
    fun stopServer() {
        if (::scenario.isInitialized) scenario.close()
        server.stop()
    }

    protected fun launch(): ActivityScenario<MainActivity> {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        idle()
        return scenario
    }

    /** The activity as it is now (a theme change recreates it). */
    protected fun activity(): MainActivity {
        lateinit var current: MainActivity
        scenario.onActivity { current = it }
        return current
    }

    /** Runs the main looper (and lets the network threads answer) until [done] holds. */
    protected fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen on top of the navigation. */
    protected fun currentFragment(): Fragment? {
        val host = activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.lastOrNull()
    }

    protected fun currentDestination(): Int? = (activity().supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    protected fun view(id: Int): View = requireNotNull(currentFragment()?.view?.findViewById(id) ?: activity().findViewById(id)) {
        "no view ${activity().resources.getResourceEntryName(id)} on screen"
    }

    protected fun click(id: Int) {
        view(id).performClick()
        idle()
    }

    protected fun type(id: Int, text: String) {
        (view(id) as EditText).setText(text)
        idle()
    }

    /** First start: past the introduction, then the login form, until the account's mail folders show. */
    protected fun launchAndLogIn(email: String = EMAIL, password: String = PASSWORD) {
        launch()
        if (currentDestination() == R.id.onboardingFragment) {
            click(R.id.btn_onboarding_start)
        }
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, email)
        type(R.id.edt_login_pwd, password)
        click(R.id.btn_login)
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders || currentDestination() == R.id.consentFragment }
        // A free account is asked for the ad consent once (the consent stand-in becomes ready on the main looper).
        idleUntil {
            currentDestination() == R.id.consentFragment || Didomi.getInstance().isReady ||
                activity().vm.selectedAccount?.me?.showAds != true
        }
        if (currentDestination() == R.id.consentFragment) {
            click(R.id.btn_consent_agree)
        }
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders }
    }

    companion object {
        const val PORT = 8089

        /** The port is the one base_url names; another test run on this machine may hold it for a while. */
        fun startOnPort(): StubServer {
            val end = System.currentTimeMillis() + 600_000
            while (true) {
                try {
                    return StubServer.start(PORT)
                } catch (e: BindException) {
                    if (System.currentTimeMillis() > end) throw e
                    Thread.sleep(200)
                }
            }
        }
        const val EMAIL = "anna@example.test"
        const val PASSWORD = "secret-1"
    }
}
