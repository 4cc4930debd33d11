/*
 * Fills the injectable fields of a DashboardPresenter from five Dagger providers, either all at
 * once through injectMembers or one field at a time through the static inject methods. The
 * providers are captured once at construction and queried again on every injection, so each call
 * stores whatever the provider hands back at that moment.
 */
package com.elmeno.app.gmfilemanager.dashboard;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.dashboard.interactor.IFileOperationsInteractor;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardPresenter_MembersInjector
    implements MembersInjector<DashboardPresenter> {
  /**
   * Holds the source for the gson field; all five provider fields are final and set only in the
   * constructor.
   */
  private final Provider<Gson> gsonProvider;
  private final Provider<IDataSource> localDataSourceProvider;
  private final Provider<DaoSession> daoSessionProvider;
  private final Provider<IFileOperationsInteractor> fileOperationsInteractorProvider;
  private final Provider<GmFileManagerApplication> applicationProvider;

  public DashboardPresenter_MembersInjector(Provider<Gson> gsonProvider, Provider<IDataSource> localDataSourceProvider, Provider<DaoSession> daoSessionProvider, Provider<IFileOperationsInteractor> fileOperationsInteractorProvider, Provider<GmFileManagerApplication> applicationProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails later with a NullPointerException on get().
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert localDataSourceProvider != null;
    this.localDataSourceProvider = localDataSourceProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert fileOperationsInteractorProvider != null;
    this.fileOperationsInteractorProvider = fileOperationsInteractorProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Static factory that just forwards to the constructor, giving callers the MembersInjector
   * interface type.
   */
  public static MembersInjector<DashboardPresenter> create(Provider<Gson> gsonProvider, Provider<IDataSource> localDataSourceProvider, Provider<DaoSession> daoSessionProvider, Provider<IFileOperationsInteractor> fileOperationsInteractorProvider, Provider<GmFileManagerApplication> applicationProvider) {
    return new DashboardPresenter_MembersInjector(gsonProvider, localDataSourceProvider, daoSessionProvider, fileOperationsInteractorProvider, applicationProvider);
  }

  @Override
  public void injectMembers(DashboardPresenter instance) {
    // A null instance is rejected up front, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so DashboardPresenter must keep them non-private and reachable
    // from this package.
    instance.gson = gsonProvider.get();
    instance.localDataSource = localDataSourceProvider.get();
    instance.daoSession = daoSessionProvider.get();
    instance.fileOperationsInteractor = fileOperationsInteractorProvider.get();
    instance.application = applicationProvider.get();
  }

  /**
   * Sets one field with no null check on the instance, so a null instance throws when the field is
   * written.
   */
  public static void injectGson(DashboardPresenter instance, Provider<Gson> gsonProvider) {
    instance.gson = gsonProvider.get();
  }

  public static void injectLocalDataSource(DashboardPresenter instance, Provider<IDataSource> localDataSourceProvider) {
    instance.localDataSource = localDataSourceProvider.get();
  }

  public static void injectDaoSession(DashboardPresenter instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }

  public static void injectFileOperationsInteractor(DashboardPresenter instance, Provider<IFileOperationsInteractor> fileOperationsInteractorProvider) {
    instance.fileOperationsInteractor = fileOperationsInteractorProvider.get();
  }

  public static void injectApplication(DashboardPresenter instance, Provider<GmFileManagerApplication> applicationProvider) {
    instance.application = applicationProvider.get();
  }
}
