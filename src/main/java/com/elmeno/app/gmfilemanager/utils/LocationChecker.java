/*
 * Makes sure the GPS provider is on before location work goes ahead, using the Google Play
 * services settings check to prompt the user when it is off. The constructor builds one
 * high-accuracy settings request and a SettingsClient, and ensureGpsEnabled reuses them on each
 * call. The context passed in must be an Activity, because the listeners, the resolution dialog
 * and the toast are all bound to it by cast. Results reach the caller through PermissionCallback,
 * which in this code is only ever called with true.
 */
package com.elmeno.app.gmfilemanager.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationChecker {
    /**
     * Kept for the Activity casts in ensureGpsEnabled.
     */
    private Context context;
    private LocationManager locationManager;
    private LocationSettingsRequest settingsRequest;
    private SettingsClient settingsClient;

    public LocationChecker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);
        // High accuracy with a 10 s interval and a 2 s fastest interval; the settings check asks
        // whether the device settings can satisfy such a request.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(2 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        settingsRequest = builder.build();
        builder.setAlwaysShow(true);
    }

    public void ensureGpsEnabled(final PermissionCallback callback) {
        // When GPS is already enabled the settings check is skipped and the callback answers at
        // once.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener((Activity) context, new OnSuccessListener() {
                @Override
                @SuppressLint("MissingPermission")
                public void onSuccess(Object o) {
                    onSettingsResponse((LocationSettingsResponse) o);
                }
                    @SuppressLint("MissingPermission")
                    public void onSettingsResponse(LocationSettingsResponse locationSettingsResponse) {
                        System.out.println("Gps Utils isSuccess");
                        // callback may be null; the null checks let callers ignore the outcome.
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                })
                    .addOnFailureListener((Activity) context, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    System.out.println("Gps Utils Failure");
                    // Treats the failure as an ApiException; its status code decides whether the
                    // user can fix the setting from here.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Shows the system dialog asking to turn location on; the user's
                                // answer goes to the Activity's onActivityResult with request code
                                // 1, not to callback.
                                rae.startResolutionForResult((Activity) context, 1);
                            } catch (IntentSender.SendIntentException sie) {
                                Log.i("GpsUtils", "PendingIntent unable to execute request.");
                            }
                            break;
                        // The dialog cannot change the settings on this device, so the user is
                        // told by toast to change them by hand; the callback is not called in this
                        // case either.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                            Log.e("GpsUtils", errorMessage);
                            Toast.makeText((Activity) context, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }


    /**
     * Receives the outcome of ensureGpsEnabled.
     */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }
}
