/*
 * Wraps a Kotlin function as a LiveData Observer, and each value passed to onChanged goes straight
 * to that function.
 */
package com.obnotec.zliot.ui.mycenter

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class MyCenterFragmentObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            // Two wrappers around the same function compare equal, so an observer removed through
            // a new wrapper still matches the one registered earlier.
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
