/*
 * Publishes this device's network details, read from the current context, to the
 * "device/nearby/publish" endpoint and records the timeout the server returns, which callers read
 * through getExtra with EXTRA_NEARBY_TIMEOUT.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.device.NetworkDeviceInfo;

public class PublishNearbyTask extends AuthTask {
	private long timeout = 600;
	private static final int EXTRA_NEARBY_TIMEOUT = 0x102;
	
	@Override
	public Object getExtra(int type) {
		switch (type) {
		case EXTRA_NEARBY_TIMEOUT:
			return timeout;
		default:
			return super.getExtra(type);
		}
	}
	
	@Override
	protected final void performRequest() throws IOException, JSONException {
		NetworkDeviceInfo nearby = NetworkDeviceInfo.fromNetwork(getContext());
		JSONObject response = session.requestJsonWithParams(new URL(apiUrl, "device/nearby/publish"), null, null, nearby);
		
		if (response != null) {
			// A missing "timeout" gives 600, the field's starting value; a null response keeps the
			// previous value.
			timeout = response.optInt("timeout", 600);
		}
	}
	
	public PublishNearbyTask(Context context) {
		super(context);
	}
	
	@Override
	protected String getCategory() {
		return "task_publish_nearby";
	}
}
