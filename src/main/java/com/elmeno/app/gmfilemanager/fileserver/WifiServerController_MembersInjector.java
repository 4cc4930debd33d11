/*
 * Sets the application field of a WifiServerController from a provider when the Dagger component
 * calls injectMembers.
 */
package com.elmeno.app.gmfilemanager.fileserver;

import dagger.MembersInjector;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;

import javax.inject.Provider;

public final class WifiServerController_MembersInjector implements MembersInjector<WifiServerController> {
    private final Provider<GmFileManagerApplication> appProvider;

    public WifiServerController_MembersInjector(Provider<GmFileManagerApplication> appProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider shows up
        // later, at get().
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    @Override
    public void injectMembers(WifiServerController instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field is written directly, which is why WifiServerController leaves it
        // package-private.
        instance.application = appProvider.get();
    }

    /**
     * Factory through which the component obtains this injector.
     */
    public static MembersInjector<WifiServerController> create(Provider<GmFileManagerApplication> appProvider) {
        return new WifiServerController_MembersInjector(appProvider);
    }
}
