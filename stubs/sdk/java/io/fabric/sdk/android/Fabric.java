// Stand-in for the Fabric SDK (not served here; the service is retired): starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric singleton = new Fabric();

    private Fabric() {
    }

    /**
     * The context and kits are ignored here; the real call initializes each kit.
     */
    public static Fabric with(Context context, Kit... kits) {
        return singleton;
    }
}
