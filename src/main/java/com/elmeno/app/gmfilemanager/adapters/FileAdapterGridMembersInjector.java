/*
 * Fills a FileAdapterGrid's daoSession field from a DaoSession provider; create or the constructor
 * stores the provider, and each injectMembers call asks the provider for a session.
 */
package com.elmeno.app.gmfilemanager.adapters;

import com.elmeno.app.gmfilemanager.db.DaoSession;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FileAdapterGridMembersInjector implements MembersInjector<FileAdapterGrid> {
    private final Provider<DaoSession> daoSessionProvider;

    public FileAdapterGridMembersInjector(Provider<DaoSession> daoSessionProvider) {
        // The assert runs only when assertions are enabled, so otherwise a null provider surfaces
        // at the first injectMembers call.
        assert daoSessionProvider != null;
        this.daoSessionProvider = daoSessionProvider;
    }

    public static MembersInjector<FileAdapterGrid> create(Provider<DaoSession> daoSessionProvider) {
        return new FileAdapterGridMembersInjector(daoSessionProvider);
    }

    @Override
    public void injectMembers(FileAdapterGrid instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.daoSession = daoSessionProvider.get();
        }
    }

}
