/*
 * Queries the friend/search endpoint for profiles that match the given device ids and phone
 * numbers, and keeps the returned profiles for getExtra code 256. performRequest builds the JSON
 * request body, sends it through the session inherited from AuthTask, and fills the friends array
 * from the device list in the response.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.storage.HashUtils;

public class FriendSearchTask extends AuthTask {
	private String[] deviceIds;
	private String[] phones;
	private DeviceProfile[] friends;
	private boolean fullInfo;

	public FriendSearchTask(Context context, String[] deviceIds, String[] phones, boolean fullInfo) {
		super(context);
		this.deviceIds = deviceIds;
		this.phones = phones;
		this.fullInfo = fullInfo;
	}

	@Override
	public Object getExtra(int code) {
		switch (code) {
			case 256: // result
				return friends;
		}
		return super.getExtra(code);
	}
	
	@Override
	protected final void performRequest() throws IOException, JSONException {
		JSONObject o = new JSONObject();
		// A null or empty id list leaves the "device" key out of the request entirely rather than
		// sending an empty array.
		if (deviceIds != null && deviceIds.length > 0) {
			JSONArray a = new JSONArray();
			for (String id : deviceIds) {
				a.put(id);
			}
			o.put("device", a);
		}
		if (phones != null && phones.length > 0) {
			JSONArray a = new JSONArray();
			for (String p : phones) {
				// Phone numbers go into the request only as MD5 hashes from HashUtils, not as the
				// raw strings.
				a.put(HashUtils.md5(p));
			}
			o.put("phone", a);
		}
		
		JSONObject r = session.requestJson(new URL(apiUrl, "friend/search"), o);

		// If the response has no device list, or the list is JSON null, friends stays null, so
		// getExtra(256) returns null rather than an empty array.
		if (!r.isNull("device")) {
			JSONArray ja = r.getJSONArray("device");
			friends = new DeviceProfile[ja.length()];
			for (int i=0; i<ja.length(); i++) {
				o = (JSONObject) ja.get(i);
				friends[i] = new DeviceProfile(o, fullInfo);
			}
		}
	}
	
	@Override
	protected String getCategory() {
		return "task_query_friend";
	}
}
