/*
 * Static logging helpers over android.util.Log. log() writes only when the flag for its
 * LogCategory is set. The line has the form "[Class:method] message" and is written at the single
 * global level, with the category name as tag. logException always writes an error with the
 * throwable under a fixed tag, ignoring category flags and level. Both strip tagPrefix from class
 * names and find the calling method by walking the current stack.
 */
package com.lanlazo.sdk.transfer.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public final class AppLog {
    public static final AppLog INSTANCE = new AppLog();
    private static final ConcurrentHashMap<Object, Object> cache = new ConcurrentHashMap<>();

    /**
     * Holds one flag per LogCategory, indexed by ordinal and sized from values(). Every flag
     * starts false.
     */
    private static boolean[] enabledCategories = new boolean[LogCategory.values().length];
    /**
     * The level is one priority for all log() output, not chosen per message.
     */
    private static int level;
    private static String tagPrefix;

    private AppLog() {
    }

    @SuppressLint({"LogConditional"})
    private static void log(Object sender, LogCategory category, String format, Object... args) {
        if (enabledCategories[category.ordinal()]) {
            // elements[2] is taken as a frame inside this file. The scan skips further frames from
            // the same source file, such as logProvider calling log. If none remains, methodName
            // stays null and the tag omits the method part.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // The first frame outside this file is the caller
            String methodName = null;
            for (int i = 3; i < elements.length; i++) {
                if (!TextUtils.equals(elements[i].getFileName(), elements[2].getFileName())) {
                    methodName = elements[i].getMethodName();
                    break;
                }
            }

            StringBuilder builder = new StringBuilder();
            if (sender != null) {
                builder.append("[");
                // Here the full name is used. logException uses getSimpleName instead.
                String name = sender.getClass().getName();
                // The package prefix is stripped so tags stay short, for example
                // "com.lanlazo.paprika4.a.B" becomes "a.B".
                builder.append(name.startsWith(tagPrefix) ? name.substring(tagPrefix.length()) : name);
                if (methodName != null) {
                    builder.append(":" + methodName);
                }

                builder.append("] ");
            }

            if (args.length == 0) {
                // With no arguments the format is appended verbatim, so text such as "100%" is
                // never parsed as a format.
                builder.append(format);
            } else {
                builder.append(String.format(format, args));
            }

            // A level that matches none of the cases writes nothing.
            switch (level) {
                case LogLevel.DEBUG:
                    Log.d(category.name(), builder.toString());
                    return;
                case LogLevel.VERBOSE:
                    Log.v(category.name(), builder.toString());
                    return;
                case LogLevel.WARN:
                    Log.w(category.name(), builder.toString());
                    return;
                case LogLevel.ERROR:
                    Log.e(category.name(), builder.toString());
                    return;
                case LogLevel.INFO:
                    Log.i(category.name(), builder.toString());
                    return;
            }
        }
    }

    /**
     * Writes at error priority regardless of enabledCategories and level. The tag ends in "]" with
     * no trailing space, and the exception's stack goes into the same Log.e call.
     */
    public static void logException(Object sender, Exception e) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // The first frame outside this file is the caller
        String methodName = null;
        for (int i = 3; i < elements.length; i++) {
            if (!TextUtils.equals(elements[i].getFileName(), elements[2].getFileName())) {
                methodName = elements[i].getMethodName();
                break;
            }
        }

        StringBuilder builder = new StringBuilder();
        if (sender != null) {
            builder.append("[");
            String simpleName = sender.getClass().getSimpleName();
            builder.append(simpleName.startsWith(tagPrefix) ? simpleName.substring(tagPrefix.length()) : simpleName);
            if (methodName != null) {
                builder.append(":");
                builder.append(methodName);
            }

            builder.append("]");
        }

        Log.e("SendAnywhere", builder.toString(), e);
    }

    public static void logCommand(Object sender, String format, Object... args) {
        // All arguments are copied through, so the format placeholders are filled.
        log(sender, LogCategory.Command, format, Arrays.copyOf(args, args.length));
    }

    public static void logProvider(Object sender, String format, Object... args) {
        // An empty array reaches log, so the format string is appended as given. TransferTask's
        // callers build the whole message by concatenation.
        log(sender, LogCategory.Provider, format, Arrays.copyOf(args, 0));
    }

    public static void logService(Object sender, String format, Object... args) {
        log(sender, LogCategory.Service, format, Arrays.copyOf(args, 0));
    }

    public enum LogCategory {
        Task,
        Model,
        Provider,
        Service,
        Executor,
        Application,
        Fragment,
        Search,
        Command,
        Soundlly,
        Billing,
        Ad,
        Indexer,
        Policy,
        Storage
    }

    /**
     * Numeric priorities that log() maps to Log.d, v, w, e and i.
     */
    public static final class LogLevel {
        public static final int DEBUG = 1;
        public static final int VERBOSE = 2;
        public static final int WARN = 3;
        public static final int ERROR = 4;
        public static final int INFO = 5;
        private static final int[] VALUES = new int[]{DEBUG, VERBOSE, WARN, ERROR, INFO};

        public static int[] values() {
            // Returns a clone, so callers cannot alter VALUES.
            return (int[]) VALUES.clone();
        }

        protected LogLevel() {
        }
    }

    static {
        // Runs at class load, before any logging call. With ERROR, log() output goes through
        // Log.e.
        level = LogLevel.ERROR;
        tagPrefix = "com.lanlazo.paprika4.";
    }
}
