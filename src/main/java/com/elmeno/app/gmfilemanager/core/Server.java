/*
 * Action strings for starting and stopping the HTTP server service and for opening or closing
 * Wi-Fi, plus a notification id.
 */
package com.elmeno.app.gmfilemanager.core;

public class Server {
    public interface ACTION {
        public static String START_ACTION = "com.elmeno.filemanager.httpserverservive.START";
        public static String STOP_ACTION = "com.elmeno.filemanager.httpserverservive.STOP";
        public static String OPEN_WIFI_ACTION = "com.elmeno.filemanager.OPEN_WIFI";
        public static String CLOSE_WIFI_ACTION = "com.elmeno.filemanager.CLOSE_WIFI";
    }

    public interface NOTIFICATION {
        /**
         * Fields of a nested interface are implicitly final, so this id cannot be reassigned.
         */
        public static int HTTTP_SERVER_SERVICE_NOT_ID = 101;
    }
}
