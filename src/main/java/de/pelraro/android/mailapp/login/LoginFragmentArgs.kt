package de.pelraro.android.mailapp.login

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavArgs

/** Navigation arguments of the login screen: the intent the app was started with, handled after login. */
data class LoginFragmentArgs(val intent: Intent? = null) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("intent", intent) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginFragmentArgs {
            bundle.classLoader = LoginFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return LoginFragmentArgs(if (bundle.containsKey("intent")) bundle.getParcelable("intent") else null)
        }
    }
}
