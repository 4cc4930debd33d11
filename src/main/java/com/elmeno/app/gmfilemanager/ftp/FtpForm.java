/*
 * A form page: populate writes its inputs into an Ftp entry, isValid checks them.
 */
package com.elmeno.app.gmfilemanager.ftp;

import com.elmeno.app.gmfilemanager.db.Ftp;

public interface FtpForm {
    Ftp populate(Ftp ftp);
    boolean isValid();
}
