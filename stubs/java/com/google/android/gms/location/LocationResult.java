// Stand-in for Google Play services location (com.google.android.gms.location): the fused location
// provider is not on this host, so the device position comes from the "villamov.location" setting.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location lastLocation;

    LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
