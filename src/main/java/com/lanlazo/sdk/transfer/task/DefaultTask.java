/*
 * A TaskLoop whose createTask always builds a DeviceListTask from the loop's context with false.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.DeviceListTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

public final class DefaultTask extends TaskLoop {
    @Override
    protected final BaseTask createTask() {
        return new DeviceListTask(context, false);
    }
}
