/*
 * Reports whether location could be obtained by checking only the provider switches, not
 * permissions or an actual fix; either the GPS or the network provider being on is enough.
 */
package com.talrato.compassion.tools;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether a location provider (GPS or network) is switched on.
 */
public class GPSTracker1 {
    private Context context;

    public GPSTracker1(Context context) {
        this.context = context;
    }

    public boolean canGetLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
