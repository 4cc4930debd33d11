/*
 * Fetches the account's device list from the "user/device/list" endpoint and turns each JSON entry
 * into a DeviceProfile, passing on the includeOwn flag given at construction. The result is kept
 * on the task and handed out through getExtra with EXTRA_DEVICE_LIST.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListTask extends AuthTask {
	private DeviceProfile[] devices;
	private boolean includeOwn;

	// Extra
	static final int EXTRA_DEVICE_LIST = 0x100;

	public DeviceListTask(Context context, boolean includeOwn) {
		super(context);
		this.includeOwn = includeOwn;
	}
	
	@Override
	public Object getExtra(int type) {
		switch (type) {
		case EXTRA_DEVICE_LIST:
			return devices;
		default:
			return super.getExtra(type);
		}
	}
	
	@Override
	protected final void performRequest() throws IOException, JSONException {
		JSONObject json = session.requestJson(new URL(apiUrl, "user/device/list"), null);
		
		// Cleared before parsing, so a reply without a "device" array leaves the extra null
		// instead of the previous result.
		devices = null;
		
		if (!json.isNull("device")) {
			JSONArray items = json.getJSONArray("device");
			devices = new DeviceProfile[items.length()];
			
			for (int index = 0; index < items.length(); index++) {
				// Every array entry must be a JSON object, or the cast throws.
				JSONObject item = (JSONObject)items.get(index);
				devices[index] = new DeviceProfile(item, includeOwn); 
			}
		}
	}
	
	@Override
	public final boolean isReady() {
		return true;
	}
	
	@Override
	protected String getCategory() {
		return "task_get_device_list";
	}
}
