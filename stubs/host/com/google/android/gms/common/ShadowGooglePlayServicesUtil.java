/* Stand-in for Play Services on the phone: a Robolectric shadow (see robolectric.properties) answering as a test sets it. */
package com.google.android.gms.common;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {
    public static boolean present;

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        // Only these two codes, never the library's others such as an update being required.
        return present ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
