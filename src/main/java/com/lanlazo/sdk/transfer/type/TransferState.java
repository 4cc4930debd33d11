package com.lanlazo.sdk.transfer.type;

/**
 * What a transfer does: receive, or one of the ways of sending. The history table stores it by
 * name (common.TransferMode in the Kotlin tables is this enum).
 */
public enum TransferState {
    IDLE,
    RECEIVE,
    SEND_DIRECTLY,
    UPLOAD_TO_DEVICE,
    UPLOAD_TO_SERVER,
    RECEIVED_PUSH_KEY,
    SEND_WIFI_DIRECT,
    RECEIVE_WIFI_DIRECT;

    public boolean isSending() {
        return this == SEND_DIRECTLY || this == UPLOAD_TO_DEVICE || this == UPLOAD_TO_SERVER || this == SEND_WIFI_DIRECT;
    }

    public boolean isReceiving() {
        return this == RECEIVE || this == RECEIVED_PUSH_KEY || this == RECEIVE_WIFI_DIRECT;
    }

    public static TransferState parse(String name) {
        for (TransferState state : values()) {
            if (state.name().equals(name)) return state;
        }
        return IDLE;
    }
}
