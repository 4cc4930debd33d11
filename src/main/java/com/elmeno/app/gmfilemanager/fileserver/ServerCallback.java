/*
 * Events the Wi-Fi server controller reports to its listener: the URL, Wi-Fi state and server
 * stop.
 */
package com.elmeno.app.gmfilemanager.fileserver;

public interface ServerCallback {

    void showUrl(String url);

    void onWifiConnected(String ssid);

    void onWifiDisconnected();

    void onServerStopped();

}
