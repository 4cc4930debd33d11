package com.elmeno.app.gmfilemanager.utils;

/**
 * Names of the preferences that hold the document-tree URIs the user granted: the SD card tree
 * (also read as "URI" by FileUtils.getDocumentFile and cleared by SDCardMountReceiver) and the USB
 * storage tree, which is also the root of a USB listing.
 */
public class AppPrefs {

    private static final String SD_CARD_URI = "URI";
    private static final String USB_URI = "usbUri";

    public static String getSdCardUriKey() {
        return SD_CARD_URI;
    }

    public static String getUsbUriKey() {
        return USB_URI;
    }
}
