// Stand-in for Google Play services location (com.google.android.gms.location): the fused location
// provider is not on this host, so the device position comes from the "villamov.location" setting.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Location settings always satisfy the request here: the task succeeds. */
public class SettingsClient {
    SettingsClient() {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
