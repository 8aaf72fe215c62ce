package de.pelraro.android.mailapp.settings

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of AccountAddFragment: [add] a new account ("add" button) or log a known one in again. */
data class AccountAddFragmentArgs(val add: Boolean = true) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putBoolean("add", add) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountAddFragmentArgs {
            bundle.classLoader = AccountAddFragmentArgs::class.java.classLoader
            return AccountAddFragmentArgs(bundle.getBoolean("add", true))
        }
    }
}
