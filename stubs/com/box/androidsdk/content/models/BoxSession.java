// Stand-in for com.box.androidsdk.content.models.BoxSession (Box Android SDK, not served).
// Sign-in can't run here (it is Box's OAuth page): authenticate() is a plain stand-in that hands the
// session's auth listener what a finished sign-in delivers, an auth info whose user is the one
// account of the local Box folder (BoxLocalStore: id derived from the folder, login = its path,
// quota and used bytes). As after the real sign-in page, the result arrives on the main thread,
// after the caller's current work there has finished.
package com.box.androidsdk.content.models;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.auth.BoxAuthentication;

public class BoxSession {

    private BoxAuthentication.AuthListener sessionAuthListener;
    private BoxUser user;

    /**
     * userId: the user signed in before, whose session is restored; null signs a new user in.
     * The local store holds one account, so either way that account is the one signed in.
     */
    public BoxSession(Context context, String userId) {
    }

    /**
     * The listener told about this session's sign-in; null stops telling anyone.
     */
    public void setSessionAuthListener(BoxAuthentication.AuthListener listener) {
        this.sessionAuthListener = listener;
    }

    /**
     * Signs the session in; the listener set at the time the result arrives is told.
     */
    public void authenticate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BoxAuthentication.BoxAuthenticationInfo info = new BoxAuthentication.BoxAuthenticationInfo();
                try {
                    user = BoxLocalStore.currentUser();
                    info.setUser(user);
                    if (sessionAuthListener != null) {
                        sessionAuthListener.onAuthCreated(info);
                    }
                } catch (BoxException e) {
                    if (sessionAuthListener != null) {
                        sessionAuthListener.onAuthFailure(info, e);
                    }
                }
            }
        });
    }

    /**
     * The signed-in user; null until the sign-in has finished.
     */
    public BoxUser getUser() {
        return user;
    }
}
