package com.lanlazo.sdk.transfer.task3;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model that loads its data off the main thread (run by task3.TransferTask): its settings
 * (setValue/getValue), its state with the observers told of each change, and its saved state.
 */
public abstract class BaseLoader {
    public enum State {
        Idle, Starting, Processing, Canceled, Error, Finished
    }

    public interface TransferObserver {
        void onStart(BaseLoader sender);
        void onStateChange(BaseLoader sender, State state);
        void onError(BaseLoader sender, String message);
        void onFinish(BaseLoader sender, boolean success);
    }

    public final CopyOnWriteArrayList<TransferObserver> observers = new CopyOnWriteArrayList<>();
    /** The states set during the current run, in order. */
    public final List<State> pending = new CopyOnWriteArrayList<>();
    private final Map<String, Object> values = new HashMap<>();
    public volatile State state = State.Idle;
    public State resultState = State.Finished;
    public volatile int progress;
    public volatile boolean canceled;
    public String error;
    private volatile boolean loaded;

    protected abstract void load(Context context) throws Exception;

    public final void execute(Context context) throws Exception {
        load(context);
        loaded = !canceled;
    }

    public final void setState(State state, String message) {
        this.state = state;
        pending.add(state);
        if (state == State.Error) {
            error = message;
        } else if (state == State.Canceled) {
            canceled = true;
        }
        for (TransferObserver observer : observers) {
            observer.onStateChange(this, state);
            if (state == State.Starting) {
                observer.onStart(this);
            } else if (state == State.Error) {
                observer.onError(this, message);
            } else if (state == State.Finished) {
                observer.onFinish(this, isSuccess());
            }
        }
    }

    public final boolean isSuccess() {
        return loaded && !canceled && error == null;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setValue(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public final <T> T getValue(String key, T defaultValue) {
        Object value = values.get(key);
        return value != null ? (T) value : defaultValue;
    }

    protected final String getModelBundleKey(String name) {
        return getClass().getName() + "." + name;
    }

    /** Takes back the state saved by saveState (TransferTask.process). */
    public final void process(Bundle target) {
        if (target != null) {
            restoreState(target);
            loaded = target.getBoolean(getModelBundleKey("loaded"), loaded);
        }
        resultState = loaded ? State.Finished : State.Idle;
    }

    /** Saves the loader's state into target (TransferTask.restore). */
    public final void restore(Bundle target) {
        target.putBoolean(getModelBundleKey("loaded"), loaded);
        saveState(target);
    }

    protected void restoreState(Bundle target) {
    }

    protected void saveState(Bundle target) {
    }
}
