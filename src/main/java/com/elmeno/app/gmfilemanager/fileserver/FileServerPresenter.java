/*
 * Drives the file-server screen. It shows the Wi-Fi network name when NetworkUtils reports status
 * 1 and hides it otherwise. It also toggles a start/stop flag that tells the view either to show a
 * URL built from the device's Wi-Fi IP or to stop. The constructor injects the application field
 * before anything else runs, and getWIFIInfo needs that field. The isStart flag is the only
 * changing state, and each startServiceOperation call flips it.
 */
package com.elmeno.app.gmfilemanager.fileserver;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.utils.NetworkUtils;

import javax.inject.Inject;

public class FileServerPresenter implements IFileServerPresenter {

    private boolean isStart;
    private IFileServerView view;
    private WifiManager wifiManager;

    @Inject
    GmFileManagerApplication application;

    public FileServerPresenter(IFileServerView view) {
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        // The WifiManager is taken once here and reused for both the SSID and the IP lookups.
        wifiManager = (WifiManager) GmFileManagerApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        this.view = view;
    }

    /**
     * Lets the caller set the flag to match the real service state, so the next
     * startServiceOperation call toggles from that value.
     */
    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    public void getWIFIInfo() {
        // Only status 1 shows the SSID; any other value closes the Wi-Fi view.
        if (NetworkUtils.getConnectivityStatusString(application) == 1) {
            view.openWIFIViewChange(wifiManager.getConnectionInfo().getSSID());
        } else {
            view.closeWIFIViewChange();
        }
    }

    public void startServiceOperation() {
        if (!isStart) {
            isStart = true;
            String ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
            String ipAddressUrl = String.format("http://%s", ipAddress);
            view.startViewService(ipAddressUrl);
        } else {
            isStart = false;
            view.stopViewService();
        }
    }


}
