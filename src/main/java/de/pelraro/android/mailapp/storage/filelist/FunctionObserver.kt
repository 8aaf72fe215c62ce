/*
 * Adapts a Kotlin function to a LiveData Observer and passes each changed value to that function.
 */
package de.pelraro.android.mailapp.storage.filelist

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wrapper class to bridge Kotlin function with LiveData's Observer interface.
 */
class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Two wrappers count as equal when they wrap the same function, so separate wrappers around
     * one lambda act as one observer; hashCode follows the same delegate.
     */
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    override fun hashCode() = functionDelegate.hashCode()
    override fun onChanged(value: Any?) = function(value)
}
