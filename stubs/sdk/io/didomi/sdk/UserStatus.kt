// Stand-in for the Didomi consent SDK (io.didomi.sdk:android), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It shows no UI and keeps the choice in memory for the process.
package io.didomi.sdk

/**
 * The user's consent as last set. consentString is empty until the user agreed or disagreed; after that it
 * names the choice and the time it was made (a readable string, not an IAB TCF string).
 */
class UserStatus(val consentString: String, val updated: String)
