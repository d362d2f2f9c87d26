/*
 * Holds UI helpers: a Play Services check that prompts for an update at most once, a builder for a
 * colored notice, a fading highlight overlay, and HTML-to-Spanned conversion across API levels.
 * The Play Services prompt state persists in the default shared preferences.
 */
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
import ui.banner.HighlightTarget
import ui.banner.NoticeBuilder

object UiUtils {

/**
 * Returns the status from this call, not from after any update; the "googlePlayServicesUpdated"
 * flag is set as soon as the prompt is requested, so later calls never prompt again until
 * preferences are cleared.
 */
@JvmStatic
fun checkPlayServices(activity: Activity, requestUpdate: Boolean): Boolean {
    var instance = GoogleApiAvailability.getInstance()
    val result = instance.isGooglePlayServicesAvailable(activity)
    val isGoogleServicesAvailable = result == ConnectionResult.SUCCESS
    val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
    val hasGoogleServicesUpdated = sharedPrefs.getBoolean("googlePlayServicesUpdated", false)
    if (!isGoogleServicesAvailable && requestUpdate && !hasGoogleServicesUpdated) {
        instance.makeGooglePlayServicesAvailable(activity)
        sharedPrefs.edit().putBoolean("googlePlayServicesUpdated", true).apply()
    }
    return isGoogleServicesAvailable
}

/**
 * textColorId and backgroundColorId are color resource ids resolved through ContextCompat, while
 * gravity is passed on unchanged.
 */
@JvmStatic
fun createDialog(context: Context,
                 title: String,
                 description: String,
                 textColorId: Int,
                 backgroundColorId: Int,
                 gravity: Int): NoticeBuilder =
        NoticeBuilder()
            .setTitle(title)
            .setDescription(description)
            .setGravity(gravity)
            .setVisible(true)
            .setTextColor(ContextCompat.getColor(context, textColorId))
            .setBackgroundColor(ContextCompat.getColor(context, backgroundColorId))


@JvmStatic
fun createLoadingOverlay(
    context: Context,
    style: HighlightTarget.Shape = HighlightTarget.Shape.CIRCLE,
    resource: Int = R.color.hint_background
): HighlightTarget {
    // Both fades run for 600 ms, and fillAfter keeps the final alpha once each animation ends.
    val fadeInAnimation = AlphaAnimation(0.0F, 1.0F)
    fadeInAnimation.duration = 600
    fadeInAnimation.fillAfter = true
    val fadeOutAnimation = AlphaAnimation(1.0F, 0.0F)
    fadeOutAnimation.duration = 600
    fadeOutAnimation.fillAfter = true

    val overlay = HighlightTarget()
    overlay.setBackgroundColor(ContextCompat.getColor(context, resource))
    overlay.disableClick(false)
    overlay.disableClickThroughHole(true)
    overlay.setEnterAnimation(fadeInAnimation)
    overlay.setExitAnimation(fadeOutAnimation)
    overlay.setShape(style)
    return overlay
}

/**
 * At API 24 (N) and above, FROM_HTML_MODE_LEGACY gives the same paragraph spacing as the
 * single-argument call used on older versions.
 */
@JvmStatic
fun fromHtml(source: String):Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			Html.fromHtml(source,  Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(source)
}
