/*
 * Copies bytes between a content Uri and a stream for subclasses that handle the HTTP side. It
 * reports START, PROGRESS and END to an optional listener and paces each copy to speedLimit bytes
 * per second. copyFromUri sends a local Uri into a given output stream, and copyToUri writes an
 * incoming stream to a Uri or drains it when the Uri is null. Both loops check the shared
 * cancelled flag once per buffer, so cancel() from another thread ends a copy with an IOException.
 * Pacing state is kept per thread and reset at the start of each copy.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;

import com.lanlazo.paprika.transfer.storage.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTransfer {
	protected Context context;
	/**
	 * Shared by every thread copying through this instance; cancel() sets it, and both copy loops
	 * and throttle's wait check it.
	 */
	protected AtomicBoolean cancelled = new AtomicBoolean();
    protected long speedLimit;
    protected ProgressListener2 listener;
	public static final class ProgressState {
		public static final int START = 1;
		public static final int PROGRESS = 2;
		public static final int END = 3;
	}
	
	public final class ResponseException extends IOException {
		public URL url;
		private int code;
        ResponseException(int code) {
            super("response code: " + String.valueOf(code));
        	this.code = code;
        }
        ResponseException(int code, URL url) {
        	this(code);
        	this.url = url;
        }
    }
	
	public interface ProgressListener2 {
		public void onProgress(URL url, Uri uri, long handled, long total, int state);
	}
	
	public final void setProgressListener(ProgressListener2 listener) {
		this.listener = listener;
	}
	
	public BaseTransfer(Context context) {
		this.context = context;
	}
	
	/**
	 * Parses an RFC 1123 style date into epoch milliseconds and returns 0 when the text does not
	 * match the pattern.
	 */
	protected static long parseHttpDate(String dateStr) {
		SimpleDateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

		long value = 0;
		try {
			value = parser.parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Formats in GMT, so 0 gives "Thu, 1 Jan 1970 00:00:00 GMT"; the zone suffix is appended as
	 * text rather than produced by the pattern.
	 */
	protected static String formatHttpDate(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		return formatter.format(new Date(time)) + " GMT";
	}

	// Window start time and base count, kept per thread so parallel copies do not share them.
	private final ThreadLocal<long[]> window = new ThreadLocal<long[]>() {
		@Override
		protected long[] initialValue() {
			return new long[2];
		}
	};
	// Sleeps while the average rate since the first call of the current copy exceeds speedLimit
	// bytes per second.
    private void throttle(long count) {
		// w[0] is the window start in milliseconds and w[1] is the byte position it started at;
		// w[1] == 0 means no window is open yet.
		long[] w = window.get();
		if (speedLimit == 0) {
			w[1] = 0;
			
		} else {
			if (w[1] == 0) {
				w[0] = System.currentTimeMillis();
				w[1] = count;
			}
			
			// Waits in 100 ms steps, at most 100 of them (about ten seconds per call), and
			// measures again after each sleep; it stops early on cancel or once the rate is at or
			// under the limit.
			for (int i = 0; i < 100; i++) {
				if (cancelled.get()) {
					break;
				}
				long now = System.currentTimeMillis();
				long time = now - w[0];
				if (time == 0) {
					break;
				}
				long bytes = count - w[1];
				// Divides before scaling: 300000 bytes over 150 ms gives 2000 * 1000 = 2,000,000
				// bytes per second, which sleeps under a limit of 1,000,000.
				double speed = (bytes / time) * 1000;
				if (speed > speedLimit) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
		}
	}
	
	protected final long copyFromUri(Uri src, long offset, long maxBytes, URL dest, OutputStream out) throws IOException {
		long count = 0;
		window.remove();
		InputStream in = context.getContentResolver().openInputStream(src);
		// Reading resumes at offset, and reported positions include it, while the return value
		// counts only bytes copied in this call.
		if (offset > 0) {
			in.skip(offset);
		}
		in = new BufferedInputStream(in, 81920);

		byte[] buffer = new byte[20480];
		int read;

		if (listener != null) {
			listener.onProgress(dest, src, offset, maxBytes, ProgressState.START);
		}

		try {
			while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
				if (cancelled.get()) throw new IOException("Transfer cancelled");
				out.write(buffer, 0, read);
				count += read;
				
				if (listener != null) {
					listener.onProgress(dest, src, offset + count, maxBytes, ProgressState.PROGRESS);
				}

				throttle(offset + count);
			}
		} finally {
			// Both streams are closed and END is sent even when a write fails or the copy is
			// cancelled; errors from closing are ignored.
			try {
				in.close();
				out.close();
			} catch (IOException e) { }
			
			if (listener != null) {
				listener.onProgress(dest, src, offset + count, maxBytes, ProgressState.END);
			}
		}
		
		return count;
	}

	protected final long copyToUri(URL src, InputStream in, Uri dest, long offset, long count) throws IOException {
		OutputStream out = null;
		window.remove();

		// With a destination, the parent folder and the file are created first; without one, data
		// goes to a sink that discards it, so the input is still drained and reported.
		if (dest != null) { // Writing to channel
			Uri parent = FileUtils.getParentUri(dest);
			
			if (!FileUtils.exists(context, parent)) {
				// Locking on FileUtils.class serializes folder creation among parallel copies in
				// this process.
				synchronized (FileUtils.class) {
					FileUtils.makeDirs(context, parent);
				}
			}

			if (!FileUtils.exists(context, dest)) {
				if (!FileUtils.createFile(context, dest)) throw new IOException("Failed to create file");
			}
			
			// Resuming opens with "rw" so earlier bytes are kept, and the channel is then moved to
			// offset; a copy from offset 0 opens with "w".
			FileChannel channel = ((FileOutputStream)context.getContentResolver().openOutputStream(dest, (offset > 0) ? "rw" : "w")).getChannel();
			if (offset > 0) {
				channel.position(offset);
			}
			
			out = new BufferedOutputStream(Channels.newOutputStream(channel), 81920);
		} else {
			out = new OutputStream() {
				@Override
				public final void write(int arg0) { }
			};
		}

		byte[] buffer = new byte[20480];
		int read;
		// Counts from offset so progress shows the file position; for example, offset 1000 plus
		// 4000 bytes read returns 4000.
		long total = offset;
		
		if (listener != null) {
			listener.onProgress(src, dest, total, count, ProgressState.START);
		}

		try {
			while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
				if (cancelled.get()) throw new IOException("Transfer cancelled");
				out.write(buffer, 0, read);
				total += read;

				if (listener != null) {
					listener.onProgress(src, dest, total, count, ProgressState.PROGRESS);
				}

				throttle(total);
			}
			out.flush();
        } finally {
    		try {
    			out.close();
    			in.close();
    		} catch (IOException e) { }

    		if (listener != null) {
    			listener.onProgress(src, dest, total, count, ProgressState.END);
    		}
        }

        return total - offset;
	}
	
	public abstract void startTransfer(Uri src, long offset, long maxBytes, long totalBytes, URL url) throws ResponseException;
	public void cancel() {
    	cancelled.set(true);
    }
	public void setSpeedLimit(long limit) {
		speedLimit = limit;
	}
	public abstract void prepare(URL url, Uri src, long count) throws IOException;
}
