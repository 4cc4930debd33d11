package com.lanlazo.paprika.transfer.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This device as the server knows it: a UUID made once and kept in the preferences, the model,
 * the Android release and the app's version name.
 */
public final class DeviceIdentity extends BaseDeviceInfo {
	public static String uid;
	public static String version;
	private static DeviceIdentity instance;

	private DeviceIdentity() {
	}

	public static synchronized DeviceIdentity getInstance(Context context) {
		if (instance == null) {
			SharedPreferences prefs = context.getSharedPreferences("paprika_device", Context.MODE_PRIVATE);
			uid = prefs.getString("device_uid", null);
			if (uid == null) {
				uid = UUID.randomUUID().toString();
				prefs.edit().putString("device_uid", uid).apply();
			}
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				version = null;
			}
			instance = new DeviceIdentity();
		}
		return instance;
	}

	@Override
	public void fillJson(JSONObject json) throws JSONException {
		super.fillJson(json);
		json.put("device_uid", uid);
		json.put("device_model", Build.MODEL);
		json.put("os_version", Build.VERSION.RELEASE);
		json.put("app_version", version);
	}
}
