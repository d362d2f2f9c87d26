/*
 * Base for screens that may open with a full-screen ad and that share status-bar styling. onCreate
 * asks the subclass through shouldShowInterstitial; showInterstitialAd then checks a stored
 * preference and a coin flip before loading an ad that shows itself once loaded. On API 23 and up
 * a light status bar is requested unless the dark_mode resource is true. setFullscreenLayout and
 * setStatusBarColor are helpers for subclasses.
 */
package com.quarenix.onlymovies.us.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quarenix.onlymovies.us.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

abstract public class BaseAdActivity extends AppCompatActivity {

    /**
     * Kept in a field so the load listener can call show on the same instance.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs inside a subclass's super.onCreate call, so before the subclass's own onCreate
        // body; implementations must not depend on fields set there.
        boolean showInterstitial = shouldShowInterstitial();
        if (showInterstitial) {
            showInterstitialAd();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View decorView = getWindow().getDecorView();
            final boolean isDarkMode = getResources().getBoolean(R.bool.dark_mode);
            if (!isDarkMode) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

    }

    protected final void setFullscreenLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ORs the new flags into the current ones, so a light-status-bar flag set in onCreate
            // is kept; content then draws under a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected final void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A color equal to Integer.MIN_VALUE leaves the window unchanged.
            if (color > Integer.MIN_VALUE) {
                final Window window = getWindow();

                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(color);
            }
        }
    }

    protected abstract boolean shouldShowInterstitial();

    protected final void showInterstitialAd() {
        final SharedPreferences sharedPreferences =
                getSharedPreferences("TV_APP_PREFERENCES",
                        Activity.MODE_PRIVATE);
        boolean showInterstitial = sharedPreferences.getBoolean(
                "APPLICATION_SHOW_INTERSTITIAL",
                false
        );

        Random random = new Random();

        // Needs the stored flag to be true (false when absent) and nextInt(10) to land on 5 to 9,
        // five of the ten values, so a one-in-two chance.
        if (showInterstitial && random.nextInt(10) > 4) {
            interstitialAd = new InterstitialAd(BaseAdActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
            // The ad is shown as soon as it loads, unless this screen has been left by then.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (!isFinishing() && !isDestroyed()) interstitialAd.show();
                }

            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

}
