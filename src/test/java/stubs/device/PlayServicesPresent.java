// Test helper: a Robolectric shadow that reports Google Play services available on the test device.
package stubs.device;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class PlayServicesPresent {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        // Success whatever the device has installed.
        return ConnectionResult.SUCCESS;
    }
}
