package com.elmeno.app.gmfilemanager.wifitransfer.main;

import android.os.Handler;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.WifiHistory;
import com.elmeno.app.gmfilemanager.db.WifiHistoryDao;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiClientThread;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiServerThread;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Starts Wi-Fi transfers (this device sends through a WifiServerThread or receives through a
 * WifiClientThread) and reads the transfer history they write. Progress and results reach the
 * handler with the threads' codes: 1 done, 2 progress, 3 file received, 4 nothing sent.
 */
public class WifiMainPresenter {

    @Inject
    DaoSession daoSession;

    private Handler handler;
    private WifiServerThread serverThread;
    private WifiClientThread clientThread;

    public WifiMainPresenter(Handler handler) {
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        this.handler = handler;
    }

    /**
     * Waits for the receiving device and sends it the files, in place of a send still waiting: that
     * one is closed and let end, so that its port is free.
     */
    public void send(ArrayList<FileItem> files, String transferName) {
        if (serverThread != null) {
            serverThread.closeConnections();
            try {
                serverThread.join();
            } catch (InterruptedException e) {
                Timber.e(e);
            }
        }
        serverThread = new WifiServerThread(handler, files, transferName);
        serverThread.start();
    }

    /**
     * Connects to the sending device at host and saves what it sends.
     */
    public void receive(String host, String transferName) {
        clientThread = new WifiClientThread(host, handler, transferName);
        clientThread.start();
    }

    public void cancel() {
        if (serverThread != null) {
            serverThread.closeConnections();
            serverThread = null;
        }
        if (clientThread != null) {
            clientThread.closeConnections();
            clientThread = null;
        }
    }

    /**
     * Past transfers, newest first.
     */
    public List<WifiHistory> getHistory() {
        return daoSession.getWifiHistoryDao().queryBuilder().orderDesc(WifiHistoryDao.Properties.TransferDate).list();
    }
}
