// Stand-in for Google Play services location (com.google.android.gms.location): the fused location
// provider is not on this host, so the device position comes from the "villamov.location" setting.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private int priority = 102;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;

    public LocationRequest() {
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
