package com.lanlazo.paprika.transfer;

import com.lanlazo.paprika.transfer.device.DeviceIdentity;

/**
 * Identifiers this device hands to partner services.
 */
public final class TransferKeys {
    private TransferKeys() {
    }

    /**
     * The device's own UUID (DeviceIdentity.uid, set once a task has run).
     */
    public static String getDeviceId() {
        return DeviceIdentity.uid;
    }
}
