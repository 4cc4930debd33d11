package com.lanlazo.sdk.transfer.type;

/**
 * The route a transfer took (TransferTask.RouteMode as the app reports it; common.TransferType in
 * the Kotlin tables is this enum).
 */
public enum TransferMode {
    DIRECT,
    UPLOAD,
    HYBRID,
    UNKNOWN;

    public static TransferMode parse(String name) {
        for (TransferMode mode : values()) {
            if (mode.name().equals(name)) return mode;
        }
        return UNKNOWN;
    }
}
