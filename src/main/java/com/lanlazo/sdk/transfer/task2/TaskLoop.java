/*
 * Runs a single-use loop: each pass asks the subclass's createTask for a BaseTask, applies options
 * and a session listener, starts the task and blocks until it finishes. Task status callbacks go
 * through an inner relay into onTaskEvent, which records state codes, stores the result, calls the
 * completion callback and sends errors and events on. Start and finish notices are posted to the
 * main looper. The finish post marks the loop Finished and then clears observers, listeners, the
 * callback, the queue, the executor and the context. start may be called once per instance, on an
 * executor or on the calling thread.
 */
package com.lanlazo.sdk.transfer.task2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.SessionState;
import com.lanlazo.paprika.transfer.TaskOptions;
import com.lanlazo.sdk.transfer.util.AppLog;
import com.lanlazo.sdk.transfer.util.DeviceUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

@SuppressWarnings({"unused", "unchecked", "FieldCanBeLocal", "WeakerAccess", "ConstantConditions"})
public abstract class TaskLoop {
	// Status moves to Running in onStarted and to Finished in the final main-thread post; reset
	// does not touch it, so it never returns to Ready.
	public enum Status {
		Ready, Running, Finished
	}

	public static final Companion INSTANCE = new Companion();

	// These static defaults are shared by every loop and are applied to a new task only when
	// non-null.
	private static BaseTask.UrlProvider defaultOptions = null;
	private static SessionState defaultListener = null;

	public static final class Companion {
		private Companion() {}
	}

	// onStarted and onFinished run on the main thread through posted runnables, while onEvent runs
	// on whichever thread reports an error.
	public static class Observer {
		public void onEvent(TaskLoop sender, int event, Object extra) {}

		public void onStarted(TaskLoop sender) {}

		public void onFinished(TaskLoop sender) {}
	}

	public static class Receiver {
	}

	public static class Listener {
	}

	protected Context context;
	public BaseTask task;
	public long activatedTime;
	public long deactivatedTime;
	public int detailedState;
	// Volatile because cancel may run on another thread while the loop thread checks the flag
	// before starting the task and in the wait loop.
	public volatile boolean canceled;
	public int lastError;
	public TaskOptions.Values options;

	Status status = Status.Ready;
	public HashMap<String, Object> params = new HashMap<String, Object>();

	protected CopyOnWriteArrayList<Receiver> receivers = new CopyOnWriteArrayList<>();
	CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
	public CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

	// Set only when start ran on an executor; awaitCompletion blocks on it.
	private Future<?> future;
	private int state;
	private int resultCode;
	private ExecutorService executor;
	private int passCount;
	private boolean looping;
	private volatile boolean waiting;
	private boolean started;

	// Passes every task status callback to the overridable onTaskEvent.
	private final TaskEventRelay eventRelay = new TaskEventRelay();
	// Keeps tasks reachable so cancel can cancel them.
	private final ConcurrentLinkedQueue<BaseTask> taskQueue = new ConcurrentLinkedQueue<>();
	private final Runnable loopRunnable = new Runnable() {
		@Override
		public void run() {
			AppLog.logCommand(TaskLoop.this, "Starting TaskLoop.");

			activatedTime = System.currentTimeMillis();
			passCount = 0;
			Handler mainHandler = new Handler(Looper.getMainLooper());
			// Posted rather than called directly, so observers always see onStarted on the main
			// thread, possibly after the pass has already begun.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onStarted();
				}
			});

			looping = true;
			while (!canceled & looping) {
				AppLog.logCommand(TaskLoop.this, "%dst Pass", passCount + 1);

				// Clears state codes and per-pass flags before each pass.
				setStateCodes(0, 0);
				lastError = 0;
				waiting = false;
				looping = false;

				BaseTask task = createTask();
				AppLog.logCommand(TaskLoop.this, task != null ? "Task created.(%s)" : "Task is null", task != null ? new Object[]{task.toString()} : new Object[0]);

				// A null task skips the run; only the pass count advances.
				if (task != null) {
					if (defaultListener != null) {
						task.onSessionState(defaultListener);
					}

					// The task is stored in the field before it starts, so onTaskEvent,
					// getTaskValue and stateToString read this task.
					TaskLoop.this.task = task;
					taskQueue.add(task);
					AppLog.logCommand(TaskLoop.this, "Task added to queue. Total count is %d", taskQueue.size());

					// Per-instance options, cast to BaseTask.UrlProvider, take precedence over
					// defaultOptions.
					if (options != null) {
						AppLog.logCommand(TaskLoop.this, "Setting option values");
						task.onTransferEvent((BaseTask.UrlProvider) options);
					} else if (defaultOptions != null) {
						AppLog.logCommand(TaskLoop.this, "Setting default option values");
						task.onTransferEvent(defaultOptions);
					}
					// The hook runs after options are applied and before the cancel check, so a
					// subclass that cancels here prevents the task from starting.
					onBeforeTask();

					if (!canceled) {
						task.setStatusListener(eventRelay);
						AppLog.logCommand(TaskLoop.this, "Task starting");
						task.start2();
						AppLog.logCommand(TaskLoop.this, "Task awaiting");
						// Blocks the loop thread; status callbacks arriving meanwhile run
						// onTaskEvent.
						task.awaitFinish();
						AppLog.logCommand(TaskLoop.this, "Task finished");
					} else {
						// The task never runs, so these codes are written directly rather than
						// through a status callback.
						state = 1;
						detailedState = 258;
					}

					AppLog.logCommand(TaskLoop.this, "Begin task waiting Loop");
					// Polls every 500 ms and leaves early on cancel; an interrupt is printed and
					// polling continues.
					while (!canceled && waiting) {
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					AppLog.logCommand(TaskLoop.this, "End task waiting Loop");
				}
				passCount++;
				AppLog.logCommand(TaskLoop.this, "Incrementing passCount: %d", passCount);
			}

			AppLog.logCommand(TaskLoop.this, "All finished");
			// When start ran on the main thread without an executor, this post and the start post
			// both run only after start returns.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					deactivatedTime = System.currentTimeMillis();
					status = Status.Finished;

					for (Observer observer : observers) {
						observer.onFinished(TaskLoop.this);
					}

					// reset comes after notification because it clears the observer list.
					reset();
				}
			});

			AppLog.logCommand(TaskLoop.this, "Finishing TaskLoop.");
		}
	};

	// Observers receive detail as their event argument; e is not forwarded.
	protected void dispatchEvent(int e, int detail, Object data) {
		for (Observer observer : observers)
			observer.onEvent(TaskLoop.this, detail, data);
	}

	private void setStateCodes(int s, int ds) {
		state = s;
		detailedState = ds;
	}

	protected void notifyListeners(int e, int detail, Object data) {
	}

	private class TaskEventRelay implements BaseTask.StatusListener {
		@Override
		public void onStatus(int e, int detail, Object data) {
			onTaskEvent(e, detail, data);
		}
	}

	public final boolean isFinished() {
		return status == Status.Finished;
	}

	public final boolean isRunning() {
		return status == Status.Running;
	}

	// True only while not canceled and the last completion result, set when e is 1, equals 258.
	public final boolean isActive() {
		return !canceled
				&& resultCode == 258;
	}

	public final boolean hasError() {
		return lastError != 0;
	}

	protected void onStarted() {
		status = Status.Running;

		for (Observer observer : observers)
			observer.onStarted(TaskLoop.this);
	}

	protected void onBeforeTask() {
	}

	protected void onEvent(int event, int detail, Object data) {
		notifyListeners(event, detail, data);
	}

	protected final void reportError(int e, int error, Object data) {
		lastError = error;
		dispatchEvent(e, error, data);
	}

	// Calls getStatusName on this.task, so it needs a task; the loop stores one before attaching
	// the relay.
	protected void onTaskEvent(int e, int detail, Object data) {
		setStateCodes(e, detail);

		BaseTask task = this.task;
		AppLog.logCommand(TaskLoop.this,
				"%s: %s, %s, %s",
				this.getClass().getSimpleName(),
				task.getStatusName(e),
				task.getStatusName(detail),
				data != null ? data.getClass().getName() : "null");

		// Code 1 stores the result, runs the callback and trims the queue; 2 records lastError and
		// notifies observers; 10 goes to onEvent and notifyListeners; other codes only update
		// state.
		switch (e) {
			case 1:
				resultCode = detail;

				if (completionCallback != null)
					completionCallback.invoke(TaskLoop.this, detail, data); // Invoke the callback and pass the result

				// With two tasks queued, completion removes the older one and leaves one; with one
				// queued, nothing is removed, so cancel can still reach it.
				if (taskQueue.size() > 1)
					taskQueue.poll();
				break;
			case 2:
				reportError(e, detail, data);
				break;
			case 10:
				onEvent(e, detail, data);
				break;
		}
	}

	// task, status and started are left as they are, so the instance cannot be started again.
	public void reset() {
		receivers.clear();
		observers.clear();
		listeners.clear();
		completionCallback = null;
		taskQueue.clear();
		executor = null;
		context = null;
	}

	// Receives the loop, the detail code and the data when a task reports code 1.
	private Function3<? super TaskLoop, ? super Integer, Object, Unit> completionCallback;

	/**
	 * Starts the loop.
	 *
	 * @param context    Context
	 * @param executor   if provided, the loop runs on it; otherwise it runs on the calling thread.
	 */
	public final <T extends TaskLoop> T start(Context context, ExecutorService executor) {
		// Assigned before the reuse check, so even a rejected second call replaces the context.
		this.context = context;

		// Any second call throws, even after the first run has finished.
		if (started) {
			throw sneakyThrow(new CommandReusedException());
		}

		started = true;

		if (task != null) {
			throw sneakyThrow(new TaskBusyException());
		}
		this.executor = executor;

		future = null;
		if (this.executor != null) {
			// Returns at once; use awaitCompletion to wait.
			future = this.executor.submit(loopRunnable);
		} else {
			// No executor: the loop runs on the calling thread.
			loopRunnable.run();
		}

		// The cast is unchecked; a wrong T fails at the call site.
		return (T) this;
	}

	public final void start(Context context) {
		start(context, null);
	}

	// Throws a checked exception without declaring it.
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}

	public final <T> T getTaskValue(int id) {
		BaseTask task = this.task;
		// Null when no task exists yet.
		Object value = task != null ? task.getExtra(id) : null;
		return (T) value;
	}

	public final <T> T getTaskValueOrDefault(int id, T defaultValue) {
		Object value = getTaskValue(id);
		// A missing key and a stored null both yield the default.
		return value == null ? defaultValue : (T) value;
	}

	public final <R> R getParamByEnum(Enum<?> param) {
		// Looks up by the constant's name().
		return getParam(param.name());
	}

	public final <R> R getParam(String key) {
		Object value = params.get(key);
		return (R) value;
	}

	public final boolean hasParam(String key) {
		return params.containsKey(key);
	}

	public static final class ParamBuilder<T> {
		final
		HashMap<String, T> map = new HashMap<>();

		public final ParamBuilder<T> put(Object key, T value) {
			// Keys are stored by toString, so an enum key matches getParamByEnum only when
			// toString equals name().
			map.put(key.toString(), value);
			return this;
		}

		/**
		 * A null value removes the key, so a key added earlier in the same builder with put does
		 * not survive.
		 */
		public final ParamBuilder<T> putIfNotNull(Object key, T value) {
			String name = key.toString();
			if (value != null) {
				map.put(name, value);
			} else {
				map.remove(name);
			}

			return this;
		}
	}

	protected final void setParams(Function1<? super ParamBuilder<Object>, Unit> block) {
		ParamBuilder<Object> param = new ParamBuilder<>();
		// The block runs before params is cleared, so an exception in it leaves the old params
		// intact; afterwards any key not put is gone.
		block.invoke(param);
		params.clear();
		params.putAll(param.map);
	}

	public final void addObserver(Observer observer) {
		// Uses equals, so adding an observer twice has no effect.
		observers.addIfAbsent(observer);
	}

	public final void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	public final void addListener(Listener listener) {
		listeners.addIfAbsent(listener);
	}

	public final String getStateString() {
		return stateToString(state);
	}

	public String stateToString(int state) {
		switch (state) {
			case -16777215: // creating the task failed
				return "Creating Task Failed.";
			default:
				BaseTask lastTask = task;

				// Null when no task exists.
				return lastTask != null ? lastTask.getStatusName(state) : null;
		}
	}

	public final String getDetailedStateString() {
		return stateToString(detailedState);
	}

	public final void awaitCompletion() {
		Future<?> future = this.future;
		// Returns at once when there is no executor or the loop is done; failures and cancellation
		// are logged, not rethrown.
		if (future != null && !future.isDone()) {
			try {
				future.get();
			} catch (Exception e) {
				AppLog.logException(this, e);
			}
		}
	}

	public final void cancel() {
		// Set first so the loop sees it; every task still queued is then canceled.
		canceled = true;
		for(BaseTask task : taskQueue) {
			task.cancel();
		}
	}

	protected abstract BaseTask createTask();

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		// appendln puts a line separator before each field.
		StringsKt.appendln(builder).append("activatedTime : ").append(DeviceUtils.formatDateTime(activatedTime));
		StringsKt.appendln(builder).append("deactivatedTime : ").append(DeviceUtils.formatDateTime(deactivatedTime));

		StringsKt.appendln(builder).append("detailedState : ").append(stateToString(detailedState));
		StringsKt.appendln(builder).append("canceled : ").append(canceled ? "Yes" : "No");

		StringsKt.appendln(builder).append("lastError : ").append(stateToString(lastError));
		StringsKt.appendln(builder).append("status : ").append(status.name());
		StringsKt.appendln(builder).append("state : ").append(getStateString());

		BaseTask task = this.task;
		StringsKt.appendln(builder).append("task : ").append(task != null ? task.getClass().getSimpleName() : "null");
		return StringsKt.appendln(builder).toString();
	}

	public static final class CommandReusedException extends RuntimeException {
		public CommandReusedException() {
			super("Do not reuse Command.");
		}
	}

	public static final class TaskBusyException extends RuntimeException {
		public TaskBusyException() {
			super("Task is busy. Already running.");
		}
	}
}
