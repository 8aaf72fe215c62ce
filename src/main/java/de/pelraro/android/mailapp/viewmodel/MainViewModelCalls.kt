/*
 * Lets the Java MainViewModel use suspending AccountRepository calls: each @JvmStatic function
 * launches a coroutine in the scope it is given and returns at once, and any result comes back
 * through a plain lambda.
 */
package de.pelraro.android.mailapp.viewmodel

import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.repository.AccountRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The suspending calls of MainViewModel (a Java class), run in its scope. */
internal object MainViewModelCalls {
    @JvmStatic
    fun updateMe(scope: CoroutineScope, repository: AccountRepository, account: Account, countAppStart: Boolean, done: (Any) -> Unit) {
        scope.launch {
            // Both branches of fold go to the same done, so the caller gets an Account or the
            // failure and must check the type.
            repository.updateMe(account, countAppStart).fold({ done(it) }, { done(it) })
        }
    }

    @JvmStatic
    fun checkAppVersion(scope: CoroutineScope, repository: AccountRepository, done: (Int) -> Unit) {
        scope.launch {
            // Only a success reaches done; a failed check reports nothing.
            repository.checkAppVersion().onSuccess(done)
        }
    }

    @JvmStatic
    fun activatePush(scope: CoroutineScope, repository: AccountRepository, account: Account, deviceToken: String) {
        scope.launch { repository.activatePush(account, deviceToken) }
    }

    @JvmStatic
    fun logoutAll(scope: CoroutineScope, repository: AccountRepository, done: () -> Unit) {
        scope.launch {
            // Accounts are logged out one after another, and done runs once all of them are done.
            repository.getLoggedInAccounts().forEach { repository.logout(it) }
            done()
        }
    }
}
