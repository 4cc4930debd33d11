package com.lanlazo.sdk.transfer;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's process-wide session: the application context it was initialized with and the
 * executors its managers and screens run their work on (one per execution mode).
 */
public final class SdkSession {
    public static SdkSession instance;
    public static KeyGenerator keyGenerator;

    public final Context context;

    public enum ExecutionMode {
        DEFAULT, DATABASE, NETWORK, PUSH, SERIAL, WORKER
    }

    public SdkSession(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
        keyGenerator = new KeyGenerator();
    }

    /**
     * Hands out executors: getExecutor keeps one per mode for the whole process (SERIAL and
     * DATABASE run one task at a time, so the history is read after what was written before),
     * create makes a new one of that kind.
     */
    public static final class KeyGenerator {
        private static final Map<ExecutionMode, ExecutorService> executors = new EnumMap<>(ExecutionMode.class);

        public static synchronized ExecutorService getExecutor(ExecutionMode mode) {
            ExecutorService executor = executors.get(mode);
            if (executor == null) {
                executor = create(mode);
                executors.put(mode, executor);
            }
            return executor;
        }

        public static ExecutorService create(ExecutionMode mode) {
            if (mode == ExecutionMode.SERIAL || mode == ExecutionMode.DATABASE) {
                return Executors.newSingleThreadExecutor();
            }
            return Executors.newCachedThreadPool();
        }
    }
}
