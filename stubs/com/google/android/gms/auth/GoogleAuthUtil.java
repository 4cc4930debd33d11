// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Google Play services' sign-in, served in
// play-services-auth-base), the members GoogleAccountCredential (google-api-client-android) calls.
// The served class gets its tokens from the Google Play services app, which can't run here.
// Sign-in services are not rebuilt: this plain stand-in hands out the token a sign-in would, one
// per account and scope, so the Drive client can send its requests. The served class is left out
// of the build (pom.xml, the AAR unzip).
package com.google.android.gms.auth;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private GoogleAuthUtil() {
    }

    /** The account's token for the scope ("oauth2:" and the scopes), the same until invalidated. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account selected");
        }
        String key = accountName + " " + scope;
        String token = TOKENS.get(key);
        if (token == null) {
            token = "ya29." + Integer.toHexString(key.hashCode()) + "." + Long.toHexString(System.nanoTime());
            TOKENS.put(key, token);
        }
        return token;
    }

    /** Forgets the token; the next getToken gives a new one. */
    public static void invalidateToken(Context context, String token) {
        TOKENS.values().remove(token);
    }
}
