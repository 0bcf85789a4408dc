/*
 * A lazy singleton that startLocation sets up: it stores the application context and the
 * LocationManager, seeds a fix from a last known location and registers the listener on every
 * enabled provider. Each fix goes through updateLocation, which publishes a new LocationInfo
 * straight away. A background thread then looks up the address and replaces that object with a
 * copy that has the address filled in, but only if no newer fix has come in meanwhile.
 * requestLocation and stopLocation return without acting until startLocation has set
 * locationManager.
 */
package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.renvenia.common.location.LocationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The device's location through android.location. Without a permission, a provider or a fix,
 * getLocationInfo gives a LocationInfo with empty values.
 */
public class LocationHelper {
    private static LocationHelper instance;

    private Context context;
    private LocationManager locationManager;
    /**
     * volatile lets getLocationInfo on any thread see the latest reference. A published object is
     * never changed afterwards, because address data goes into a copy.
     */
    private volatile LocationInfo locationInfo = new LocationInfo();

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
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

    /**
     * Synchronised so threads racing on the first call create only one instance.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Takes the last known fix at once and listens for new ones until stopLocation.
     */
    public void startLocation(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            // Providers are tried in the order getProviders returns them. The first one with a
            // cached fix wins, even if it is not the newest or most accurate.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    updateLocation(last);
                    break;
                }
            }
            for (String provider : locationManager.getProviders(true)) {
                // An update needs at least 60,000 ms (one minute) and 100 m of movement; callbacks
                // run on the main looper.
                locationManager.requestLocationUpdates(provider, 60 * 1000, 100, listener,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: the values stay empty
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Asks each enabled provider for one new fix.
     */
    public void requestLocation() {
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Every enabled provider may answer, so one call can bring several fixes through
                // updateLocation.
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission
        }
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    private void updateLocation(Location location) {
        final LocationInfo info = new LocationInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.radius = location.getAccuracy();
        info.altitude = location.getAltitude();
        info.speed = location.getSpeed();
        info.direction = location.getBearing();
        // The fix time is formatted in the default time zone.
        info.time_str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(location.getTime()));
        info.flag = true;
        // Locked on the same monitor as the geocoder's identity check, so a fix published here
        // cannot be overwritten by an older lookup.
        synchronized (this) {
            locationInfo = info;
        }
        // With no Geocoder backend, the published fix stays without address fields.
        if (context == null || !Geocoder.isPresent()) {
            return;
        }
        // The address lookup may use the network, so it runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(info.latitude, info.longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        Address address = list.get(0);
                        // The address goes into a copy, so readers who already hold info never see
                        // it change.
                        LocationInfo full = copyOf(info);
                        full.country = emptyIfNull(address.getCountryName());
                        full.province = emptyIfNull(address.getAdminArea());
                        full.city = emptyIfNull(address.getLocality());
                        full.address = emptyIfNull(address.getAddressLine(0));
                        full.describe = emptyIfNull(address.getFeatureName());
                        synchronized (LocationHelper.this) {
                            // If a newer fix replaced info while the lookup ran, this result is
                            // stale and is dropped.
                            if (locationInfo == info) {
                                locationInfo = full;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed lookup, for example one with no network, leaves the fix published
                    // without an address.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static LocationInfo copyOf(LocationInfo src) {
        LocationInfo copy = new LocationInfo();
        copy.latitude = src.latitude;
        copy.longitude = src.longitude;
        copy.radius = src.radius;
        copy.altitude = src.altitude;
        copy.speed = src.speed;
        copy.direction = src.direction;
        copy.time_str = src.time_str;
        copy.flag = src.flag;
        return copy;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
