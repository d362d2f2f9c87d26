package com.quarenix.cscore.ui.extensions

import android.content.Context

/**
 * Converts a length in dp to pixels for the context's screen density.
 */
fun Float.dpToPx(context: Context): Float = this * context.resources.displayMetrics.density
