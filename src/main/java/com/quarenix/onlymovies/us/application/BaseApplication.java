/*
 * Sets up process-wide services at app start, then runs launch housekeeping driven by values in
 * the private TV_APP_PREFERENCES file. The order in onCreate matters: the ServiceLocator enters
 * AppComponentHolder before the version, time-zone and remote-config steps, which reach the
 * tracker, cache manager and remote config through it. The stored version code and zone id are
 * compared with the current values and overwritten on each launch, while the install time is
 * stored only once.
 */
package com.quarenix.onlymovies.us.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.http.HttpResponseCache;
import android.preference.PreferenceManager;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.application.di.AppComponentHolder;
import com.quarenix.onlymovies.us.application.di.ServiceLocator;
import com.google.android.gms.ads.MobileAds;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.threeten.bp.ZoneId;

public class BaseApplication extends Application {

  private static final String TAG = BaseApplication.class.getSimpleName();



  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    // Must run before checkTimeZone, because the ZoneId calls there need the time-zone rules this
    // loads.
    AndroidThreeTen.init(this);
    installHttpCache();
    initAdsAndAnalytics();
    checkAppVersion();
    scheduleInterstitial();
    checkTimeZone();
    initStartupTasks();
  }


  private void initAdsAndAnalytics() {
    MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

    // Installs the locator before anything reads AppComponentHolder; every later onCreate step
    // goes through the holder and would get null otherwise.
    AppComponentHolder.setInstance(new ServiceLocator(this));
    AppComponentHolder.getInstance()
                      .getTracker()
                      .track("launch_app", Collections.<String, String>emptyMap());

  }

  private void installHttpCache() {
    try {
      // Caps the cache at 10 * 1024 * 1024 = 10,485,760 bytes under cacheDir/http; an IOException
      // is only logged and startup continues without the cache.
      HttpResponseCache.install(new File(this.getApplicationContext()
                                             .getCacheDir(), "http"), 10 * 1024 * 1024);
    } catch (IOException e) {
      Log.i(TAG, "HTTP response cache installation failed:" + e);
    }
  }

  protected void checkAppVersion() {
    try {
      int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      SharedPreferences sharedPreferences = getSharedPreferences("TV_APP_PREFERENCES", Context.MODE_PRIVATE);
      int savedVersionCode = sharedPreferences.getInt("APPLICATION_VERSION_CODE", -1);
      // -1 is the default returned when no code was ever stored, so it marks a first launch.
      if (savedVersionCode == -1) {
        onFreshInstall();
      } else if (savedVersionCode != versionCode) {
        // Any mismatch counts, so going from a saved 42 down to 41 also takes the update path.
        onAppUpdated(savedVersionCode, versionCode);
      }

      // Written on every successful check so the next launch compares against this build; if the
      // package lookup throws, nothing is saved and neither hook runs.
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt("APPLICATION_VERSION_CODE", versionCode);
      editor.apply();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  protected void onAppUpdated(int previousVersionCode, int newVersionCode) {
    clearTipPreferences();
    clearCachedData();
  }

  private void clearCachedData() {
    AppComponentHolder.getInstance()
                      .getCacheManager()
                      .clear();
  }

  private void clearTipPreferences() {
    // Uses the default shared preferences, not TV_APP_PREFERENCES, and writes false to each of the
    // four keys instead of removing them.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
                                                       .edit();
    editor.putBoolean("showTipsFinderMain", false);
    editor.putBoolean("showTipsTvMain", false);
    editor.putBoolean("showTipsCinemaMain", false);
    editor.putBoolean("showTipsCinemaDetails", false);
    editor.apply();
  }

  protected void onFreshInstall() {
    Log.d(TAG, "onFreshInstall() called");
    AppComponentHolder.getInstance()
                      .getTracker()
                      .track(this.getApplicationContext()
                             .getString(R.string.analytics_event_first_time_launch), Collections.<String, String>emptyMap());
    // deleteFile works on the app's private files dir and just returns false when the file is
    // absent, which is ignored here.
    deleteFile("visibleChannelsMap.json");
  }

  private void saveInstallationTime() {
    SharedPreferences sharedPreferences = getSharedPreferences("TV_APP_PREFERENCES", Context.MODE_PRIVATE);
    sharedPreferences.edit()
                     .putLong("APPLICATION_INSTALLATION_TIME", System.currentTimeMillis())
                     .apply();
  }

  // Interstitials are enabled once a week has passed since installation.
  private void scheduleInterstitial() {
    SharedPreferences sharedPreferences = getSharedPreferences("TV_APP_PREFERENCES", Context.MODE_PRIVATE);
    long installationTime = sharedPreferences.getLong("APPLICATION_INSTALLATION_TIME", -1);
    if (installationTime == -1) {
      saveInstallationTime();
    } else {
      // Integer division by 3,600,000 ms per hour truncates, so 167.9 hours gives 167 and stays
      // below the threshold.
      long elapsedHours = (System.currentTimeMillis() - installationTime) / (1000 * 60 * 60);
      if (elapsedHours >= 168) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("APPLICATION_SHOW_INTERSTITIAL", true);
        editor.apply();
      }
    }
  }

  private void checkTimeZone() {
    SharedPreferences sharedPreferences = getSharedPreferences("TV_APP_PREFERENCES", Context.MODE_PRIVATE);
    String tz = sharedPreferences.getString("APPLICATION_TIME_ZONE", "");

    // An empty stored value makes the previous zone equal the current one, so a first run never
    // clears the cache.
    ZoneId previousTimeZone = tz.equals("") ? ZoneId.systemDefault() : ZoneId.of(tz);
    ZoneId currentTimeZone = ZoneId.systemDefault();

    // For example, a stored Europe/Madrid with the device now on America/New_York clears cached
    // data.
    boolean needsRefresh = !previousTimeZone.getId().equals(currentTimeZone.getId());
    if (needsRefresh) {
      clearCachedData();
    }

    sharedPreferences.edit()
                     .putString("APPLICATION_TIME_ZONE", currentTimeZone.getId())
                     .apply();
  }

  private void initStartupTasks() {
    AppComponentHolder.getInstance()
                      .getRemoteConfig()
                      .fetchConfig();
  }
}
