// Stand-in for Crashlytics on Fabric (not served here; the service is retired): an empty kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
}
