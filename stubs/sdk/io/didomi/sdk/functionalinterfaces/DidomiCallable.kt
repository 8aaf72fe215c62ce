// Stand-in for the Didomi consent SDK (io.didomi.sdk:android), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It shows no UI and keeps the choice in memory for the process.
package io.didomi.sdk.functionalinterfaces

/** A callback run by onReady / onError. */
fun interface DidomiCallable {
    @Throws(Exception::class)
    fun call()
}
