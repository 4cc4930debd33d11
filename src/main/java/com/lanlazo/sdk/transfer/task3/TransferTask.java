/*
 * Runs a BaseLoader model's work, either on an ExecutorService or inline, and relays the model's
 * lifecycle to registered listeners and actions. The constructor adds an observer to the model's
 * observers. start() runs a runnable that resets the model, moves it through Starting and
 * Processing, executes it under the model's monitor, records Canceled or Error on failure, and
 * always ends in Finished. The observer maps the model's onStart and onFinish callbacks to the
 * running flag, ready actions, success actions and TaskListener calls. process() and restore()
 * apply a Bundle to the model under the same monitor.
 */
package com.lanlazo.sdk.transfer.task3;

import android.content.Context;
import android.os.Bundle;

import com.lanlazo.sdk.transfer.util.AppLog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class TransferTask<T extends BaseLoader> {

    public interface TaskListener {
        void onStart(TransferTask<?> sender);
        void onFinish(TransferTask<?> sender, boolean success);
        void onError(TransferTask<?> sender);
    }

    final Context context;
    public final T model;
    /**
     * The observer sets running before notifying listeners, so any TaskListener.onStart already
     * sees it true.
     */
    private final BaseLoader.TransferObserver observer = new BaseLoader.TransferObserver() {
        @Override
        public final void onStart(BaseLoader sender) {
            TransferTask<T> transferTask = TransferTask.this;
            transferTask.running = true;
            for (TaskListener listener : transferTask.listeners) {
                listener.onStart(transferTask);
            }
            // Ready actions run after every listener, on each start callback.
            for (Runnable action : transferTask.readyActions) {
                action.run();
            }
        }

        @Override
        public final void onStateChange(BaseLoader sender, BaseLoader.State state) {
            AppLog.logProvider(TransferTask.this, "OnStateChange(" + state + ")");
        }

        @Override
        public final void onError(BaseLoader sender, String message) {
            TransferTask<T> transferTask = TransferTask.this;
            AppLog.logProvider(transferTask, "OnError(" + message + ")");
            for (TaskListener listener : transferTask.listeners) {
                listener.onError(transferTask);
            }
        }

        @Override
        public final void onFinish(BaseLoader sender, boolean success) {
            TransferTask<T> transferTask = TransferTask.this;
            AppLog.logProvider(transferTask, "OnFinish(" + success + ")");
            // finishAction runs before running is cleared, so listeners inside onFinish still see
            // running as true.
            transferTask.finishAction.run();
            transferTask.running = false;
        }
    };

    private Runnable task = new Runnable() {
        @Override
        public final void run() {
            try {
                T model = TransferTask.this.model;
                Context context = TransferTask.this.context;
                // Progress, cancel flag and error are reset so that a rerun of the same model does
                // not inherit the previous outcome.
                model.progress = 0;
                model.canceled = false;
                model.error = null;
                try {
                    model.setState(BaseLoader.State.Starting, null);
                    model.setState(BaseLoader.State.Processing, null);
                    // Locking on the model keeps execute, process and restore from overlapping on
                    // one model.
                    synchronized (model) {
                        model.execute(context);
                    }
                } catch (InterruptedException e) {
                    model.setState(BaseLoader.State.Canceled, null);
                    AppLog.logException(model, e);
                } catch (Exception e) {
                    model.setState(BaseLoader.State.Error, e.getMessage());
                    AppLog.logException(model, e);
                }
                model.setState(BaseLoader.State.Finished, null);
                model.pending.clear();
            } catch (Exception e) {
                AppLog.logException(TransferTask.this, e);
            }
        }
    };

    final Runnable finishAction = new Runnable() {
        @Override
        public final void run() {
            // Success is read once, so the success actions and the flag passed to listeners agree.
            boolean success = TransferTask.this.model.isSuccess();
            if (success) {
                for (Runnable action : TransferTask.this.successActions) {
                    action.run();
                }
            }
            for (TaskListener listener : TransferTask.this.listeners) {
                listener.onFinish(TransferTask.this, success);
            }
            // Clearing future lets the next start() call submit again.
            TransferTask.this.future = null;
        }
    };

    /**
     * Written on the thread that runs the task and readable from others, hence volatile.
     */
    public volatile boolean running;
    Future<?> future;
    /**
     * Copy-on-write lists let callbacks iterate while other threads add entries.
     */
    CopyOnWriteArrayList<TaskListener> listeners;
    CopyOnWriteArrayList<Runnable> successActions;
    CopyOnWriteArrayList<Runnable> readyActions;

    /**
     * Applies a Bundle synchronously on the calling thread. Unlike the task, it skips Starting and
     * Finished, leaves progress alone, and ends in model.resultState.
     */
    public final void process(Bundle target) {
        T model = this.model;
        model.canceled = false;
        model.error = null;
        model.setState(BaseLoader.State.Processing, null);
        synchronized (model) {
            model.process(target);
        }
        model.setState(model.resultState, null);
        model.pending.clear();
    }

    public final void addSuccessAction(Runnable action) {
        // Registering the same Runnable instance twice still runs it only once.
        this.successActions.addIfAbsent(action);
    }

    /**
     * Returns false while a previously submitted run is not done. A null future or a finished one
     * lets the task start again.
     */
    public final boolean start(ExecutorService service) {
        if (this.future != null) {
            Future<?> current = this.future;
            if (current == null || !current.isDone()) {
                return false;
            }
        }

        // A null service runs the task inline, blocking the caller until Finished. future is not
        // assigned in that case.
        if (service != null) {
            this.future = service.submit(this.task);
        } else {
            this.task.run();
        }

        return true;
    }

    public final void restore(Bundle target) {
        T model = this.model;
        synchronized (model) {
            model.restore(target);
        }
    }

    public TransferTask(Context context, T model) {
        super();
        this.context = context;
        this.model = model;
        this.listeners = new CopyOnWriteArrayList<>();
        this.successActions = new CopyOnWriteArrayList<>();
        this.readyActions = new CopyOnWriteArrayList<>();
        // Each task owns its own observer instance, so addIfAbsent registers it with the model
        // once per task.
        this.model.observers.addIfAbsent(this.observer);
    }
}
