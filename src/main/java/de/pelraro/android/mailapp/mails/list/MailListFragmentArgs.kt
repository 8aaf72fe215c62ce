/*
 * Carries the mail list screen's three navigation arguments and converts them to and from a Bundle
 * or a SavedStateHandle under the keys "title", "folderGlobalName" and "global_search". The two
 * companion readers reverse toBundle and toSavedStateHandle, so a round trip gives an equal data
 * object. Only folderGlobalName is required. The two optional values become null when their key is
 * absent.
 */
package de.pelraro.android.mailapp.mails.list

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class MailListFragmentArgs(
    val folderGlobalName: String,
    val title: String? = null,
    val globalSearch: String? = null
) : NavArgs {
    /**
     * Writes every key even when its value is null, so fromBundle later finds the key and reads
     * null, which matches the result for an absent key.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("folderGlobalName", this.folderGlobalName)
        // The stored key differs from the property name, so every reader and writer must use
        // "global_search" and not "globalSearch".
        result.putString("global_search", this.globalSearch)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["title"] = this.title
        result["folderGlobalName"] = this.folderGlobalName
        result["global_search"] = this.globalSearch
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MailListFragmentArgs {
            var _title: String? = null
            // Sets this class's loader on the Bundle before any value is read from it.
            bundle.classLoader = MailListFragmentArgs::class.java.classLoader
            _title = if (bundle.containsKey("title")) {
                bundle.getString("title")
            } else {
                null
            }
            // A missing required key has no default to fall back on, so parsing fails with
            // IllegalArgumentException.
            if (!bundle.containsKey("folderGlobalName")) {
                throw IllegalArgumentException("Required argument \"folderGlobalName\" is missing and does not have an android:defaultValue")
            } else {
                val _folderGlobalName = bundle.getString("folderGlobalName")
                    ?: throw IllegalArgumentException("Argument \"folderGlobalName\" is marked as non-null but was passed a null value.")
                val _globalSearch: String? = if (bundle.containsKey("global_search")) {
                    bundle.getString("global_search")
                } else {
                    null
                }
                return MailListFragmentArgs(_folderGlobalName, _title, _globalSearch)
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MailListFragmentArgs {
            var _title: String? = null
            // Uses the same rules as fromBundle, but reads from the handle's key map and does not
            // touch a class loader.
            _title = if (savedStateHandle.contains("title")) {
                savedStateHandle["title"]
            } else {
                null
            }
            if (!savedStateHandle.contains("folderGlobalName")) {
                throw IllegalArgumentException("Required argument \"folderGlobalName\" is missing and does not have an android:defaultValue")
            } else {
                val _folderGlobalName = savedStateHandle.get<String>("folderGlobalName")
                    ?: throw IllegalArgumentException("Argument \"folderGlobalName\" is marked as non-null but was passed a null value")
                val _globalSearch: String? = if (savedStateHandle.contains("global_search")) {
                    savedStateHandle["global_search"]
                } else {
                    null
                }
                return MailListFragmentArgs(_folderGlobalName, _title, _globalSearch)
            }
        }
    }
}
