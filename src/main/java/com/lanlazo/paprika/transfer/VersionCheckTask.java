/*
 * Compares the app's version with the one required by the device-update response, and records the
 * update flag, the update message and the device name for getExtra. An explicit need_update flag
 * in the response takes precedence over comparing versions, and a required update aborts the
 * request with ERROR_NEED_UPDATE.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.device.DeviceIdentity;

public class VersionCheckTask extends AuthTask {
    private String deviceName;
    private Boolean needUpdate;
    private String updateMessage;
    public VersionCheckTask(Context context) {
        super(context);
    }

    @Override
    public String getStatusName(int status) {
        switch (status) {
            case 522:
                return "ERROR_NEED_UPDATE";
            default:
                return super.getStatusName(status);
        }
    }

    @Override
    protected String getCategory() {
        return "task_update_device";
    }

    @Override
    public Object getExtra(int id) {
        switch (id) {
            case 256:
                return needUpdate;
            case 257:
                return updateMessage;
            case 258:
                return deviceName;
        }

        return super.getExtra(id);
    }

    // Implementation
    @Override
    protected final void performRequest() throws AbortException, IOException, JSONException {
        // Fetches the device-update response only when none is cached yet.
        if(deviceUpdate == null) updateDevice();

        String myVersion = DeviceIdentity.version;
        JSONObject json = deviceUpdate;

        String version = json.optString("required_version", null);
        if(json.has("need_update")) {
            needUpdate = json.getBoolean("need_update");
        } else if(myVersion != null && version != null) {
            // Characters other than digits and dots are removed before splitting, so "v1.2-beta"
            // compares as 1.2.
            String[] myV = myVersion.replaceAll("[^0-9.]*", "").split("\\.");
            String[] v = version.replaceAll("[^0-9.]*", "").split("\\.");
            int i = 0;
            // Skips the leading segments that match as strings, e.g. "1.2.3" against "1.10" stops
            // at index 1.
            for(i = 0; i < myV.length && i < v.length && myV[i].equals(v[i]); ++i);
            int r;
            if(i < myV.length && i < v.length) {
                // Compares the first differing segment numerically, so 2 against 10 gives -1 and
                // an update is needed.
                r = Integer.valueOf(myV[i]).compareTo(Integer.valueOf(v[i]));
                r = r < 0 ? -1 : (r == 0 ? 0 : 1);
            } else if(myV.length < v.length) {
                r = -1;
            } else if(myV.length != v.length) {
                r = 1;
            } else {
                r = 0;
            }
            needUpdate = r < 0;
        }

        updateMessage = json.optString("update_message", null);
        deviceName = json.optString("device_name", null);

        if(needUpdate != null && needUpdate) {
            throw new AbortException(522);
        }
    }
}
