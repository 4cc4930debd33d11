/*
 * Copies the application instance from a provider into FileServerPresenter's package-visible
 * application field. create wraps one provider in a new injector. injectMembers rejects a null
 * instance and asks the provider for a value on every call. The static injectApplication does the
 * same assignment without the null check.
 */
package com.elmeno.app.gmfilemanager.fileserver;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileServerPresenter_MembersInjector
        implements MembersInjector<FileServerPresenter> {
    private final Provider<GmFileManagerApplication> applicationProvider;

    public FileServerPresenter_MembersInjector(
            Provider<GmFileManagerApplication> applicationProvider) {
        // The assert runs only when assertions are enabled. Otherwise a null provider is stored
        // and fails later at get().
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public static MembersInjector<FileServerPresenter> create(
            Provider<GmFileManagerApplication> applicationProvider) {
        return new FileServerPresenter_MembersInjector(applicationProvider);
    }

    @Override
    public void injectMembers(FileServerPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.application = applicationProvider.get();
    }

    public static void injectApplication(
            FileServerPresenter instance, Provider<GmFileManagerApplication> applicationProvider) {
        instance.application = applicationProvider.get();
    }
}
