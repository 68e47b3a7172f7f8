package com.dorvenia.sadakplay.model.sadakstoremaps;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain object acting as a LocationListener; it is built with an Activity, not started by the
 * system. It reports one fix per request through OnLocationFetchedListener.
 */
public class SadakPlayLocationService extends Service implements LocationListener {

    private static Logger LOG = LoggerFactory.getLogger(SadakPlayLocationService.class);

    @Inject
    ProfileHandler profileHandler;
    private final Context mContext;

    /**
     * The Activity is kept twice: as the context for system services and as the host for the
     * settings dialog. Injection must fill profileHandler before either save method runs.
     */
    public SadakPlayLocationService(Activity context) {
        this.calledActivity = context;
        this.mContext = context;
        DaggerUtil.inject(this);
    }

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;

    OnLocationFetchedListener onLocationFetchedListener;
    Runnable runnable;
    Activity calledActivity;

    boolean isLocationFound;
    Handler handler = new Handler();

    /**
     * Counts poll ticks, not seconds of wall time. The first tick runs after 100 ms and each later
     * tick after 1000 ms, so the fallback fires on the eleventh tick, about 100 + 10 × 1000 = 10.1
     * s after the request. Both this counter and isLocationFound are reset at the start of each
     * request.
     */
    int timeWaitingtoGetLocation = 10;
    int timeElapsed = 0;
    Location foundLocation;

    /**
     * If both providers are off, only the settings dialog is shown and the listener is never
     * called. Otherwise updates are requested with no time or distance limit and polling begins.
     */
    public void requestLocation(OnLocationFetchedListener onLocationFetchedListener) {
        this.onLocationFetchedListener = onLocationFetchedListener;
        isLocationFound = false;
        timeElapsed = 0;
        if (!isLocationEnabled(mContext)) {

            startLocationSettingIntent(calledActivity);
        } else {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            String bestProvider = locationManager.getBestProvider(criteria, true);
            locationManager.requestLocationUpdates(
                    bestProvider,
                    0,
                    0, this);

            // Posted after registering for updates so that onLocationChanged can set
            // isLocationFound before the first tick checks it. The handler runs on the looper of
            // the thread that built this object.
            handler.postDelayed(runnable, 100);
        }
    }

    /**
     * Checks only the provider switches, not runtime permission.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps_enabled || network_enabled) {
            return true;
        } else return false;
    }

    Location location;

    /**
     * Returns the Address from the given location, or a placeholder address in India
     * if none could be resolved.
     */
    public static Address getAddressFromLocation(Location location, Context context) {
        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try {
            // Geocoding is attempted only with a connection. Without one, or on IOException, the
            // placeholder below is returned.
            if (NetworkUtils.isConnectedToOtherNetwork(context)) {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            addresses = new ArrayList<>();
            addresses.add(new Address(Locale.ENGLISH));
            addresses.get(0).setAddressLine(0, "");
            addresses.get(0).setCountryName("India");
            addresses.get(0).setPostalCode("");
            addresses.get(0).setAdminArea("");
        }
        return addresses.get(0);
    }

    /**
     * Returns a cached fix only. Updates registered here are removed before returning, so this
     * method returns null when no provider has a cached location or when both providers are off.
     */
    public Location getLocation() {


        locationManager = (LocationManager) mContext
                .getSystemService(LOCATION_SERVICE);
        location = null;

        // getting GPS status
        isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSEnabled && !isNetworkEnabled) {
            // no network provider is enabled
        } else {
            // First get location from the GPS provider
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                LOG.info("GPS Enabled location manager: " + locationManager);
                if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    LOG.info("Location: " + location);
                }
            }
            // If GPS gave no location, fall back to the network provider
            if (isNetworkEnabled) {
                if (location == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    LOG.info("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
            }
            // Reads the network cache again even when that provider is disabled.
            if (location == null) {
                location = ((LocationManager)mContext.getSystemService(LOCATION_SERVICE))
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            LOG.info("GPS status: " + isGPSEnabled + " " + location);

            // removeUpdates drops every registration for this listener, including the one made by
            // requestLocation.
            stopFetchingLocation();
            return location;
        }

        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The poll picks this fix up on its next tick. A later fix before that tick overwrites it.
        isLocationFound = true;
        foundLocation = location;
        stopFetchingLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    public void stopFetchingLocation() {
        // Null until requestLocation or getLocation has run.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Shows a dialog asking for location access.
     * Choosing "Yes" opens the location source settings.
     */
    private void startLocationSettingIntent(final Activity activity) {

        // Neither answer calls the fetch listener, so requestLocation has to be called again after
        // the user returns from settings.
        AppHelper.showChoiceDialogNew(activity, "Location Permissions", "Please allow us to get your location.", new SeekableListener() {
            @Override
            public void onSeekableChanged(boolean isSet) {
                if (isSet) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            }
        }, true, "Yes", "No");
    }


    /**
     * Function to get Last known location details depending on best provider,
     * falling back to the other provider if the best one has none.
     */
    public Location getLastKnownLocation() {
        // Needs locationManager set by an earlier request. A best provider other than GPS or
        // network gets no fallback, and the result may be null.
        Criteria criteria = new Criteria();
        String bestProvider = locationManager.getBestProvider(criteria, true);
        Location loc = locationManager.getLastKnownLocation(bestProvider);
        if (loc == null) {
            if (bestProvider.equals(LocationManager.GPS_PROVIDER)) {
                loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (bestProvider.equals(LocationManager.NETWORK_PROVIDER)) {
                loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }
        return loc;
    }

    /**
     * Saves the location as both the current and the last known location into Parse
     */

    public void saveToParse(Location location) {
        // Needs a logged-in user and a non-null location. It stores "lat,lng" text, e.g. 12.5 and
        // 77.25 become "12.5,77.25".
        ParseUser user = ParseUser.getCurrentUser();
        user.put("currentLocation", location.getLatitude() + "," + location.getLongitude());
        user.put("lastknownLocation", location.getLatitude() + "," + location.getLongitude());
        profileHandler.saveUserEventually(user);
    }

    /**
     * Saves the lastknown location into Parse cloud
     */
    public void saveLastKnownLocationtoParse(Location location) {
        ParseUser user = ParseUser.getCurrentUser();
        // A null location skips the save entirely.
        if (location != null) {
            user.put("lastknownLocation", location.getLatitude() + "," + location.getLongitude());
            profileHandler.saveUserEventually(user);
        }
    }

    /**
     * Removes the pending location polling callbacks from the handler
     */
    public void closeService() {
        // Cancels only the pending poll. Location updates stay registered.
        handler.removeCallbacks(runnable);
    }

    {

        // Polls once a second until a location arrives or the wait runs out,
        // then falls back to the last known location
        runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread. A found fix is saved and reported as "current".
                // After the wait runs out, the last known fix, possibly null, is reported as
                // "lastknown". The listener must have been set by requestLocation.
                if (isLocationFound) {
                    saveToParse(foundLocation);

                    onLocationFetchedListener.onLocationFetched(foundLocation, "current");
                    closeService();
                } else {
                    if (timeElapsed >= timeWaitingtoGetLocation) {
                        Location lastKnownLocation = getLastKnownLocation();
                        saveLastKnownLocationtoParse(lastKnownLocation);
                        onLocationFetchedListener.onLocationFetched(lastKnownLocation, "lastknown");
                        closeService();
                    } else {
                        timeElapsed++;
                        // Reschedules itself; the loop ends only through closeService.
                        handler.postDelayed(runnable, 1 * 1000);
                    }
                }

            }
        };

    }
}
