/*
 * Base fragment that can put a rewarded video in front of a user action and also builds share
 * links. A RewardedAd is created and loaded when the view is created and again after each shown ad
 * closes, and remote config decides each time whether ads are used at all. showRewardedAdThen runs
 * the action at once when ads are off or none is loaded; otherwise it asks through
 * RewardedAdDialog, shows the ad on accept and runs the action only if the reward was earned.
 * Subclasses also get Up navigation and a Firebase Dynamic Links share flow that falls back to a
 * long link.
 */
package com.quarenix.onlymovies.us.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.View
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.tracking.RemoteConfigProvider
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import kotlin.jvm.internal.Ref

open class RewardedAdFragment : Fragment() {

    /**
     * Assigned on every loadRewardedAdIfNeeded call, so showRewardedAdThen must not run before
     * onViewCreated has made the first one.
     */
    protected lateinit var rewardedAd: RewardedAd
    /**
     * Starts true but is overwritten from remote config on every load.
     */
    private var rewardedAdEnabled: Boolean = true

    protected fun isPrivacyPolicyAccepted(): Boolean {
        // Reads the flag written by PrivacyPolicyDialog; false when it was never stored.
        return PreferenceManager.getDefaultSharedPreferences(context?.applicationContext).getBoolean("privacyPolicyAccepted", false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load passes no view, so the load callback enables nothing.
        loadRewardedAdIfNeeded()
    }

    protected fun loadRewardedAdIfNeeded(view: View? = null) {
        // A new RewardedAd instance replaces any earlier one on every call, including right after
        // an ad was shown.
        rewardedAd = RewardedAd(activity, getString(R.string.ad_rewarded_fa_unit_id))
        // Remote config is read again on each call, so a change takes effect at the next load
        // rather than immediately.
        rewardedAdEnabled = AppComponentHolder.getInstance().getRemoteConfig().getConfig(RemoteConfigProvider.ConfigKey.REWARDED_VIDEO_ENABLED).asBoolean()
        val adLoadCallback = ViewEnablingAdLoadCallback(view)
        if (rewardedAdEnabled) {
            rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
        } else {
            // With ads off the view is enabled at once, because the action will then run without
            // an ad.
            view?.isEnabled = true
        }
    }

    /**
     * The view is enabled once an ad is ready, and also when loading fails, since the action then
     * runs without an ad; a null view (first load from onViewCreated) is left untouched.
     */
    private class ViewEnablingAdLoadCallback(val view: View?) : RewardedAdLoadCallback() {
        override fun onRewardedAdLoaded() {
            view?.isEnabled = true
        }

        override fun onRewardedAdFailedToLoad(errorCode: Int) {
            view?.isEnabled = true
        }
    }

    protected fun showRewardedAdThen(view: View, action: () -> Unit) {
        // Example: config enabled but the ad still loading, so isLoaded is false and the action
        // runs straight away with no ad.
        if (!rewardedAdEnabled || !rewardedAd.isLoaded) {
            action()
        } else {
            val dialogFragment = RewardedAdDialog.newInstance()

            childFragmentManager.let {
                dialogFragment.show(it, "rewarded_ad_fragment")
                // The listener is set just after show(); the dialog can only call it after the
                // user taps, by which time it is in place.
                dialogFragment.setListener(RewardDialogListener(this, action, view))
            }
        }
    }

    @Suppress("EmptyFunctionBlock")
    private class RewardDialogListener(
        private val fragment: RewardedAdFragment,
        private val action: () -> Unit,
        private val view: View
    ) : RewardedAdDialog.ActionListener {

        override fun onAccept() {
            // Nothing is shown while the fragment is detached; a new BooleanRef per show records
            // whether the reward was earned.
            fragment.activity?.let { activity ->
                fragment.rewardedAd.show(
                    activity,
                    RewardedAdCallbackImpl(Ref.BooleanRef(), this)
                )
            }
        }

        /**
         * Declining runs nothing and keeps the loaded ad for a later attempt.
         */
        override fun onCancel() {
        }

        private class RewardedAdCallbackImpl(
            private val rewarded: Ref.BooleanRef,
            private val listener: RewardDialogListener
        ) : RewardedAdCallback() {

            override fun onRewardedAdClosed() {
                // The action runs only when the reward callback fired before closing; closing
                // early disables the trigger view until the next load ends or is skipped.
                if (rewarded.element) {
                    listener.action()
                } else {
                    listener.view.isEnabled = false
                }
                // Preload the next ad, and evaluate the remote config for the next show
                listener.fragment.loadRewardedAdIfNeeded(listener.view)
            }

            override fun onUserEarnedReward(reward: RewardItem) {
                // User earned reward.
                rewarded.element = true
            }

            /**
             * Neither runs the action nor reloads, so the trigger view keeps its current state.
             */
            override fun onRewardedAdFailedToShow(errorCode: Int) {
                // Ad failed to display.
            }

            override fun onRewardedAdOpened() {
                // Ad opened.
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                activity?.let { activity ->
                    val upIntent = NavUtils.getParentActivityIntent(activity)!!
                    // A new task stack is built when the system says so or when this activity is
                    // the task root and has nothing below it; otherwise finishing reveals the
                    // existing parent.
                    if (NavUtils.shouldUpRecreateTask(activity, upIntent) || activity.isTaskRoot) {
                        TaskStackBuilder.create(activity)
                            .addNextIntentWithParentStack(upIntent).startActivities()
                    } else {
                        this.activity!!.finish()
                    }
                    return true
                }
                // Reached only when activity is null, deferring to default handling.
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Subclasses return what to share; the base class shares nothing.
     */
    open fun getSharingDetails(): SharingDetails? = null

    protected fun shareDynamicLink(sharingDetails: SharingDetails) {
        // The short link and the long fallback use the same deep link, domain prefix and platform
        // fallbacks, so both open the same target.
        FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(Uri.parse(sharingDetails.deepLink))
            .setDomainUriPrefix(sharingDetails.domainUriPrefix)
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder()
                    .setFallbackUrl(Uri.parse(getString(R.string.fallback_url_android)))
                    .build()
            ).setIosParameters(
                DynamicLink.IosParameters.Builder(getString(R.string.bundle_id))
                    .setFallbackUrl(Uri.parse(getString(R.string.fallback_url_ios)))
                    .setAppStoreId(getString(R.string.appstore_id))
                    .build()
            )
            .buildShortDynamicLink(2)
            .addOnCompleteListener(activity!!) { task ->
                // Fall back to the long link when shortening fails
                val shortLink = if (task.isSuccessful) {
                    task.result?.shortLink.toString()
                } else {
                    FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLink(Uri.parse(sharingDetails.deepLink))
                        .setDomainUriPrefix(sharingDetails.domainUriPrefix)
                        .setAndroidParameters(
                            DynamicLink.AndroidParameters.Builder()
                                .setFallbackUrl(Uri.parse(getString(R.string.fallback_url_android)))
                                .build()
                        ).setIosParameters(
                            DynamicLink.IosParameters.Builder(getString(R.string.bundle_id))
                                .setFallbackUrl(Uri.parse(getString(R.string.fallback_url_ios)))
                                .setAppStoreId(getString(R.string.appstore_id))
                                .build()
                        )
                        .buildDynamicLink()
                        .uri.toString()
                }

                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // Example: shareString "Watch this" and link L produce the text "Watch this
                    // L".
                    putExtra(Intent.EXTRA_TEXT, "${sharingDetails.shareString} $shortLink")
                    type = "text/plain"
                }

                // createChooser shows the app picker every time, even when a default sharing app
                // is set.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_action_dialog_message)))
            }
    }
}
