/*
 * Callbacks through which MegaLoginHelper reports a login result to its screen.
 */
package com.elmeno.app.gmfilemanager.mega;

public interface MegaLoginView {
    void onLoginSuccess(String email, String password);

    void onLoginError(String message);
}
