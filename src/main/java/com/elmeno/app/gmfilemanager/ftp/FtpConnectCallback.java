/*
 * Reports a connection attempt's result: the entry on success, the exception otherwise.
 */
package com.elmeno.app.gmfilemanager.ftp;

import com.elmeno.app.gmfilemanager.db.Ftp;

public interface FtpConnectCallback {
    void onSuccess(Ftp ftp);
    void onError(Exception e);
}
