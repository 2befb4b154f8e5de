// Stands in for the Baidu location SDK's LocationClient (a device): hands on to the framework's LocationManager, takes
// its newest last known location (or, when there is none, the first update of an enabled provider) and reports one fix
// to the registered listeners on the main thread; without permission or provider it reports a failed fix (locType 62).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * start() looks for one fix: the newest last known location of any provider, or else a single
 * update from the first enabled provider of GPS and network. report() posts it to the main thread,
 * where stop() can still drop it by clearing started.
 */
public class LocationClient {

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private boolean started;

    private final LocationListener mUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocationManager.removeUpdates(this);
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    /**
     * Empty in this stub. With the SDK's client, a scan span of 1000 ms or more set here gives
     * repeated fixes, but here each start() gives one fix in WGS84 whatever the option asks.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        try {
            Location best = null;
            for (String provider : mLocationManager.getAllProviders()) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                report(best);
                return;
            }
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mUpdateListener, Looper.getMainLooper());
                    return;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.i("test", "location refused: " + e.getMessage());
        }
        report(null);
    }

    public void stop() {
        started = false;
        mLocationManager.removeUpdates(mUpdateListener);
    }

    private void report(Location location) {
        final BDLocation fix = location == null ? new BDLocation(0, 0, 0, "wgs84ll", 62)
                : new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), "wgs84ll",
                LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
