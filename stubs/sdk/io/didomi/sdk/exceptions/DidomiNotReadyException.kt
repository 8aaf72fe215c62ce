// Stand-in for the Didomi consent SDK (io.didomi.sdk:android), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It shows no UI and keeps the choice in memory for the process.
package io.didomi.sdk.exceptions

/** Thrown by calls that need the SDK to be ready when it is not ready yet. */
class DidomiNotReadyException(message: String = "Didomi is not ready yet") : Exception(message)
