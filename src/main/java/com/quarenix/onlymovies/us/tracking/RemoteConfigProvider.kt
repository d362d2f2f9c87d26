/*
 * Reads Firebase Remote Config values for a closed set of keys, each carrying its lookup string,
 * and exposes a call to fetch them.
 */
package com.quarenix.onlymovies.us.tracking

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

interface RemoteConfigProvider {
    fun getConfig(key: ConfigKey): FirebaseRemoteConfigValue

    fun fetchConfig()

    enum class ConfigKey(val key: String) {
        AD_SIZE("ad_size"),
        REWARDED_VIDEO_ENABLED("rewarded_video_enabled"),
    }
}
