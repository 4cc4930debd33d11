// Stand-in for com.box.androidsdk.content.BoxException (Box Android SDK, not served): the checked
// exception every request's send() throws when the (local) Box service refuses or fails a request.
package com.box.androidsdk.content;

public class BoxException extends Exception {

    public BoxException(String message) {
        super(message);
    }

    public BoxException(String message, Throwable cause) {
        super(message, cause);
    }
}
