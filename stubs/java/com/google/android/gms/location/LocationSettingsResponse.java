// Stand-in for Google Play services location (com.google.android.gms.location): the fused location
// provider is not on this host, so the device position comes from the "villamov.location" setting.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
