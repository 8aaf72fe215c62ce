/*
 * Wraps a Boolean lambda as a LiveData `Observer`. Equality and hash code follow the wrapped
 * function, so two adapters around the same lambda count as one observer, for example when
 * removing it.
 */
package de.pelraro.android.mailapp.maildetails

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverAdapter(private val function: (value: Boolean) -> Unit) :
    Observer<Boolean>, FunctionAdapter {

    override fun onChanged(value: Boolean) {
        function.invoke(value)
    }

    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode() = functionDelegate.hashCode()

}
