/*
 * Fills the five @Inject fields of a DashboardPresenterImpl from providers given at construction.
 * create builds the injector from the same five providers. Each injectMembers call asks every
 * provider for a value and assigns it directly to the matching field. The presenter relies on this
 * having run before it reads daoSession, which its constructor does right after injection.
 */
package com.elmeno.app.gmfilemanager.dashboard;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.db.DaoSession;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardPresenterImpl_MembersInjector implements MembersInjector<DashboardPresenterImpl> {
  private final Provider<Gson> gsonProvider;

  private final Provider<DataSource> storageManagerProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<DashboardDataSource> categoryRepositoryProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public DashboardPresenterImpl_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<DataSource> storageManagerProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<DashboardDataSource> categoryRepositoryProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    // These asserts run only when assertions are enabled at run time; without them, a null
    // provider is stored as it is.
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert storageManagerProvider != null;
    this.storageManagerProvider = storageManagerProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert categoryRepositoryProvider != null;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<DashboardPresenterImpl> create(
      Provider<Gson> gsonProvider,
      Provider<DataSource> storageManagerProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<DashboardDataSource> categoryRepositoryProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    return new DashboardPresenterImpl_MembersInjector(
        gsonProvider,
        storageManagerProvider,
        daoSessionProvider,
        categoryRepositoryProvider,
        applicationProvider);
  }

  @Override
  public void injectMembers(DashboardPresenterImpl instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order with one get() per provider per call, so the
    // presenter holds whatever each provider supplies at this moment.
    instance.gson = gsonProvider.get();
    instance.storageManager = storageManagerProvider.get();
    instance.daoSession = daoSessionProvider.get();
    instance.categoryRepository = categoryRepositoryProvider.get();
    instance.application = applicationProvider.get();
  }
}
