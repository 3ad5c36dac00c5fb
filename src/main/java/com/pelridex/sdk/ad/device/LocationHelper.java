/*
 * Caches the device location in PreferenceStore in two stages. updateLocation first reads the last
 * known fix from the gps, network and passive providers in that order, each on a shared
 * single-thread executor with a one-second limit. It stores the first non-null fix only if both of
 * its coordinates are nonzero. It then requests one fresh update on the main looper from the first
 * enabled provider. The listener saves that fix and unregisters itself, and a main-thread timer
 * removes the listener after 30 seconds. Failures are printed or turned into null, not thrown to
 * the caller.
 */
package com.pelridex.sdk.ad.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class LocationHelper {

    /**
     * Runs the 30-second removal on the main looper, the same looper that delivers the listener
     * callbacks.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread serves every lookup, so a lookup that runs past its timeout keeps running
     * and delays the next one queued behind it.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    // Reads the last known location of a provider, giving up after one second.
    private static Location getLocationWithTimeout(LocationManager manager, String provider) {
        try {
            LastLocationTask lastLocationTask = new LastLocationTask(manager, provider);
            FutureTask task = new FutureTask(lastLocationTask);
            executor.execute(task);
            // A timeout, an interruption or an exception from getLastKnownLocation (for example a
            // SecurityException) ends in the catch and yields null. updateLocation treats null as
            // "try the next provider".
            return (Location)task.get(1L, TimeUnit.SECONDS);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Runs getLastKnownLocation off the caller's thread so that getLocationWithTimeout can enforce
     * its one-second limit.
     */
    static final class LastLocationTask implements Callable {
        private LocationManager manager;
        private String provider;

        public LastLocationTask(LocationManager manager, String provider) {
            this.manager = manager;
            this.provider = provider;
        }

        @Override
        public final Object call() {
            long startTime = System.currentTimeMillis();
            Location location = this.manager.getLastKnownLocation(this.provider);
            StringBuilder message = new StringBuilder("location:");
            message.append(location);
            message.append(",getLastKnownLocation use time :");
            message.append(System.currentTimeMillis() - startTime);
            return location;
        }
    }

    /**
     * Picks the provider for the fresh request in the order gps, network, passive. Returns null
     * when none is enabled, which requestSingleUpdate checks with TextUtils.isEmpty.
     */
    private static String getEnabledProvider(LocationManager manager) {
        String provider;
        if (manager.isProviderEnabled("gps")) {
            provider = "gps";
        } else if (manager.isProviderEnabled("network")) {
            provider = "network";
        } else {
            if (!manager.isProviderEnabled("passive")) {
                return null;
            }

            provider = "passive";
        }

        return provider;
    }

    public static void updateLocation(final Context context) {
        final LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                Location gpsLocation = getLocationWithTimeout(manager, "gps");
                Location networkLocation = gpsLocation;
                // Each fallback runs only when the previous result is null. For example, if gps
                // gives null and network gives a fix, the passive provider is never queried.
                if (gpsLocation == null) {
                    networkLocation = getLocationWithTimeout(manager, "network");
                }

                Location location = networkLocation;
                if (networkLocation == null) {
                    location = getLocationWithTimeout(manager, "passive");
                }

                // Only the first non-null fix is checked. If it has a zero coordinate, nothing is
                // saved and the later providers are not tried.
                if (location != null && isValidLocation(location)) {
                    saveLocation(context, location);
                }

                try {
                    // requestSingleUpdate always runs on the main thread, directly or by posting.
                    // This keeps listener registration and its timeout on the same looper.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public final void run() {
                                LocationHelper.requestSingleUpdate(context, manager);
                            }
                        });
                    } else {
                        requestSingleUpdate(context, manager);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes latitude, longitude, accuracy and fix time as strings under lat, lon, geo_accuracy
     * and geo_time. Each putString commits on its own.
     */
    private static void saveLocation(Context context, Location location) {
        if (location != null) {
            if (isValidLocation(location)) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                float accuracy = location.getAccuracy();
                long time = location.getTime();
                if (latitude != 0.0D && longitude != 0.0D) {
                    StringBuilder message = new StringBuilder("request location onLocationUpdated mLatitude=");
                    message.append(latitude);
                    message.append("   mLongitude=");
                    message.append(longitude);
                    message.append("mAccuracy=");
                    message.append(accuracy);
                    message.append("mGeotime=");
                    message.append(time);
                    // The return value is ignored. The call ensures the static prefs exists before
                    // putString locks on it.
                    PreferenceStore.getInstance(context);
                    PreferenceStore.putString("lat", String.valueOf(latitude));
                    PreferenceStore.getInstance(context);
                    PreferenceStore.putString("lon", String.valueOf(longitude));
                    PreferenceStore.getInstance(context);
                    PreferenceStore.putString("geo_accuracy", String.valueOf(accuracy));
                    PreferenceStore.getInstance(context);
                    PreferenceStore.putString("geo_time", String.valueOf(time));
                }

            }
        }
    }

    private static void requestSingleUpdate(final Context context, final LocationManager manager) {
        if (context != null) {
            if (manager != null) {
                final LocationListener listener = new LocationListener() {
                    @Override
                    public final void onLocationChanged(Location location) {
                        if (location != null && isValidLocation(location)) {
                            saveLocation(context, location);
                        }

                        // Removing the listener after the first fix makes the listener one-shot.
                        removeListener(manager, this);
                    }

                    @Override
                    public final void onProviderDisabled(String provider) {
                    }

                    @Override
                    public final void onProviderEnabled(String provider) {
                    }

                    @Override
                    public final void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                };

                try {
                    String provider = getEnabledProvider(manager);
                    if (!TextUtils.isEmpty(provider)) {
                        // Passing the main looper delivers onLocationChanged on the main thread.
                        manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                        // Stop listening if no update arrives within 30 seconds.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                removeListener(manager, listener);
                            }
                        }, 30000L);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // If registration throws, the listener is removed at once and no timeout is
                    // posted.
                    removeListener(manager, listener);
                }

            }
        }
    }

    /**
     * The null checks and the catch let both the listener and the timeout call this without
     * further guards.
     */
    private static void removeListener(LocationManager manager, LocationListener listener) {
        if (manager != null) {
            if (listener != null) {
                try {
                    manager.removeUpdates(listener);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * A fix with either coordinate exactly 0.0 is rejected. For example, (0.0, 12.5) fails the
     * check.
     */
    private static boolean isValidLocation(Location location) {
        return location.getLatitude() != 0.0D && location.getLongitude() != 0.0D;
    }
}
