package com.elmeno.app.gmfilemanager.imean.ui.login;

import com.elmeno.app.gmfilemanager.imean.api.translation.User;

/**
 * Callbacks the login presenter uses to drive the screen.
 */
public interface LoginView {
    void onLoginSuccess(User result);

    void openMainScreen();
}
