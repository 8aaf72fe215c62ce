package de.pelraro.android.mailapp.utilities

import android.content.Context
import androidx.activity.ComponentDialog

/** The dialog of a screen shown as a dialog (MailDeFragment): Back goes to the screen's own navigation. */
class BackPressedDialog(context: Context, themeResId: Int) : ComponentDialog(context, themeResId) {
    private var backPressedCallback: (() -> Unit)? = null

    fun setBackPressedCallback(callback: () -> Unit) {
        backPressedCallback = callback
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val callback = backPressedCallback
        if (callback != null) callback() else super.onBackPressed()
    }
}
