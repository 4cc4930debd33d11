/*
 * Builds a PushKeyQueryTask for one key. setKey stores the key under the name that KeyName
 * provides, and createTask reads it back under that same name.
 */
package com.lanlazo.sdk.transfer.task;

import android.text.TextUtils;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.PushKeyQueryTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KeyNameTask extends TaskLoop {
    /**
     * Holds the parameter name as a static string, "key". The static block assigns the same value
     * a second time, and callers reach the static getter through INSTANCE.
     */
    static final class KeyName {
        private static String keyName = "key";
        public static final KeyName INSTANCE;
        public static String getKeyName() {
            return keyName;
        }
        private KeyName() {
        }
        static {
            INSTANCE = new KeyName();
            keyName = "key";
        }
    }

    public final void setKey(final String key) {

        setParams(new Function1<ParamBuilder, Unit>() {
            @Override
            public final Unit invoke(ParamBuilder receiver) {
                receiver.put(KeyName.INSTANCE.getKeyName(), key);
                return Unit.INSTANCE;
            }

        });
    }

    @Override
    protected final BaseTask createTask() {
        String key = hasParam(KeyName.INSTANCE.getKeyName()) ? (String) getParam(KeyName.INSTANCE.getKeyName()) : null;
        // TextUtils.isEmpty covers both null and "", so a missing key and setKey("") both throw.
        if(TextUtils.isEmpty(key))
            throw new IllegalArgumentException("key == null");

        return new PushKeyQueryTask(context, key);

    }
}
