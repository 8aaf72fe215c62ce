/*
 * Wraps a plain function as a LiveData Observer and forwards each change to it; equality and hash
 * follow the wrapped function, so two adapters around one function count as the same observer.
 */
package de.pelraro.android.mailapp.compose

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(o: Any?): Boolean {
        if (o !is Observer<*> || o !is FunctionAdapter) {
            return false
        }
        return functionDelegate == o.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(t: Any?) {
        function(t)
    }
}
