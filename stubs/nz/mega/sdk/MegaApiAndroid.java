// Stand-in for nz.mega.sdk.MegaApiAndroid (MEGA SDK, not served: it is built from source with the
// NDK and has no Maven artifact). The calls themselves are in MegaApiJava and run against the local
// MEGA store (the folder "mega" under stubs.cloud.root; see MegaLocalStore). As in the SDK's
// Android class, every listener callback is posted to the main thread.
// Sign-in can't run here: login() is a plain stand-in that accepts the email and password and
// reports API_OK, signing in to the one account of the local store.
package nz.mega.sdk;

import android.os.Handler;
import android.os.Looper;

public class MegaApiAndroid extends MegaApiJava {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MegaApiAndroid(String appKey, String userAgent, String basePath) {
    }

    @Override
    protected void runCallback(Runnable callback) {
        mainHandler.post(callback);
    }
}
