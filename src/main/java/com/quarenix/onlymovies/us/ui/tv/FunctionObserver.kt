/*
 * Adapts a plain Kotlin function into a LiveData Observer that forwards each value.
 */
package com.quarenix.onlymovies.us.ui.tv

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(
    private val callback: (T) -> Unit
) : Observer<T> {

    override fun onChanged(value: T) {
        callback(value)
    }

}
