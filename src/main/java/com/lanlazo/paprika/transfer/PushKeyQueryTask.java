/*
 * Looks up one push key on the server and turns the reply into a PushKey value object, which
 * getExtra returns for code 256. performRequest fetches key/push/query/ followed by the encoded
 * id. A 404, or a reply without a key field, becomes status 522. The thumbnail comes either from
 * inline Base64 or from a download by URL. PushKey is a mutable holder whose constructor delegates
 * to update, so both share one assignment path.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.storage.HttpUtils;

public class PushKeyQueryTask extends AuthTask {
	/**
	 * update overwrites every field at once, so a caller refreshing a key must pass all values
	 * again, including unchanged ones.
	 */
	public class PushKey {
		private String key;
		private int expiresTime;
		private int fileNumber;
		private long fileSize;
		private String comment;
		private byte[] thumbnail;
		private int sentTime;
		private String deviceId;
		private String deviceName;
		private String profileName;
		private String osType;

		public PushKey(String key, int expiresTime, int fileNumber, long fileSize, String comment, byte[] thumbnail,
					   int sentTime, String deviceId, String deviceName, String profileName, String osType) {
			update(key, expiresTime, fileNumber, fileSize, comment, thumbnail, sentTime, deviceId, deviceName, profileName, osType);
		}

		public String getKey() {
			return key;
		}

		public void update(String key, int expiresTime, int fileNumber, long fileSize, String comment, byte[] thumbnail,
				int sentTime, String deviceId, String deviceName, String profileName, String osType) {
			this.key = key;
			this.expiresTime = expiresTime;
			this.fileNumber = fileNumber;
			this.fileSize = fileSize;
			this.comment = comment;
			this.thumbnail = thumbnail;
			this.sentTime = sentTime;
			this.deviceId = deviceId;
			this.deviceName = deviceName;
			this.profileName = profileName;
			this.osType = osType;
		}

		public int getExpiresTime() {
			return expiresTime;
		}

		public int getFileNumber() {
			return fileNumber;
		}

		public long getFileSize() {
			return fileSize;
		}

		public String getComment() {
			return comment;
		}

		public byte[] getThumbnail() {
			return thumbnail;
		}

		public int getSentTime() {
			return sentTime;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public String getDeviceName() {
			return deviceName;
		}

		public String getProfileName() {
			return profileName;
		}

		public String getOsType() {
			return osType;
		}
	}

	private String keyId;
	private PushKey keyInfo;

	public PushKeyQueryTask(Context context, String keyId) {
		super(context);
		this.keyId = keyId;
	}

	@Override
	public String getStatusName(int status) {
		switch (status) {
			case 522:
				return "ERROR_NO_EXIST_KEY";
		}

		return super.getStatusName(status);
	}

	@Override
	public Object getExtra(int code) {
		switch (code) {
			case 256: // result
				return keyInfo;
		}
		return super.getExtra(code);
	}

	@Override
	protected final void performRequest() throws AbortException, IOException, JSONException {
		JSONObject r;
		try {
			// keyId is URL-encoded as UTF-8 so that reserved characters stay inside a single path
			// segment of the request URL.
			r = session.requestJson(new URL(apiUrl, "key/push/query/" + URLEncoder.encode(keyId, "UTF-8")), null);
		} catch (IOException e) {
			// Only a 404 is turned into status 522; any other I/O failure propagates unchanged to
			// the caller.
			if (session.responseCode == 404) {
				// ERROR_NO_EXIST_KEY
				throw new AbortException(522, e.getMessage());
			} else throw e;
		}

		if (r.has("key")) {
			String thumbnailBase64 = r.optString("thumbnail", null);
			String thumbnailUrl = r.optString("thumbnail_url", null);

			byte[] thumbnail = null;
			// Inline Base64 takes priority, and the URL is tried only when the thumbnail field is
			// absent. A failed download leaves thumbnail null instead of failing the whole query.
			if (thumbnailBase64 != null) {
				thumbnail = Base64.decode(thumbnailBase64, Base64.NO_WRAP);
			} else if (thumbnailUrl != null) {
				try {
					thumbnail = HttpUtils.download(new URL(thumbnailUrl));
				} catch (IOException e) {
					// just skip thumbnail download
				}
			}

			// Missing numeric fields default to 0 and missing string fields to null.
			keyInfo = new PushKey(r.optString("key", null), r.optInt("expires_time", 0), r.optInt("file_number", 0),
									r.optLong("file_size", 0), r.optString("comment", null), thumbnail, r.optInt("sent_time", 0),
									r.optString("device_id", null), r.optString("device_name", null), r.optString("profile_name", null),
									r.optString("os_type", null));
		}

		// Reached when the reply lacks a key field, so a successful response without a key is
		// reported with the same 522 status as a 404.
		if (keyInfo == null) {
			// ERROR_NO_EXIST_KEY
			throw new AbortException(522);
		}
	}
	
	@Override
	protected String getCategory() {
		return "task_query_push_key";
	}
}
