/*
 * Builds a FriendSearchTask from device ids, phone numbers and an image-download flag. setDevices
 * records the ids, and createTask reads the parameters back by name.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.FriendSearchTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeviceListTask extends TaskLoop{
    public enum DeviceListField {
        DeviceIds,
        PhoneNumbers,
        DownloadImage
    }

    public final void setDevices(final String[] deviceIds) {
        setParams(new Function1<ParamBuilder, Unit>() {
            private final String[] phoneNumbers = null;
            private final boolean downloadImage = false;
            @Override
            public final Unit invoke(ParamBuilder receiver) {
                // A null id array is left out, while DownloadImage is always put as false, so
                // after setDevices images are not downloaded.
                if(deviceIds != null)
                    receiver.put(DeviceListField.DeviceIds, deviceIds);
                if(phoneNumbers != null)
                    receiver.put(DeviceListField.PhoneNumbers, phoneNumbers);
                receiver.put(DeviceListField.DownloadImage, downloadImage);
                return Unit.INSTANCE;
            }

        });
    }

    @Override
    protected final BaseTask createTask() {
        // These casts are not guarded by hasParam, so whatever getParam returns for a missing key
        // is passed straight to FriendSearchTask.
        String[] deviceIds = (String[]) getParam(DeviceListField.DeviceIds.name());
        String[] phoneNumbers = (String[]) getParam(DeviceListField.PhoneNumbers.name());
        // images are downloaded unless the parameter says otherwise
        Object downloadImageParam = getParam(DeviceListField.DownloadImage.name());
        // For example, when setDevices has run this yields false; only a null parameter gives
        // true.
        boolean downloadImage = (Boolean) (downloadImageParam == null ? true : downloadImageParam);

        return new FriendSearchTask(context, deviceIds, phoneNumbers, downloadImage);
    }

}
