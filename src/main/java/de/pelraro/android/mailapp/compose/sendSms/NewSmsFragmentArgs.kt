package de.pelraro.android.mailapp.compose.sendSms

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of the SMS screen, all optional: receivers ([to], comma-separated), the text
 * ([body]); [share]: opened by a share, so leaving closes the task.
 */
data class NewSmsFragmentArgs(
    val to: String? = null,
    val body: String? = null,
    val share: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("to", to)
        result.putString("body", body)
        result.putBoolean("share", share)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewSmsFragmentArgs {
            bundle.classLoader = NewSmsFragmentArgs::class.java.classLoader
            return NewSmsFragmentArgs(bundle.getString("to"), bundle.getString("body"), bundle.getBoolean("share", false))
        }
    }
}
