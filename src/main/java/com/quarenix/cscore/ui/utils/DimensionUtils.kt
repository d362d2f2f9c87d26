package com.quarenix.cscore.ui.utils

import android.content.Context

/**
 * Converts a length in pixels to dp for the context's screen density.
 */
fun Float.pxToDp(context: Context): Float = this / context.resources.displayMetrics.density
