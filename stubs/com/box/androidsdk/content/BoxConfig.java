// Stand-in for com.box.androidsdk.content.BoxConfig (Box Android SDK, not served): the app's
// client credentials, set before a session signs in. The local stand-in service does not check them.
package com.box.androidsdk.content;

public class BoxConfig {

    public static String CLIENT_ID = null;
    public static String CLIENT_SECRET = null;
}
