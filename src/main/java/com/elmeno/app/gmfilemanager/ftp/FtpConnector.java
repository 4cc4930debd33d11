/*
 * Starts a connection to the server an Ftp entry describes, returning nothing.
 */
package com.elmeno.app.gmfilemanager.ftp;

import com.elmeno.app.gmfilemanager.db.Ftp;

public interface FtpConnector {
    void connect(Ftp ftp);
}
