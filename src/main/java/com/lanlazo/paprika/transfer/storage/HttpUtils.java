/*
 * Byte-level transfer helpers: uploadBytes sends a buffer with PUT, download reads a response body
 * into memory, and readUriBytes reads a content URI fully into memory. The HTTP helpers use
 * ten-second connect and read timeouts and disconnect after use. readUriBytes returns null when
 * the stream fails.
 */
package com.lanlazo.paprika.transfer.storage;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("unused")
public class HttpUtils {

	public static void uploadBytes(URL url, byte[] buffer) throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(10000);
		urlConnection.setReadTimeout(10000);
		// The body is always labelled as JPEG, whatever the buffer holds.
		urlConnection.setRequestProperty("Content-Type", "image/jpeg");
		urlConnection.setRequestMethod("PUT");
		urlConnection.setDoOutput(true);
		urlConnection.connect();

		OutputStream os = urlConnection.getOutputStream();
		os.write(buffer);
		os.close();

		// Reading the response code waits for the server's reply, so the upload has completed
		// before the disconnect.
		int responseCode = urlConnection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			String className = HttpUtils.class.getName();
		}
		urlConnection.disconnect();
	}

	public static byte[] readUriBytes(Context context, Uri uri) {
		try {
			InputStream stream = context.getContentResolver().openInputStream(uri);
			InputStream in = new BufferedInputStream(stream, 8192);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			int len = 0;
			try {
				// read returns -1 at end of stream, and on every other pass the bytes it returns
				// are copied.
				while ((len = in.read(buf, 0, 2048)) >= 0) {
					out.write(buf, 0, len);
				}
			} finally {
				try {
					in.close();
					out.close();
				} catch (IOException ignore) {}
			}
			// Closing a ByteArrayOutputStream leaves its contents readable, so toByteArray still
			// works after the finally block.
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] download(URL url) throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(10000);
		urlConnection.setReadTimeout(10000);
		urlConnection.setDoInput(true);
		// Redirects are followed, so the body read is that of the final response.
		urlConnection.setInstanceFollowRedirects(true);

		int responseCode = urlConnection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			String className = HttpUtils.class.getName();
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

		int nRead;
		byte[] data = new byte[8192];

		try {
			while ((nRead = inputStream.read(data)) != -1) {
				buffer.write(data, 0, nRead);
			}
		} finally {
			inputStream.close();
		}
		urlConnection.disconnect();
		return buffer.toByteArray();
	}
}
