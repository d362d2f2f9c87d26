/*
 * Picks the package of a browser that can open a URL and also exposes a Custom Tabs service. The
 * first non-null choice is stored in the companion and returned for every later call from any
 * instance, whatever URL is passed. A null outcome is not remembered, so the lookup repeats.
 * Preference goes to the sole candidate, then the default browser, then the known Chrome channels
 * in a fixed order.
 */
package com.quarenix.onlymovies.us.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

class CustomTabsHelper {

    /**
     * Returns null when no Custom Tabs browser handles the URL, or when several do and none
     * matches a preference below.
     */
    fun resolveBrowserPackage(context: Context, url: String): String? {
        if (cachedPackage != null)
            return cachedPackage

        val packageManager = context.packageManager

        val defaultBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // When the user has set no default, Android resolves to its chooser activity, whose
        // package is not among the candidates, so the default-browser branch is skipped.
        val defaultResolveInfo = packageManager.resolveActivity(defaultBrowserIntent, 0)
        val defaultBrowserPackage: String? = if (defaultResolveInfo != null) defaultResolveInfo.activityInfo.packageName else null

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Flags 0 list every activity that can view the URL, not only the default one.
        val resolveInfos = packageManager.queryIntentActivities(intent, 0)
        val tabBrowserPackages = arrayListOf<String>()

        for (j in resolveInfos.indices) {
            val resolveInfo = resolveInfos[j]
            val serviceIntent = Intent()
            // A handler is a candidate only if its own package also resolves a service for the
            // Custom Tabs action.
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(resolveInfo.activityInfo.packageName)
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                tabBrowserPackages.add(resolveInfo.activityInfo.packageName)
            }
        }
        // Check if there's only one available app that can handle the URL.
        // If there's more than one, compare with the preferred browser.
        // If the preferred browser can't handle it, there's no preference for any.
        if (tabBrowserPackages.isEmpty()) {
            cachedPackage = null
            // If only one tab-compatible browser is available, we'll use that one.
        } else if (tabBrowserPackages.size == 1) {
            cachedPackage = tabBrowserPackages[0]
        } else if (!TextUtils.isEmpty(defaultBrowserPackage) &&
                !hasDataFilter(context, intent) && tabBrowserPackages.contains(defaultBrowserPackage)) {
            cachedPackage = defaultBrowserPackage
        } else if (tabBrowserPackages.contains(chromePackage)) {
            cachedPackage = chromePackage
        } else if (tabBrowserPackages.contains(chromeBetaPackage)) {
            cachedPackage = chromeBetaPackage
        } else if (tabBrowserPackages.contains(chromeDevPackage)) {
            cachedPackage = chromeDevPackage
        } else if (tabBrowserPackages.contains(chromeLocalPackage)) {
            cachedPackage = chromeLocalPackage
        }
        // If no branch matched, cachedPackage is still null, because a non-null value would have
        // returned at the top.
        return cachedPackage
    }

    /**
     * Returns true if an activity handling the intent declares a filter with data authorities and paths.
     */
    private fun hasDataFilter(context: Context, baseIntent: Intent): Boolean {
        try {
            val packageManager = context.packageManager
            // GET_RESOLVED_FILTER fills in info.filter, which the loop below inspects.
            val resolveInfos = packageManager.queryIntentActivities(baseIntent, PackageManager.GET_RESOLVED_FILTER)
            if (resolveInfos == null || resolveInfos.size == 0) return false
            for (i in resolveInfos.indices) {
                val info = resolveInfos[i]
                val filter = info.filter
                if (filter != null && filter.countDataAuthorities() != 0
                        && filter.countDataPaths() != 0 && info.activityInfo != null) return true
            }
            return false
        } catch (e:  RuntimeException) {
            return false
        }
    }

    companion object {
        /**
         * These companion fields live for the whole process and are shared by every instance.
         */
        private var cachedPackage: String? = null
        private var chromePackage = "com.android.chrome"
        private var chromeBetaPackage = "com.chrome.beta"
        private var chromeDevPackage = "com.chrome.dev"
        private var chromeLocalPackage = "com.google.android.apps.chrome"
    }
}
