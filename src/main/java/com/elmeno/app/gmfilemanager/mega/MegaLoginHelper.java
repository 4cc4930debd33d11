/*
 * Runs the MEGA SDK login for an email and password and reports the outcome to a MegaLoginView.
 * Only the finish callback acts: error code API_OK reports success with the same email and
 * password, and any other code reports a fixed authentication-failure string read from the
 * application context. Start, update and temporary-error callbacks do nothing.
 */
package com.elmeno.app.gmfilemanager.mega;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;

import nz.mega.sdk.MegaApiAndroid;
import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

public class MegaLoginHelper {
    private final MegaLoginView view;
    private final MegaApiAndroid api;

    public MegaLoginHelper(MegaLoginView view, MegaApiAndroid megaApiAndroid) {
        this.view = view;
        this.api = megaApiAndroid;
    }

    public void login(final String email, final String password) {
        api.login(email, password, new MegaRequestListenerInterface() {
            @Override
            public void onRequestStart(MegaApiJava MegaApiJava, MegaRequest request) {

            }

            @Override
            public void onRequestUpdate(MegaApiJava MegaApiJava, MegaRequest request) {

            }

            @Override
            public void onRequestFinish(MegaApiJava MegaApiJava, MegaRequest request, MegaError e) {
                if (e.getErrorCode() == MegaError.API_OK) {
                    view.onLoginSuccess(email, password);
                } else {
                    view.onLoginError(GmFileManagerApplication.getAppContext()
                            .getString(R.string.boxsdk_Authentication_fail));
                }
            }

            @Override
            public void onRequestTemporaryError(MegaApiJava MegaApiJava, MegaRequest request,
                    MegaError megaError) {

            }
        });
    }
}
