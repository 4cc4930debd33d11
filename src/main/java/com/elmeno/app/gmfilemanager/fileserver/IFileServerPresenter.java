/*
 * Declares the two presenter actions the file-server screen calls: refreshing Wi-Fi info and
 * toggling the server.
 */
package com.elmeno.app.gmfilemanager.fileserver;

public interface IFileServerPresenter {
    void getWIFIInfo();

    void startServiceOperation();
}
