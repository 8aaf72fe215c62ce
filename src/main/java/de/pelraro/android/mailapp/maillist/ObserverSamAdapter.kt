/*
 * Adapts a Kotlin function to a LiveData Observer. Equality and hashing go through the wrapped
 * function, so two adapters around the same function compare equal.
 */
package de.pelraro.android.mailapp.maillist

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ObserverSamAdapter internal constructor(private val function: (Any?) -> Unit) :
	Observer<Any?>, FunctionAdapter {
	override fun onChanged(value: Any?) {
		function.invoke(value)
	}

	override fun getFunctionDelegate(): Function<*> {
		return function
	}

	override fun equals(other: Any?): Boolean {
		// Any other Observer that also implements FunctionAdapter counts as equal when both
		// delegates are equal.
		return if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false
	}

	override fun hashCode(): Int {
		return functionDelegate.hashCode()
	}
}
