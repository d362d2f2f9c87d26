package com.quarenix.onlymovies.us.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.Spanned
import android.view.animation.AlphaAnimation
import androidx.core.content.ContextCompat
import com.quarenix.onlymovies.us.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import ui.banner.b_2
import ui.banner.e_2

/**
 * Returns true only when Play Services report SUCCESS. The update prompt is shown at most once per
 * install, because the preference flag is set right after the first request.
 */
fun Activity.checkPlayServices(requestUpdate: Boolean): Boolean {
    var instance = GoogleApiAvailability.getInstance()
    val result = instance.isGooglePlayServicesAvailable(this)
    val isGoogleServicesAvailable = result == ConnectionResult.SUCCESS
    val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    val hasGoogleServicesUpdated = sharedPrefs.getBoolean("googlePlayServicesUpdated", false)
    if (!isGoogleServicesAvailable && requestUpdate && !hasGoogleServicesUpdated) {
        instance.makeGooglePlayServicesAvailable(this)
        // The flag is written even if the user declines or the update fails.
        sharedPrefs.edit().putBoolean("googlePlayServicesUpdated", true).apply()
    }
    return isGoogleServicesAvailable
}

fun createDialog(context: Context,
                 title: String,
                 description: String,
                 textColorId: Int,
                 backgroundColorId: Int,
                 gravity: Int): e_2 =
        e_2()
            .a(title)
            .b(description)
            .c(gravity)
            .a(true)
            .b(ContextCompat.getColor(context, textColorId))
            .a(ContextCompat.getColor(context, backgroundColorId))


fun createLoadingOverlay(
    context: Context,
    style: b_2.b_3 = b_2.b_3.CIRCLE,
    resource: Int = R.color.hint_background
): b_2 {
    // Both fades last 600 ms. fillAfter keeps the final alpha, so the overlay stays fully shown or
    // fully hidden after the animation ends.
    val fadeInAnimation = AlphaAnimation(0.0F, 1.0F)
    fadeInAnimation.duration = 600
    fadeInAnimation.fillAfter = true
    val fadeOutAnimation = AlphaAnimation(1.0F, 0.0F)
    fadeOutAnimation.duration = 600
    fadeOutAnimation.fillAfter = true

    val overlay = b_2()
    overlay.a(ContextCompat.getColor(context, resource))
    overlay.a(false)
    overlay.b(true)
    overlay.a(fadeInAnimation)
    overlay.b(fadeOutAnimation)
    overlay.a(style)
    return overlay
}

/**
 * FROM_HTML_MODE_LEGACY on API 24 and above matches the behaviour of the single-argument call used
 * on older versions.
 */
fun fromHtml(source: String):Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			Html.fromHtml(source,  Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(source)
