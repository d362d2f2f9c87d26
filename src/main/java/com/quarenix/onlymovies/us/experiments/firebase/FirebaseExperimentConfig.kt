package com.quarenix.onlymovies.us.experiments.firebase

import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.tracking.RemoteConfigProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

/**
 * Exposes Firebase Remote Config values through RemoteConfigProvider, keyed by ConfigKey.key.
 */
class FirebaseExperimentConfig : RemoteConfigProvider {

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    override fun fetchConfig() {
        val settings = FirebaseRemoteConfigSettings.Builder().build()
        remoteConfig.setConfigSettings(settings)
        remoteConfig.setDefaults(R.xml.remote_config)
        // The listener runs on success and failure alike, so activate() is reached even when the fetch
        // fails.
        remoteConfig.fetch()
            .addOnCompleteListener {
                remoteConfig.activate()
            }
    }

    override fun getConfig(experimentKey: RemoteConfigProvider.ConfigKey): FirebaseRemoteConfigValue {
        // Returns the Firebase value for the key; callers convert it to the type they need.
        return remoteConfig.getValue(experimentKey.key)
    }
}
