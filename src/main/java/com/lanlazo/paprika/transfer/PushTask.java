/*
 * Listens for push notifications and reports each one as a task status update with an attached
 * payload. performRequest first drains pending messages once. When subscribe is set, it then
 * long-polls the sub endpoint until cancelled, handing each reply to dispatchPushMessage. That
 * method handles device-registration and key-update actions carried inline in a reply; otherwise
 * it fetches the get endpoint and maps each listed action to a status code. onTransferEvent can
 * replace the push base URL, and cancel disconnects the client on a separate thread.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.job.ApiClient;

public class PushTask extends AuthTask {

	/**
	 * This is a separate client for the push server; its responseCode, not the inherited
	 * session's, is what getStatusCode reports.
	 */
	private ApiClient httpSession = new ApiClient();
	/**
	 * The default base URL can be overridden by the transfer.push.url system property, and later
	 * by a PushConfig passed to onTransferEvent.
	 */
	private String baseUrl = System.getProperty("transfer.push.url", "https://api-push.service.example/push/v1/");
	private boolean subscribe;
	
	public interface PushConfig extends PushRegistration {
		String getServerUrl();
	}

	public static class DeviceRegistration {
		private String deviceId;
		private boolean registered;

		public String getDeviceId() {
			return deviceId;
		}

		public boolean isRegistered() {
			return registered;
		}
	}
	
	public static class KeyUpdate {
		private String deviceId;
		private String key;
		private String status;
		private long expiresTime;
		private String profileName;
		private long createdTime;
		private String mode;
		private boolean useStorage;
	}

	public static class PeerCompletion {
		private String key;
		private String peerDeviceId;
	}	

	public PushTask(Context context, boolean subscribe) {
		super(context);
		this.subscribe = subscribe;
	}
	
	@Override
	public String getStatusName(int status) {
		switch (status) {
			case 28161:
				return "NOTIFICATION_RECEIVE_KEY";
			case 28164:
				return "NOTIFICATION_RECEIVE_KEY_REALTIME";
			case 28162:
				return "NOTIFICATION_REQUEST_UPLOAD";
			case 28163:
				return "NOTIFICATION_REQUESTD_DOWNLOAD";
			case 28165:
				return "NOTIFICATION_PEER_RECEIVE_COMPLETEED";
			case 28166:
				return "NOTIFICATION_MYDEVICE_STATE_CHANGED";
			case 28167:
				return "NOTIFICATION_UPDATE_MYKEY";
			case 110:
				return "NOTIFICATION";
		}
		
		return super.getStatusName(status);
	}
	
	@Override
	public void onTransferEvent(UrlProvider urlProvider) {
		super.onTransferEvent(urlProvider);
		
		// Only a provider that also implements PushConfig changes the push server; any other
		// provider leaves the current baseUrl in place.
		if (urlProvider instanceof PushConfig) {
			baseUrl = ((PushConfig)urlProvider).getServerUrl();
		}
	}
	
	/**
	 * Called with null for the initial drain, or with a long-poll reply. When the reply carries no
	 * inline action this code handles, the method falls through to the get fetch. It keeps o so
	 * that a recv_key item whose key matches o's key can be flagged as realtime.
	 */
	private void dispatchPushMessage(JSONObject o) throws MalformedURLException, JSONException {
		String action = (o != null ? o.optString("action", null) : null);

		if (action != null) {
			if ("register_mydevice".equals(action)) 
			{
				DeviceRegistration r = new DeviceRegistration();
				r.deviceId = o.optString("device_id", null);
				r.registered = true;
				// NOTIFICATION / NOTIFICATION_MYDEVICE_STATE_CHANGED
				updateStatusWithExtra(110, 28166, r);
				return ;
			}
			else if ("unregister_mydevice".equals(action)) {
				DeviceRegistration r = new DeviceRegistration();
				r.deviceId = o.optString("device_id", null);
				r.registered = false;
				// NOTIFICATION / NOTIFICATION_MYDEVICE_STATE_CHANGED
				updateStatusWithExtra(110, 28166, r);
				return ;
			}
			else if ("update_mykey".equals(action)) {
				KeyUpdate u = new KeyUpdate();
				u.deviceId = o.optString("device_id", null);
				u.key = o.optString("key", null);
				u.status = o.optString("status", null);
				u.expiresTime = o.optLong("expires_time", 0);
				u.profileName = o.optString("profile_name", null);
				u.createdTime = o.optLong("created_time", 0);
				u.mode = o.optString("mode", null);
				u.useStorage = (o.optInt("use_storage", 0) != 0);
				// NOTIFICATION / NOTIFICATION_UPDATE_MYKEY
				updateStatusWithExtra(110, 28167, u);
				return ;
			}
		}

		// no inline action handled: fetch the pending messages from the server
		httpSession.setSession(session2);
		// Resolving "get" against baseUrl relies on the base ending in '/', as the default does;
		// without that slash, standard URL resolution replaces the last path segment.
		URL url = new URL(new URL(baseUrl), "get");
		
		JSONArray array = null;
		try {
			array = httpSession.requestJsonArray(url, null);
		} catch (IOException e) {
			// a failed fetch is treated as no pending messages
		}
		
		if (array != null && array.length() != 0) {
			for (int i=0, count=array.length(); i<count; i++) {
				JSONObject item = array.optJSONObject(i);
				String key = item.optString("key", null);
				action = item.optString("action", null);
				
				int status;
				
				if ("upload".equals(action)) {
					status = 28162; // NOTIFICATION_REQUEST_UPLOAD
				} 
				else if ("download".equals(action)) {
					status = 28163; // NOTIFICATION_REQUESTD_DOWNLOAD
				} 
				else if ("peer_recv_completed".equals(action)) {
					PeerCompletion r = new PeerCompletion();
					r.key = key;
					r.peerDeviceId = item.optString("peer_device_id", null);
					// NOTIFICATION / NOTIFICATION_PEER_RECEIVE_COMPLETEED
					updateStatusWithExtra(110, 28165, r);
					continue ;
				}
				else if ("recv_key".equals(action)) {
					status = 28161; // NOTIFICATION_RECEIVE_KEY
					// A recv_key item naming the same key as the long-poll reply gets 28164
					// instead of 28161. For example, a reply with key abc and an item with key abc
					// yields the realtime status.
					if (o != null && key.equals(o.optString("key", null))) {
						status = 28164; // NOTIFICATION_RECEIVE_KEY_REALTIME
					}
				} else {
					// Unknown actions are skipped without any status update.
					continue;
				} 

				updateStatusWithExtra(110, status, key);
			}
		}
	}
	
	@Override
	protected final void performRequest() throws IOException, JSONException {
		httpSession.taskTime = this.startTime;
		
		dispatchPushMessage(null);
		
		if (subscribe) {
			Random r = new Random();
			// consecutive failures; reset after every successful request
			int errorCount = 0;
			while (!this.cancelled.get()) {
				httpSession.setSession(session2);
				
				JSONObject o;
				// The read timeout is randomized between 60 and 89 seconds, so repeated polls do
				// not all end on the same interval.
				httpSession.readTimeoutSeconds = 60 + r.nextInt(30);
				
				long st = System.currentTimeMillis();
				
				URL url = new URL(new URL(baseUrl), "sub");
				try {
					o = httpSession.requestJson(url, null);
					dispatchPushMessage(o);
					errorCount = 0;
				} catch (IOException e) {
					errorCount++;
					
					// A 401 ends the task immediately, whatever the value of errorCount.
					if (httpSession.responseCode == 401) {
						throw e;
					} 
					
					// With no HTTP status and the task cancelled, the failure is treated as the
					// result of cancel's disconnect and rethrown rather than retried.
					if (httpSession.responseCode == 0 && cancelled.get()) {
						throw e;
					}
					
					if (httpSession.responseCode == 0) {
						// A dropped connection with no HTTP status after at least 10 seconds
						// counts as a normal long-poll timeout: errorCount is cleared and the loop
						// retries at once without sleeping.
						if ((System.currentTimeMillis()-st)>=10000) {
							errorCount = 0;
							continue;
						}
					}
					
					// Up to three consecutive failures are retried after a sleep of 5 to 14
					// seconds; the fourth rethrows.
					if (errorCount > 3) {
						throw e;
					}
					 
					sleepSeconds(5 + r.nextInt(10));
				} finally {
					// The finally block also runs on the continue path, so the client is
					// disconnected after every iteration.
					httpSession.disconnect();
				}
			}
		}
	}
	
	@Override
	protected final int getStatusCode() {
		return httpSession.responseCode;
	}
	
	@Override
	protected String getCategory() {
		return "task_push_listener";
	}

	@Override
	public void cancel() {
		super.cancel();
		// super.cancel() has already set the flag the loop checks. Disconnecting from another
		// thread interrupts a request blocked in the loop, so the loop can reach that check.
		new Thread(new Runnable() {
			@Override
			public final void run() {
				if (httpSession != null) {
					httpSession.disconnect();
				}
			}
		}).start();
	}
}
