// Stand-in for Firebase Remote Config (not served here): one parameter value.
package com.google.firebase.remoteconfig;

/**
 * Only asLong and asBoolean; the real interface also has asString, asDouble and getSource.
 */
public interface FirebaseRemoteConfigValue {

    long asLong();

    boolean asBoolean();
}
