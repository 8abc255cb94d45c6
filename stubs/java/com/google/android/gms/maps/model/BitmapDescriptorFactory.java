// Stand-in for Google Play services maps (com.google.android.gms.maps): the real renderer cannot run
// on this host, so the map is a plain object that keeps its markers, polylines and camera.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null);
    }
}
