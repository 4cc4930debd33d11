/*
 * Declares view callbacks for showing or hiding Wi-Fi details and for starting or stopping the
 * server display.
 */
package com.elmeno.app.gmfilemanager.fileserver;

public interface IFileServerView {
    void openWIFIViewChange(String ssidName);

    void closeWIFIViewChange();

    void stopHttpServerSevice();

    void startViewService(String url);

    void stopViewService();
}
