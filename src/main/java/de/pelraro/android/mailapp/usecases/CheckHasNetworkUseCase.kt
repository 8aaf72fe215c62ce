/*
 * Reports whether the active network declares internet capability, asking the ConnectivityManager
 * afresh on each call.
 */
package de.pelraro.android.mailapp.usecases

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** True when the device has a network that reaches the internet. */
class CheckHasNetworkUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    operator fun invoke(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, yields false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
