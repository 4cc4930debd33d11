/*
 * Runs transfer tasks on a worker thread and reports their status and analytics events to
 * listeners on the main thread. start2 checks the shared API key, builds a TaskHandler on the main
 * looper, prepares an ApiClient session and starts a thread that runs the subclass's run method.
 * Status updates and tracking calls post Object-array messages with what codes 1, 2 and 3.
 * TaskHandler unpacks these and forwards them to the status, GA and Flurry listeners. runWithRetry
 * makes up to three attempts with a three-second pause between them, and cancel sets the cancelled
 * flag and disconnects the session.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanlazo.paprika.transfer.job.ApiClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("WeakerAccess")
public abstract class BaseTask implements Runnable {
	/**
	 * Shared by every task. start2 will not start while it is null and reports statuses 513 and
	 * then 259 instead; prepareSession copies it into each session.
	 */
	protected static String apiKey;
	private static AnalyticsListener gaListener;
	private static FlurryListener flurryListener;

	public static void setApiKey(String key) {
		apiKey = key;
	}
	/**
	 * Serves both type codes (1, 2) and status codes. Any code not listed, such as 3 or 260, gives
	 * null.
	 */
	public String getStatusName(int s)
	{
		String name = null;
		switch(s) {
			case 0:
				name = "UNKNOWN";
				break;
			case 1:
				name = "FINISHED";
				break;
			case 2:
				name = "ERROR";
				break;
			case 257:
				name = "FINISHED_SUCCESS";
				break;
			case 258:
				name = "FINISHED_CANCEL";
				break;
			case 259:
				name = "FINISHED_ERROR";
				break;
			case 513:
				name = "ERROR_WRONG_API_KEY";
				break;
			case 514:
				name = "ERROR_SERVER_WRONG_PROTOCOL";
				break;
			case 515:
				name = "ERROR_SERVER_NETWORK";
				break;
		}
		return name;
	}
	/**
	 * Gives null for any code other than 0 and 514.
	 */
	public String getErrorName(int e)
	{
		String name = null;
		switch(e)
		{
			case 0:
				name = "RETRY_EXCEEDED";
				break;
			case 514:
				name = "PROTOCOL_ERROR";
				break;
		}
		return name;
	}

	public interface StatusListener {
		void onStatus(int type, int status, Object extra);
	}
	public interface FlurryListener {
		void onFlurryEvent(String category, Map<String, String> params);
	}
	public interface AnalyticsListener {
		void onGaEvent(String category, String action, String label, long value);
	}
	public interface UrlProvider {
		String getUrl();
	}

	/**
	 * Callbacks run on the thread of the looper passed in, which start2 sets to the main looper.
	 * The status and GA listeners are captured at construction, so calling setStatusListener after
	 * start2 does not change this handler.
	 */
	static final class TaskHandler extends Handler {
		private StatusListener statusListener;
		private AnalyticsListener gaListener;

		TaskHandler(Looper looper, StatusListener statusListener, AnalyticsListener gaListener) {
			super(looper);
			this.statusListener = statusListener;
			this.gaListener = gaListener;
		}

		@Override
		public final void handleMessage(Message m)
		{
			switch(m.what)
			{
				case 1:
				{
					if(statusListener != null)
					{
						// The array is built by updateStatusWithExtra as type, status, extra, and
						// the casts unbox the Integers. A shorter array is dropped without a
						// callback.
						Object[] args = (Object[])m.obj;
						if(args.length < 3) return;
						int type = (int)args[0];
						int status = (int)args[1];
						Object extra = args[2];
						statusListener.onStatus(type, status, extra);
					}
					break;
				}
				case 2:
				{
					if(gaListener != null)
					{
						Object[] args = (Object[])m.obj;
						if(args.length < 4) return;
						String category = (String)args[0];
						String action = (String)args[1];
						String label = (String)args[2];
						// trackEventWithValue boxed the value as a Long, so this cast unboxes it.
						long value = (long)args[3];
						gaListener.onGaEvent(category, action, label, value);
					}
					break;
				}
				case 3:
				{
					// The other cases use captured copies, but this one reads the outer static
					// listener when the message is handled.
					if(flurryListener != null)
					{
						Object[] args = (Object[])m.obj;
						if(args.length < 2) return;
						String category = (String)args[0];
						Map<String, String> params = (Map<String, String>)args[1];
						flurryListener.onFlurryEvent(category, params);
					}
					break;
				}
			}
		}
	}

	protected abstract String getCategory();

	/**
	 * Carries a status code. runWithRetry rethrows it at once and does not retry.
	 */
	protected final class AbortException extends Exception
	{
		int code;

		AbortException(int code)
		{
			this.code = code;
		}

		AbortException(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	protected Thread worker;
	protected URL apiUrl;

	protected ApiClient session;

	/**
	 * runWithRetry and sleepSeconds check this to stop retries and waits early. start2 resets it
	 * to false.
	 */
	protected AtomicBoolean cancelled;

    protected Context context;
	protected long startTime;
	protected Handler handler;
	protected StatusListener statusListener;

	private int errorCode = 0;
	private int lastStatus;
	private Object lastExtra;
	public BaseTask(Context context) {
		this.cancelled = new AtomicBoolean();
		this.context = context;
        // The system property transfer.api.url points the API at another server
        setUrl(System.getProperty("transfer.api.url", "https://api.filetransfer.example/api/v1/"));
    }

	protected void updateStatus(int type, int status)
	{
		updateStatusWithExtra(type, status, null);
	}

	/**
	 * A type of 2 stores the status as errorCode. The what-1 message is posted whether or not the
	 * status changed, and handleError runs afterwards. handler must already exist, so start2 has
	 * to come first.
	 */
	protected void updateStatusWithExtra(int type, int status, Object extra)
	{
		if(status != lastStatus || extra != lastExtra)
		{
			String.format("%s:%s", getStatusName(type), getStatusName(status));
			lastStatus = status;
			lastExtra = extra;
		}

		if(type == 2) {
			errorCode = status;
		}
		handler.obtainMessage(1, new Object[] { type, status, extra }).sendToTarget();
		handleError(type, status);
	}

	public Object getExtra(int type) {
		return null;
	}
	/**
	 * apiUrl is replaced only when the provider returns a non-null URL. getUrl is called twice.
	 */
	public void onTransferEvent(UrlProvider provider)
    {
        if(provider.getUrl() != null) setUrl(provider.getUrl());
    }

	public void onSessionState(SessionState s) { }

	public boolean isReady() {
		return false;
	}
	public void setStatusListener(StatusListener listener) {
		statusListener = listener;
	}

	protected final Context getContext() {
		return context;
	}

	/**
	 * For type 2 it sends a GA event with action task_error and the lower-cased status name as
	 * label, plus a Flurry event with that name under the key error. For example, status 515 gives
	 * "error_server_network".
	 */
	protected void handleError(int type, int status) {
		if(type == 2) {
			final String category = getCategory();
			trackEvent(category, "task_error", getStatusName(status).toLowerCase());
			Map<String, String> params = new HashMap<>();
			params.put("error", getStatusName(status).toLowerCase());
			trackFlurryEvent(category, params);
		}
	}

	/**
	 * startTime must be set before this call so that taskTime receives it. start2 keeps that
	 * order.
	 */
	protected void prepareSession(ApiClient client) {
		session = client;
		session.apiKey = apiKey;
		session.taskTime = startTime;
	}

	protected final void trackEvent(String category, String action, String label) {
        trackEventWithValue(category, action, label, 0L);
    }
	protected final void trackEventWithValue(String category, String action, String label, long value) {
		String.format("[GA] %s:%s:%s:%d", category, action, label, value);
		handler.obtainMessage(2, new Object[] { category, action, label, value }).sendToTarget();
	}
	protected final void trackFlurryEvent(String category, Map<String, String> params) {
		for(Map.Entry param : params.entrySet()) {
			String.format("[flurry] %s => %s:%s", category, param.getKey(), param.getValue());
		}
		handler.obtainMessage(3, new Object[] { category, params }).sendToTarget();
	}
	/**
	 * Example: a worker fails with an IOException every time. Attempts 1 and 2 are each followed
	 * by sleepSeconds(3), and the third failure is rethrown. If cancelled is true before a call,
	 * the loop exits and returns normally without calling the worker.
	 */
	protected final void runWithRetry(Callable<Void> worker) throws Exception
	{
		try
		{
			int retryCount = 1;
			while(!cancelled.get())
			{
				try
				{
					worker.call();
					return;
				}
				catch(AbortException e)
				{
					throw e;
				}
				catch(Exception e)
				{
					if(retryCount < 3 && !cancelled.get())
					{
						sleepSeconds(3);
						retryCount++;
						continue;
					}
					throw e;
				}
			}
		}
		catch(Throwable t)
		{
			// Rethrows the last failure unchanged, checked exceptions included, so callers see the
			// worker's original exception.
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T) t;
	}

	/**
	 * Sleeps in one-second steps and checks cancelled before each one, so cancel cuts the wait to
	 * about a second at most. An interruption only skips the rest of the current second.
	 */
	protected final void sleepSeconds(int seconds)
	{
		for(int i = 0; i < seconds; i++)
		{
			if(cancelled.get()) return;
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * If the URL is malformed, apiUrl keeps its previous value.
	 */
	public void setUrl(String url) {
		try {
			this.apiUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while status messages are still queued and not yet delivered by the handler.
	 */
	protected final boolean hasPendingMessages() {
		return handler.hasMessages(1);
	}
	/**
	 * If a worker thread already exists, it reports status 259 and returns without restarting;
	 * awaitFinish clears worker so the task can be started again. The handler is created first so
	 * that the updateStatus calls below can post to it.
	 */
	public void start2() {
		Looper looper = Looper.getMainLooper();
		if(worker != null) {
			updateStatus(1, 259);
			return;
		}
		handler = new TaskHandler(looper, statusListener, gaListener);

		cancelled.set(false);

        if(apiKey != null) {
			startTime = System.currentTimeMillis();
            if(session == null) {
                prepareSession(new ApiClient());
            }

            // The new thread runs this task's run method.
            worker = new Thread(this);
            worker.start();
        } else {
            updateStatus(2, 513);
			updateStatus(1, 259);
        }
	}

	/**
	 * Blocks until the worker ends, then clears it so start2 can run again.
	 */
	public void awaitFinish()
	{
		if(worker == null) return;
		try
		{
			worker.join();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		worker = null;
	}

	/**
	 * Disconnecting on its own thread keeps the caller, which may be the main thread, from
	 * blocking on network teardown.
	 */
	public void cancel() {
		cancelled.set(true);
		if(session != null) {
			new Thread(new Runnable() {
                @Override
                public void run() {
                    session.disconnect();
                }
            }).start();
		}
	}
}
