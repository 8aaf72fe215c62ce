package de.pelraro.android.mailapp.run

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the program (README: "Run the app"): the stand-in server with the account given as
 * -Drun.email / -Drun.password (and its demo content), MainActivity under Robolectric, the login
 * through the screens; then prints the texts the screen shows and writes a PNG of it (-Drun.png).
 * Not a test of the suite (its name is none of Surefire's test patterns); run it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {

    @Test
    fun run() {
        val email = System.getProperty("run.email") ?: EMAIL
        val password = System.getProperty("run.password") ?: PASSWORD
        if (email != EMAIL) server.addAccount(email, password) // the test base holds the default account
        server.seedDemo(email)
        launchAndLogIn(email, password)
        idleUntil { visibleTexts(activity().window.decorView).size > 1 }
        val root = activity().window.decorView
        println("=== screen: ${activity().resources.getResourceEntryName(currentDestination()!!)}")
        visibleTexts(root).forEach { println(it) }
        val png = File(System.getProperty("run.png") ?: "target/screen.png")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== picture: ${png.absolutePath}")
    }

    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // the PIN overlay lies below the screens and shows only when they are hidden
        view.id == R.id.pin_layout && activity().binding.rootLayout.visibility == View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
