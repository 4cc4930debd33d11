/*
 * Builds a NearbySearchTask from the HistoryIds parameter with false. getItems reads task value
 * 256 as DeviceProfile[], and a value of any other type throws ClassCastException.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.DeviceProfile;
import com.lanlazo.paprika.transfer.NearbySearchTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

public final class HistoryTask extends TaskLoop{
    public enum HistoryField {
        Type,
        HistoryIds
    }
    @Override
    protected final BaseTask createTask() {

        return new NearbySearchTask(context, (String[])getParam(HistoryField.HistoryIds.name()), false);
    }
    public final DeviceProfile[] getItems() {
        return (DeviceProfile[]) getTaskValue(256);
    }
}
