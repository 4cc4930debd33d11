package com.elmeno.app.gmfilemanager.di.module;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Application-wide objects: the application itself, its default preferences, Gson, the storage
 * data source and the dashboard's category repository.
 */
@Module
public class AppModule {

    private final GmFileManagerApplication application;

    public AppModule(GmFileManagerApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    GmFileManagerApplication providesApplication() {
        return application;
    }

    @Provides
    @Singleton
    SharedPreferences providesSharedPreferences(GmFileManagerApplication application) {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    /**
     * The device's storage, whose roots the dashboard lists.
     */
    @Provides
    @Singleton
    DataSource providesDataSource() {
        return new StorageDataSource();
    }

    /**
     * Built lazily on first injection: the repository injects itself through the component in its
     * constructor, so it can't be created before the component exists.
     */
    @Provides
    @Singleton
    DashboardDataSource providesDashboardDataSource() {
        return new CategoryFileRepository();
    }

    /**
     * The local data source of the older IDataSource family (FileOperationsInteractorImpl); public
     * because its factory lives in di.modules.
     */
    @Provides
    @Singleton
    public IDataSource providesLocalDataSource() {
        return new LocalDataSource();
    }
}
