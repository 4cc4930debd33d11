package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The process-wide session state: the device id and password the server gave are kept in the
 * preferences, so a later start signs in as the same device.
 */
public class SharedSessionState extends SessionState {
    private final SharedPreferences prefs;

    public SharedSessionState(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("paprika_session", Context.MODE_PRIVATE);
        super.setDeviceCredentials(prefs.getString("device_id", null), prefs.getString("device_password", null));
    }

    @Override
    public void setDeviceCredentials(String deviceId, String devicePassword) {
        super.setDeviceCredentials(deviceId, devicePassword);
        prefs.edit().putString("device_id", deviceId).putString("device_password", devicePassword).apply();
    }
}
