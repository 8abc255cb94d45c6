// Stand-in for Google Play services location (com.google.android.gms.location): the fused location
// provider is not on this host, so the device position comes from the "villamov.location" setting.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers a fix at the "villamov.location" system property ("lat,lng", default the city centre;
 * empty: no fix yet) on the given looper right after the request, then again every request
 * interval until the callback is removed. Registrations are shared by all clients, as with the
 * real provider.
 */
public class FusedLocationProviderClient {
    private static final String DEFAULT_LOCATION = "4.1249257,-73.6209327";
    private static final Map<LocationCallback, Runnable> ACTIVE = new ConcurrentHashMap<>();

    FusedLocationProviderClient() {
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) throw new IllegalStateException("No looper on this thread");
        Handler handler = new Handler(target);
        long interval = Math.max(1L, request.getInterval());
        Runnable delivery = new Runnable() {
            private long due = SystemClock.uptimeMillis();

            @Override
            public void run() {
                if (ACTIVE.get(callback) != this) return;
                Location location = currentLocation();
                if (location != null) callback.onLocationResult(new LocationResult(location));
                if (ACTIVE.get(callback) == this) handler.postAtTime(this, due += interval);
            }
        };
        ACTIVE.put(callback, delivery);
        handler.post(delivery);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        ACTIVE.remove(callback);
        return Tasks.forResult(null);
    }

    private static Location currentLocation() {
        String setting = System.getProperty("villamov.location", DEFAULT_LOCATION);
        if (setting.isEmpty()) return null;
        String[] parts = setting.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
