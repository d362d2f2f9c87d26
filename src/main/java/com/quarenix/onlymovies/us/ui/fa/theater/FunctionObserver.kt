/*
 * Adapts a Kotlin function to a LiveData Observer, passing each changed value through.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import androidx.lifecycle.Observer

class FunctionObserver<T>(private val function: (T)->Unit) : Observer<T> {

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
