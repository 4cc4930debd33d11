/*
 * Sends a key to one target device through "key/push/{key}/{deviceId}", with an optional comment
 * and a thumbnail encoded as Base64 without line breaks. The push succeeds only when the reply
 * names a "received_device_id"; a missing id or an HTTP 404 becomes AbortException 522, which
 * getStatusName reports as ERROR_SEND_KEY_FAILED. getExtra maps the accepted flag to a
 * PushResponse, with null meaning NO_RESPONSE.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushKeyTask extends AuthTask {
	private String key;
	private String comment;
	private String thumbnail;
	private String deviceId;
	private Boolean accepted;

	// Extra
	static final int EXTRA_PUSH_RESPONSE = 0x100;

	public enum PushResponse {
		ACCEPT, REJECT, NO_RESPONSE
	}

	@Override
	public String getStatusName(int status) {
		switch (status) {
		case 522:
			return "ERROR_SEND_KEY_FAILED";
		default:
			return super.getStatusName(status);
		}
	}

	@Override
	public Object getExtra(int type) {
		switch (type) {
		case EXTRA_PUSH_RESPONSE:
			if (accepted == null)
				return PushResponse.NO_RESPONSE;
			return accepted ? PushResponse.ACCEPT : PushResponse.REJECT;
		default:
			return super.getExtra(type);
		}
	}

	public PushKeyTask(Context context, String key, String deviceId, String comment, byte[] thumbnail) {
		super(context);

		this.key = key;
		this.deviceId = deviceId;
		this.comment = comment;

		if (thumbnail != null)
			this.thumbnail = Base64.encodeToString(thumbnail, Base64.NO_WRAP);
	}

	@Override
	protected final void performRequest() throws AbortException, IOException, JSONException {
		try {			
			JSONObject jsonOut = new JSONObject();
			jsonOut.put("comment", comment);
			// org.json's put removes the name on a null value, so a missing thumbnail or comment
			// is left out of the body.
			jsonOut.put("thumbnail", thumbnail);
			
			URL url = new URL(apiUrl, "key/push/" + URLEncoder.encode(key, "UTF-8") + "/" + deviceId);
			JSONObject json = session.requestJson(url, jsonOut);
			String receivedId = json.optString("received_device_id", null);

			if (receivedId == null) {
				throw new AbortException(522);
			}
		}
		catch (IOException e) {
			// The status code kept by the session decides the mapping; other I/O failures are
			// rethrown unchanged.
			if (session.responseCode == 404) {
				throw new AbortException(522);
			} else {
				throw e;
			}
		}
	}
	
	@Override
	protected String getCategory() {
		return "task_push_key";
	}
}
