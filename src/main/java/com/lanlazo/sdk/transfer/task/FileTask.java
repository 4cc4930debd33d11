/*
 * A TaskLoop whose createTask always builds a PublishNearbyTask from the loop's context.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.PublishNearbyTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

public final class FileTask extends TaskLoop{
    @Override
    protected final BaseTask createTask() {
        return new PublishNearbyTask(context);
    }

}
