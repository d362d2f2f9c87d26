/*
 * Sets a debounced click listener that by default ignores clicks within 500 ms of the last
 * accepted one.
 */
package com.quarenix.onlymovies.us.ui

import android.view.View

fun View.setSingleOnClickListener(intervalMillis: Int = 500, onSingleClick: (View) -> Unit) {
    setOnClickListener(DebouncedClickListener(intervalMillis, onSingleClick))
}
