/*
 * Sends JSON requests over HttpURLConnection and parses the reply into a JSONObject or JSONArray.
 * requestJson and requestJsonArray go through execute, which adds task_time to the body, and then
 * through doRequest, which sets authentication and custom headers, posts the body and reads the
 * reply text. responseCode and response hold the last result. The current connection is kept in a
 * field, and disconnect() from another thread sets closed so that a running doRequest throws at
 * its next check.
 */
package com.lanlazo.paprika.transfer.job;

import android.text.TextUtils;
import android.util.Base64;

import com.lanlazo.paprika.transfer.SessionState;
import com.lanlazo.paprika.transfer.device.BaseDeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    protected SessionState session;
    public JSONObject response;
    public long taskTime;
    /**
     * True when no request is running or after disconnect(); doRequest clears it and checks it
     * after connecting and again after reading the status.
     */
    private AtomicBoolean closed = new AtomicBoolean(true);
    public int readTimeoutSeconds;
    public int responseCode = 200;
    private HttpURLConnection connection;
    private Map<String, String> headers = new HashMap<String, String>();
    public String apiKey;
    /**
     * When true, the request keeps the default method and no body is written.
     */
    protected boolean bodyless = false;
    public JSONArray requestJsonArray(URL url, JSONObject body) throws IOException, JSONException {
        String response = execute(url, body);

        // An empty reply gives an empty array; responseCode is not consulted here.
        if (response.length() > 0) {
            try {
                return new JSONArray(response);
            } catch (JSONException e) {
                getClass().getName();
                throw e;
            }
        }
        else {
            return new JSONArray();
        }
    }

    private String execute(URL url, JSONObject body) throws IOException, JSONException {
        if (body == null) {
            body = new JSONObject();
        }
        // Zero means unset, so task_time is sent only once a caller assigns it.
        if (taskTime != 0) {
            body.put("task_time", taskTime);
        }

        String content = body.toString();

        getClass().getName();
        String.format("request %s [%s] => %s",
                url.toString(),
                session == null ? "" : session.getAccessToken() != null ? session.getAccessToken() : session.getDeviceId(),
                content);

        String response = doRequest(url, content).trim();
        getClass().getName();
        String.format("response %s => %s", url.toString(), response);

        return response;
    }

    protected String doRequest(URL url, String content) throws IOException {
        // Zero until a status is read, so after a connection failure the public field does not
        // show the previous request's code.
        responseCode = 0;
        InputStream is;
        closed.set(false);
        connection = (HttpURLConnection)url.openConnection();
        connection.setConnectTimeout(10000);
        if (readTimeoutSeconds > 0) connection.setReadTimeout(readTimeoutSeconds * 1000);
        connection.setDoInput(true);
        connection.setRequestProperty("User-Agent", "paprika/1.0 (Build/7.4.2)");
        connection.setRequestProperty("Paprika-Key", apiKey);
        connection.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            // An access token takes priority; otherwise Basic auth is built from the device id and
            // password joined by a colon, without line wrapping.
            if (!TextUtils.isEmpty(session.getAccessToken())) {
                connection.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
            }
            else if (!TextUtils.isEmpty(session.getDeviceId()) && !TextUtils.isEmpty(session.getDevicePassword())) {
                String auth = Base64.encodeToString((session.getDeviceId() + ":" + session.getDevicePassword()).getBytes(), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", "Basic " + auth);
            }
        }
        // Custom headers are set last, so one with the same name as a header above replaces its
        // value.
        for (Map.Entry<String, String> header: headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }

        if (!bodyless) {
            connection.setRequestMethod("POST");
            // doOutput is set only here, so a bodyless request or null content skips writing the
            // body below.
            if (content != null) {
                connection.setDoOutput(true);
            }
        }

        closed.set(false);
        connection.connect();

        if (closed.get()) {
            disconnect();
            throw new IOException("received close event.");
        }

        if (connection.getDoOutput()) {
            OutputStream os = connection.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os);
            osw.write(content);

            osw.close();
        }

        responseCode = connection.getResponseCode();
        getClass().getName();
        new StringBuilder("response code => ").append(responseCode);

        if (closed.get()) {
            disconnect();
            throw new IOException("received close event.");
        }

        // For 2xx the body is read, for 4xx and 5xx the error body is read, and any other class
        // or a missing error body yields an empty body.
        switch (responseCode / 100) {
            case 2:
            case 4:
            case 5:
                is = responseCode / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
                if (is != null) break;
            default:
                is = new InputStream() {
                    @Override
                    public final int read() { return -1; }
                };
                break;

        }

        StringWriter writer = new StringWriter();
        Reader reader = new BufferedReader(new InputStreamReader(is));
        int len;
        char[] buffer = new char[8192];
        try {
            while ((len = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
            }
        } catch (NullPointerException | IllegalStateException e) {
            throw new IOException(e.getMessage());
        }
        reader.close();

        // Disconnecting after every read also sets closed back to true.
        disconnect();

        return writer.toString();
    }

	public final JSONObject requestJsonWithParams(URL url,
			JSONObject body, BaseDeviceInfo ... info) throws IOException, JSONException {
		// A body is created only when at least one info object is passed; null entries are
		// skipped, and each other entry adds its fields through fillJson.
		for (BaseDeviceInfo i : info) {
			if (body == null) body = new JSONObject();
			if (i != null) i.fillJson(body);
		}
		
		return requestJson(url, body);
	}
	
	public final JSONObject requestJson(URL url, JSONObject body) throws IOException, JSONException {
		// Reset first so that a failed request leaves an empty object rather than the previous
		// reply.
		this.response = new JSONObject();
		
		String response = this.execute(url, body);

		if (response.length() > 0) {
			try {
				this.response = new JSONObject(response);
			} catch (JSONException e) {
				if (this.responseCode / 100 == 2) {
					getClass().getName();
					throw e;
				}
			}
		}

		if (this.responseCode / 100 != 2) {
			throw new IOException(this.response.optString("error", null));
		} else {
			return this.response;
		}
	}
	
	public void disconnect() {
        if (connection == null) return;
        // Set before disconnecting so that a doRequest running on another thread throws at its
        // next check instead of returning a result.
        closed.set(true);
		connection.disconnect();
	}
	
	public final void setSession(SessionState session) {
		this.session = session;
	}
	
	public final void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
