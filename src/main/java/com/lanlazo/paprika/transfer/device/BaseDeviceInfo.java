/*
 * Base device description that writes the operating system type into a JSON object.
 */
package com.lanlazo.paprika.transfer.device;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDeviceInfo {
	public String osType = "android";

	public void fillJson(JSONObject json) throws JSONException {
		json.put("os_type", osType);
	}
}
