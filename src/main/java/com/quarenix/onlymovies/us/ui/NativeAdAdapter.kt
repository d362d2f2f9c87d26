/*
 * Supplies a RecyclerView with exactly one row holding a banner AdView. The view holder creates
 * the AdView once, in its constructor, and sizes it to the full screen width in dp and a fixed
 * height. Binding then sends a fresh ad request each time the row is bound, building it on a
 * background coroutine and loading it on the main thread.
 */
package com.quarenix.onlymovies.us.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.quarenix.onlymovies.us.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NativeAdAdapter(private val adUnitId: String) : RecyclerView.Adapter<NativeAdAdapter.NativeAdViewHolder>() {

    companion object {
        /**
         * Every position reports this view type, so ad holders are pooled apart from rows of any
         * other view type that share the RecyclerView.
         */
        const val NATIVE_AD_VIEW_TYPE = 10001
    }

    class NativeAdViewHolder(view: View, adUnitId: String, private val adHeight: Int) : RecyclerView.ViewHolder(view) {

        private var visible: Boolean = true
        private val adContainer: FrameLayout = view.findViewById<FrameLayout>(R.id.ad_container)
        val adView: AdView = AdView(view.context)

        init {
            with(view.context.resources.displayMetrics) {
                val dpWidth = widthPixels / density
                // Width example: 1080 px at density 2.625 gives 411.43 dp, truncated to 411; the
                // height comes from the adapter and is also in dp, as AdSize expects.
                adView.adSize = AdSize(dpWidth.toInt(), adHeight)
            }

            adView.adUnitId = adUnitId
            // With base and parent base both 1, the fraction resource is used unscaled as the ad's
            // alpha.
            adView.alpha = view.context.resources.getFraction(R.fraction.bannerAlpha, 1, 1)
            adContainer.addView(adView)
        }
    }

    /**
     * Read only in onCreateViewHolder, where it is passed on as the ad height rather than the
     * width.
     */
    private var adWidth = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_native_ad_row,
            parent,
            false
        )
        // While adWidth is 0 the ad height defaults to 150 dp; a nonzero adWidth is passed as the
        // height instead.
        return NativeAdViewHolder(layout, adUnitId, if (adWidth == 0) 150 else adWidth)
    }

    override fun onBindViewHolder(holder: NativeAdViewHolder, position: Int) {
        // The request builder is made on a GlobalScope coroutine, and loadAd is switched back to
        // Dispatchers.Main because AdView is a view and must be touched on the UI thread.
        GlobalScope.launch {
            val adRequest = AdRequest.Builder()
            withContext(Dispatchers.Main) {
                holder.adView.loadAd(adRequest.build())
            }
        }
    }

    /**
     * Always a single row, so position is 0 in every bind.
     */
    override fun getItemCount() = 1

    override fun getItemViewType(position: Int) = NATIVE_AD_VIEW_TYPE
}
