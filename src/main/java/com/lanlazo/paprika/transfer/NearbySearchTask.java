/*
 * Asks the device/nearby/search endpoint for devices near this one and stores the resulting
 * profiles for getExtra code 256. The request carries the current network details from
 * NetworkDeviceInfo along with any preferred ids. Each element of the response's device array
 * becomes a DeviceProfile built with includeDetails.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.device.NetworkDeviceInfo;

public class NearbySearchTask extends AuthTask {

	private String[] preferIds;
	private DeviceProfile[] devices;
	private boolean includeDetails;

	public NearbySearchTask(Context context, String[] preferIds, boolean includeDetails) {
		super(context);
		this.preferIds = preferIds;
		this.includeDetails = includeDetails;
	}

	@Override
	public Object getExtra(int code) {
		switch (code) {
			case 256: // result
				return devices;
		}
		return super.getExtra(code);
	}
	
	@Override
	protected final void performRequest() throws IOException, JSONException {
		// Network info is read from the context when the request runs, not when the task is
		// constructed, so it reflects the network at send time.
		NetworkDeviceInfo networkInfo = NetworkDeviceInfo.fromNetwork(getContext());
		
		JSONObject o = new JSONObject();
		
		if (preferIds != null && preferIds.length > 0) {
			JSONArray a = new JSONArray();
			for (String d : preferIds) {
				a.put(d);
			}
			o.put("prefer_ids", a);
		}
		
		JSONObject r = session.requestJsonWithParams(new URL(apiUrl, "device/nearby/search"), o, null, networkInfo);
		
		// A missing or null device list leaves devices null, and getExtra(256) then returns null.
		if (!r.isNull("device")) {
			JSONArray ja = r.getJSONArray("device");
			devices = new DeviceProfile[ja.length()];
			for (int i=0; i<ja.length(); i++) {
				o = (JSONObject) ja.get(i);
				devices[i] = new DeviceProfile(o, includeDetails);
			}
		}
	}
	
	@Override
	protected String getCategory() {
		return "task_search_nearby";
	}
}
