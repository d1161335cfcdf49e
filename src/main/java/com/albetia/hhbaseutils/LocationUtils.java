/*
 * Finds the device's newest last-known position on a fresh background thread and passes it to a
 * callback on the main thread as a BDLocation. locate checks location permission, takes the newest
 * fix among the enabled providers and labels it GPS or network by its provider. It then fills city
 * and street from the platform geocoder when one exists. isValidLocation separates a located
 * result with a city from an empty one.
 */
package com.albetia.hhbaseutils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;

import java.util.List;
import java.util.Locale;

/**
 * One-shot location: the newest known fix of the device (GPS or network), with city and street
 * looked up by the geocoder, delivered as a BDLocation on the main thread.
 */
public final class LocationUtils {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocationUtils(Context context) {
        // Only the application context is kept, so a running request holds no page.
        this.context = context.getApplicationContext();
    }

    public static LocationUtils get(Context context) {
        return new LocationUtils(context);
    }

    /**
     * A fix counts when it has a GPS, network or cached type and a city name.
     */
    public static boolean isValidLocation(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        boolean located = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
        return located && !TextUtils.isEmpty(location.getCity());
    }

    public void requestLocation(final LocationCallback callback) {
        // Each call starts its own thread, and nothing here cancels a request, so the callback
        // runs even after the caller's page has closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once per request on the main thread, including when permission or a
                        // fix is missing and the result has no position.
                        callback.onLocationResult(location);
                    }
                });
            }
        }).start();
    }

    private BDLocation locate() {
        // This object is returned unfilled on every early exit, so the callback always receives a
        // non-null location.
        BDLocation result = new BDLocation();
        boolean allowed = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!allowed || manager == null) {
            return result;
        }
        Location best = null;
        String bestProvider = null;
        try {
            // Only enabled providers are asked, and the fix with the latest time wins; e.g. a
            // network fix taken after an older GPS fix is chosen even if it is less accurate.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                    bestProvider = provider;
                }
            }
        } catch (SecurityException e) {
            return result;
        }
        if (best == null) {
            return result;
        }
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        // Any provider other than GPS, passive included, is labelled a network fix.
        result.setLocType(LocationManager.GPS_PROVIDER.equals(bestProvider)
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (Geocoder.isPresent()) {
            try {
                // getFromLocation may block, which this worker thread can afford. Only the first
                // address is used.
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // The city falls back to the admin area when the address has no locality.
                    result.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
                    result.setStreet(address.getThoroughfare());
                }
            } catch (Exception e) {
                // No address for this point; the fix stays without a city.
            }
        }
        return result;
    }

    public interface LocationCallback {

        void onLocationResult(BDLocation location);

        /**
         * Hook a requester may override to hear that its location step has finished with the
         * given state; the default does nothing.
         */
        default void onLocationReady(int state) {
        }
    }
}
