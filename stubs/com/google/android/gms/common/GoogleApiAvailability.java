// Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services). The
// served class (play-services-base) asks the device's Google Play services app, which can't run
// here, and so answers that it is missing. Sign-in services are not rebuilt: this plain stand-in
// reports the services present, so the app's own Google Drive sign-in (account picker, Drive API)
// runs. The served class is left out of the build (pom.xml, the AAR unzip); the served base class
// GoogleApiAvailabilityLight stays, as the Play services clients (Google sign-in) take that type.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleFragment;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Missing, out-of-date, disabled or invalid services can be mended by the user. */
    @Override
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED || errorCode == ConnectionResult.SERVICE_INVALID;
    }

    /** A dialog that names the error; the request code is unused (nothing is installed from it). */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * What the served GoogleApiClient calls (under the library's own internal name) when a managed
     * connection fails: no resolution dialog is shown, since no services app could resolve it here.
     */
    public boolean zaa(Activity activity, LifecycleFragment fragment, int errorCode, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        return false;
    }
}
