/*
 * Tracks whether the Wi-Fi file server is marked as running and reports network and server state
 * to a ServerCallback. It only flips a flag and works out the address to show; it does not itself
 * start or stop an HTTP server.
 */
package com.elmeno.app.gmfilemanager.fileserver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.utils.NetworkUtils;
import com.pixplicity.easyprefs.library.Prefs;

public class WifiServerController {

    GmFileManagerApplication application;
    private boolean running;
    private WifiManager wifiManager;
    private ServerCallback callback;

    public WifiServerController(ServerCallback callback) {
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        wifiManager = (WifiManager) GmFileManagerApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.callback = callback;
    }

    /**
     * Sets the flag without firing any callback, so the next toggleServer acts on this value.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public void notifyWifiState() {
        // Any status other than ConnectivityManager.TYPE_WIFI is reported as disconnected.
        if (NetworkUtils.getConnectivityStatusString(application) == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            callback.onWifiConnected(ssid);
        } else {
            callback.onWifiDisconnected();
        }
    }

    public void toggleServer() {
        if (!running) {
            running = true;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());

            Prefs.putString("ip", ip);

            String url = String.format("http://%s", ip);
            callback.showUrl(url);
        } else {
            running = false;
            callback.onServerStopped();
        }
    }
}
