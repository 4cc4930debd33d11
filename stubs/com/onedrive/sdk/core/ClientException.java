// Stand-in for com.onedrive.sdk.core.ClientException (OneDrive Android SDK, not served): the
// unchecked error every request and callback reports.
package com.onedrive.sdk.core;

public class ClientException extends RuntimeException {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
