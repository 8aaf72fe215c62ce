/*
 * Wraps a one-argument function as a LiveData Observer that passes each changed value straight to
 * it, and bases equality and hash code on the wrapped function.
 */
package de.pelraro.android.mailapp.compose

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function : Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function


    override fun onChanged(o: Any?) = function(o)

    override fun equals(other: Any?): Boolean {
        val funcTrue = other is Observer<*> && other is FunctionAdapter
        val funcFalse = false

        // Another Observer that is also a FunctionAdapter is equal when its delegate is equal;
        // anything else is unequal.
        return if (funcTrue) functionDelegate == (other as FunctionAdapter).functionDelegate else funcFalse
    }

    override fun hashCode() = functionDelegate.hashCode()
}
