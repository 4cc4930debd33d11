/*
 * Opens an FTP or FTPS session for a connection entry on a background thread. On a successful
 * login it saves the entry through the injected DAO session and then hands it to the callback.
 * Each connect call starts its own thread and returns at once, so onSuccess or onError runs on
 * that worker thread, not on the caller's.
 */
package com.elmeno.app.gmfilemanager.ftp;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Ftp;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

import timber.log.Timber;

public class DefaultFtpConnector implements FtpConnector {
    /**
     * Receives the outcome of connect calls, on the worker thread rather than the caller's.
     */
    private FtpConnectCallback callback;

    /**
     * Filled during construction by injection; read after login to persist the entry.
     */
    DaoSession daoSession;

    public DefaultFtpConnector(FtpConnectCallback callback) {
        this.callback = callback;
        GmFileManagerApplication application = (GmFileManagerApplication)GmFileManagerApplication.getAppContext();
        application.getAppComponent().inject(this);
    }

    @Override
    public void connect(final Ftp ftp) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FTPClient client = null;

                // Connection types 0 and 1 are plain FTP, the others use FTPS
                if (ftp.getConnectionType() == 0 || ftp.getConnectionType() == 1) {
                    client = new FTPClient();
                } else {
                    // Type 2 passes true to FTPSClient (implicit mode); type 3 (explicit) passes false.
                    FTPSClient ftpsClient = new FTPSClient(ftp.getConnectionType() == 2);

                    client = ftpsClient;
                }

                try {
                    client.connect(ftp.getHost(), ftp.getPort());
                    // Mode 1 switches the client to active data connections; any other value keeps
                    // the mode the client was built with.
                    if (ftp.getMode() == 1) {
                        client.enterLocalActiveMode();
                    }

                    client.setCharset(Charset.forName(ftp.getCharset()));
                    boolean status = true;

                    // Empty credentials fall back to an anonymous login
                    if ("".equals(ftp.getUsername())  && "".equals(ftp.getPassword())) {
                        status = client.login("anonymous", "");
                    } else {
                        // If only one of the two fields is empty, or either is null, the values go
                        // to login unchanged.
                        status = client.login(ftp.getUsername(), ftp.getPassword());
                    }

                    if (status) {
                        // Saving before onSuccess means the entry is already stored when the
                        // callback runs; insertOrReplace overwrites a row with the same key
                        // instead of adding another.
                        daoSession.getFtpDao().insertOrReplace(ftp);
                        callback.onSuccess(ftp);
                    } else {
                        // A rejected login throws nothing, so a new IOException sends it to the
                        // same error callback as connection failures.
                        callback.onError(new IOException("Login error"));
                    }

                } catch (IOException connectException) {
                    Timber.e(connectException);
                    callback.onError(connectException);
                }
            }
        });

        thread.start();
    }
}
