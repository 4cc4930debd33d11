/*
 * Sets a FileAdapter's daoSession field from a DaoSession provider, asking the provider once per
 * injectMembers call; whether adapters share a session depends on what that provider returns.
 */
package com.elmeno.app.gmfilemanager.adapters;

import com.elmeno.app.gmfilemanager.db.DaoSession;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FileAdapterMembersInjector implements MembersInjector<FileAdapter> {
    private final Provider<DaoSession> daoSessionProvider;

    public FileAdapterMembersInjector(Provider<DaoSession> daoSessionProvider) {
        assert daoSessionProvider != null;
        this.daoSessionProvider = daoSessionProvider;
    }

    public static MembersInjector<FileAdapter> create(Provider<DaoSession> daoSessionProvider) {
        return new FileAdapterMembersInjector(daoSessionProvider);
    }

    @Override
    public void injectMembers(FileAdapter instance) {
        // A null instance is refused with a NullPointerException before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.daoSession = daoSessionProvider.get();
        }
    }
}
