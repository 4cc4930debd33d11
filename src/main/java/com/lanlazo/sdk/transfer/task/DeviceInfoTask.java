/*
 * Builds a PushKeyTask from a key, a device id, an optional comment and an optional thumbnail.
 * setDeviceInfo records these values as parameters, and createTask later reads them back by each
 * enum constant's name(). So setDeviceInfo has to be called before the loop creates its task.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.PushKeyTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeviceInfoTask extends TaskLoop{
    public enum DeviceInfoField {
        Key,
        DeviceId,
        Comment,
        Thumbnail
    }

    /**
     * length() is called on each argument, so all three must be non-null; an empty string is
     * simply not put as a parameter.
     */
    public final void setDeviceInfo(final String key, final String deviceId, final String comment) {
        setParams(new Function1<ParamBuilder, Unit>() {
            private final byte[] thumbnail = null;
            @Override
            public final Unit invoke(ParamBuilder receiver) {
                if(key.length() > 0)
                    receiver.put(DeviceInfoField.Key, key);
                if(deviceId.length() > 0)
                    receiver.put(DeviceInfoField.DeviceId, deviceId);
                if(comment.length() > 0)
                    receiver.put(DeviceInfoField.Comment, comment);
                if(thumbnail != null)
                    receiver.put(DeviceInfoField.Thumbnail, thumbnail);
                return Unit.INSTANCE;
            }

        });
    }

    @Override
    protected final BaseTask createTask() {
        // A parameter that is missing becomes null here; only key and deviceId are required.
        String key = hasParam(DeviceInfoField.Key.name())? (String) getParam(DeviceInfoField.Key.name()) : null;
        String deviceId = hasParam(DeviceInfoField.DeviceId.name()) ? (String) getParam(DeviceInfoField.DeviceId.name()) : null;
        String comment = hasParam(DeviceInfoField.Comment.name()) ? (String)getParam(DeviceInfoField.Comment.name()) : null;
        byte[] thumbnail = hasParam(DeviceInfoField.Thumbnail.name()) ? (byte[])getParam(DeviceInfoField.Thumbnail.name()) : null;

        // For example, setDeviceInfo("k", "", "c") never puts DeviceId, so deviceId is null here
        // and the method throws "deviceId == null".
        if(key == null || key.isEmpty())
            throw new IllegalArgumentException("key == null");
        if(deviceId == null || deviceId.isEmpty())
            throw new IllegalArgumentException("deviceId == null");

        return new PushKeyTask(context, key, deviceId, comment, thumbnail);

    }

}
