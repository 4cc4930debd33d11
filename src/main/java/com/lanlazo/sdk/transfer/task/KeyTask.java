/*
 * Builds a DeleteKeyTask either for an array of keys or for one key, taken from the parameters.
 * setKey records the single key.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.DeleteKeyTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KeyTask extends TaskLoop {
    public enum KeyField {
        Key,
        KeyArray
    }

    public final void setKey(final String key) {
        setParams(new Function1<ParamBuilder, Unit>() {
            @Override
            public final Unit invoke(ParamBuilder receiver) {
                receiver.put(KeyField.Key, key);
                return Unit.INSTANCE;
            }

        });
    }

    @Override
    protected final BaseTask createTask() {
        // KeyArray is checked first, so when both parameters are present the array wins; no method
        // shown here puts KeyArray.
        if(hasParam(KeyField.KeyArray.name())) {
            String[] keys = (String[]) getParam(KeyField.KeyArray.name());
            return new DeleteKeyTask(context, keys);
        } else if(hasParam(KeyField.Key.name())) {
            String key = (String) getParam(KeyField.Key.name());
            return new DeleteKeyTask(context, key);
        }
        // When neither parameter is present, createTask returns null instead of a task.
        return null;
    }

}
