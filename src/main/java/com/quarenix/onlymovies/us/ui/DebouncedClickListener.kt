/*
 * Debounces clicks on a view, ignoring any click that comes within intervalMillis of the last
 * accepted one.
 */
package com.quarenix.onlymovies.us.ui

import android.os.SystemClock
import android.view.View

class DebouncedClickListener(
    private val intervalMillis: Int,
    private val onSingleClick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = SystemClock.elapsedRealtime()
        // A rejected click leaves lastClickTime unchanged, so the window is always measured from
        // the last accepted click.
        if ((currentTime - lastClickTime) < intervalMillis) return
        lastClickTime = SystemClock.elapsedRealtime()
        onSingleClick.invoke(v)
    }
}
