/*
 * Negotiates one file transfer with the server. Each sendRequest posts the wanted state, the local
 * file list and options to a path chosen at construction ("send", "recv" or "query") under
 * serverUrl, then reads back the server's state, remote file list, mode and options. Placeholders
 * for the server host are filled in within remote file URLs, and the per-file sentBytes are
 * clamped to what the server reports. A "transfer" reply creates a fresh transport for the mode,
 * "complete" records the elapsed time, and "cancel" or "fail" drops the transport. setServerUrl
 * must run before the first request.
 */
package com.lanlazo.paprika.transfer.job;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanlazo.paprika.transfer.device.BaseDeviceInfo;
import com.lanlazo.paprika.transfer.http.AbstractTransfer;
import com.lanlazo.paprika.transfer.http.HttpServerTransfer;
import com.lanlazo.paprika.transfer.http.ThreadedTransfer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferSession extends ApiClient {
	public static class FileSpec { 
		public final String name;
		public final long size;
		public final long time;
		public FileSpec(String name, long size, long time) {
			this.name = name;
			this.size = size;
			this.time = time;
		}
	}
	public final static class RemoteFileInfo extends FileSpec {
		public final String url;
		public final long sentBytes;
		
		public RemoteFileInfo(String name, String url, long size, long sent, long time) {
			super(name, size, time);
			this.url = url;
			sentBytes = sent;
		}
		@Override
		public final boolean equals(Object obj) {
			if (obj instanceof RemoteFileInfo) {
				RemoteFileInfo f = (RemoteFileInfo)obj;
				return url.equals(f.url) && name.equals(f.name) && size == f.size && sentBytes == f.sentBytes && time == f.time;
			} else {
				return false;
			}
		}
	}
	public static final class TransferMode {
		public static final int ACTIVE = 1;
		public static final int PASSIVE = 2;
		public static final int SERVER = 3;
		/**
		 * values() returns a copy, so callers cannot change this array.
		 */
		private static final int[] VALUES = {ACTIVE, PASSIVE, SERVER};

		public static int[] values() {
			return VALUES.clone();
		}
	}
	private URL serverUrl;
	private Context context;
	private long progress;

    public boolean parallel;
    public int parallelNumber;

    public Set<String> blackList = new HashSet<String>();
	public int mode = TransferMode.ACTIVE;
    /**
     * Confirmed bytes per remote file, kept index-aligned with remoteFiles after each reply that
     * carries a file list.
     */
    public long[] sentBytes = new long[0];
    public boolean stopped;
    public boolean failed;
    public boolean direct;
    public boolean noRetry;
    public long elapsedTime;
    public String peerDeviceId;
    protected FileSpec[] localFiles;
    protected RemoteFileInfo[] remoteFiles;
    protected AbstractTransfer transport;
    protected String state;
	private long startTime;
	private String direction;
	private String key;
	
	public TransferSession(Context context, String key) {
		this(context, key, false);
	}
	
	public TransferSession(Context context, String key, boolean recursive) {
		this.context = context;
		this.key = key;
		// "query" when recursive and "recv" otherwise; the string is resolved against serverUrl as
		// the request path.
		direction = recursive ? "query" : "recv";
	}
	
	public TransferSession(Context context, String key, FileSpec[] files) {
		this.context = context;
		this.key = key;
		direction = "send";
		localFiles = files;
	}

	private RemoteFileInfo[] parseFiles(JSONArray files) throws JSONException {
		RemoteFileInfo[] results = new RemoteFileInfo[files.length()];
		for (int i = 0; i < files.length(); i++) {
			JSONObject file = (JSONObject) files.get(i);
			String url = file.optString("url", null);
			String name = file.getString("name");

            if (url != null) {
                // Only one placeholder form is replaced per URL: with server host h on port 8080,
                // "{SERVER_IP}" becomes "h:8080" and "{SERVER_ONLY_IP}" becomes "h"; a getPort of
                // -1 means no explicit port, so only the host is used.
                if (url.contains("{SERVER_IP}")) {
                    url = url.replace("{SERVER_IP}", serverUrl.getPort() == -1 ?
                            serverUrl.getHost() :
                            serverUrl.getHost() + ":" + serverUrl.getPort());
                }
                else if (url.contains("{SERVER_ONLY_IP}")) {
                    url = url.replace("{SERVER_ONLY_IP}", serverUrl.getHost());
                }
            }
			// A missing size or sent value becomes -1 and a missing time becomes 0; time is read
			// as an int.
			long size = file.optLong("size", -1);
			long sent = file.optLong("sent", -1);
			long time = file.optInt("time", 0);
			results[i] = new RemoteFileInfo(name, url, size, sent, time);
		}
		
		return results;
	}
	
	public final RemoteFileInfo getRemoteFile(int index) {
		return (remoteFiles != null) ? remoteFiles[index] : null;
	}
	
	@Override
	public final void disconnect() {
		// Also cancels the current transport, so copies stop together with the HTTP request, even
		// when no connection was ever opened.
		super.disconnect();
		if (transport != null) transport.cancel();
	}
	
	public final void setTransferred(long bytes) {
		progress = bytes;
		// The stored value is handed to the transport as its speed limit and is applied again to
		// each new transport in sendRequest.
		if (transport != null) transport.setSpeedLimit(progress);
	}

	public void request(String key) throws IOException, JSONException {
		this.requestWithCause(key, null);
	}
	
	public void sendRequest(String key, String cause, BaseDeviceInfo device)
			throws IOException, JSONException {
    	JSONObject body = new JSONObject();
    	// The key parameter is the requested state; the body uses the session key field, which a
    	// reply may replace.
    	body.put("key", this.key);
        body.put("parallel_transfer", parallel);
    	if (key == null) key = "transfer";
    	body.put("state", key);
    	if (!TextUtils.isEmpty(cause)) {
    		body.put("cause", cause);
    	}
    	
    	if (session != null) {
    		body.put("device_id", session.getDeviceId());
    	}

    	if (direct) {
    		body.put("mode", "direct");
    	}

        if (noRetry) {
            body.put("no_retry", noRetry);
        }
    	
    	if (localFiles != null) {
    		JSONArray files = new JSONArray();
    		for (FileSpec f : localFiles) {
    			JSONObject obj = new JSONObject();
    			obj.put("name", f.name);
    			obj.put("size", f.size);
                obj.put("time", f.time);
    			files.put(obj);
    		}
        	body.put("file", files);
    	}

        if (blackList.size() > 0) {
            JSONArray devices = new JSONArray();
            for (String id : blackList) {
                devices.put(id);
            }
            body.put("black_list", devices);
        }
    	
    	// Resolves direction against serverUrl, so a base ending in "/api/" with "send" gives
    	// ".../api/send".
    	JSONObject result = this.requestJsonWithParams(new URL(serverUrl, direction), body, device);
    	// Cleared first, so a reply without a file list leaves no stale entries.
    	remoteFiles = null;
    	if (!result.isNull("file")) {
	    	JSONArray fileArray = result.getJSONArray("file");
	    	remoteFiles = parseFiles(fileArray);
	    	// Resizes to the new count, with new entries set to 0 and extra entries dropped, then
	    	// keeps the smaller of the local and server counts: local 500 and server 300 gives
	    	// 300.
	    	sentBytes  = Arrays.copyOf(sentBytes, remoteFiles.length);
	    	for (int i = 0; i < sentBytes.length; i++) {
	    		sentBytes[i] = Math.min(sentBytes[i], remoteFiles[i].sentBytes);
	    	}
            if (fileArray.length() > 0) {
                mode = result.optBoolean("passive", false) ?
                        TransferMode.PASSIVE :
                        TransferMode.ACTIVE;

                // Checks the raw JSON of the first file, where the placeholder is still present,
                // so a server-hosted URL overrides the passive flag.
                JSONObject fileObj = (JSONObject)fileArray.get(0);
                if (fileObj.optString("url", "").contains("{SERVER_IP}"))
                    mode = TransferMode.SERVER;
            }
    	}
    	
    	state = result.optString("state", null);
        noRetry = result.optBoolean("no_retry", false);
        parallel = result.optBoolean("parallel_transfer", false);
        parallelNumber = result.optInt("parallel_number", 5);

        if (result.has("key")) {
            this.key = result.getString("key");
        }
        if (result.has("peer_device_id")) {
            peerDeviceId = result.getString("peer_device_id");
        }
    	// Set to true only when the server reports "fail" for a request that did not itself ask
    	// for "fail".
    	failed = !"fail".equals(key) && "fail".equals(state);
    	
    	if ("transfer".equals(state)) {
    		// The start time is taken only when no transport exists, so repeated "transfer"
    		// replies keep the first start time, although a new transport replaces the old one
    		// each time.
    		if (transport == null) {
    			startTime = System.currentTimeMillis();
    		}
            transport = (mode == TransferMode.PASSIVE) ? new HttpServerTransfer(context) : new ThreadedTransfer(context);
    		transport.setSpeedLimit(progress);
    	} else if ("complete".equals(state)) {
    		elapsedTime = System.currentTimeMillis() - startTime;
    	} else if ("cancel".equals(state) || "fail".equals(state)) {
    		// Dropping the transport makes the next "transfer" reply restart the timer.
    		transport = null;
    	}
    }
	
	
	public final void setLocalFiles(FileSpec[] files) {
		localFiles = files;
	}
	public final void stop() {
		stopped = true;
        disconnect();
	}
	public final void setServerUrl(String url) {
		try {
			serverUrl = new URL(url);
		} catch (MalformedURLException e) {			
			// On a malformed URL, serverUrl keeps its previous value and only a log line is
			// written.
			Log.e(getClass().getName(), "Wrong url: " + url);
		}
	}
	public final void requestWithCause(String value, String cause) throws IOException, JSONException {
		sendRequest(value, cause, new BaseDeviceInfo());
	}
	public final boolean isSent(int index) {
		// False when either array is missing or too short; a file counts as sent only when its
		// confirmed bytes equal its size exactly.
		return sentBytes != null && index < sentBytes.length &&
			   remoteFiles != null && index < remoteFiles.length &&
			   sentBytes[index] == remoteFiles[index].size;
	}
	public final int getFileCount() {
		return remoteFiles == null ? 0 : remoteFiles.length;
	}
	public final String getState() {
		return state;
	}
	public final AbstractTransfer getTransport() {
		return transport;
	}
}
