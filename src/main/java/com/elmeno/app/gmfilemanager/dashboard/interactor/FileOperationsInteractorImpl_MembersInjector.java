package com.elmeno.app.gmfilemanager.dashboard.interactor;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the three injected fields of FileOperationsInteractorImpl from their providers; every
 * provider is asked again on each injection.
 */
public final class FileOperationsInteractorImpl_MembersInjector implements MembersInjector<FileOperationsInteractorImpl> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<IDataSource> localDataSourceProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public FileOperationsInteractorImpl_MembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<IDataSource> localDataSourceProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    // These asserts run only when the JVM has assertions enabled, so a null provider may otherwise
    // surface later as a NullPointerException in injectMembers.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert localDataSourceProvider != null;
    this.localDataSourceProvider = localDataSourceProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<FileOperationsInteractorImpl> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<IDataSource> localDataSourceProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    return new FileOperationsInteractorImpl_MembersInjector(
        daoSessionProvider, localDataSourceProvider, applicationProvider);
  }

  @Override
  public void injectMembers(FileOperationsInteractorImpl instance) {
    // Fails fast with a clear message rather than a bare NullPointerException on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() may return a new or a shared object depending on the provider's scope; the three
    // fields are set in this fixed order.
    instance.daoSession = daoSessionProvider.get();
    instance.localDataSource = localDataSourceProvider.get();
    instance.application = applicationProvider.get();
  }

  /**
   * Sets one field alone, so callers can inject a single dependency without touching the other
   * two.
   */
  public static void injectDaoSession(FileOperationsInteractorImpl instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }

  public static void injectLocalDataSource(FileOperationsInteractorImpl instance, Provider<IDataSource> localDataSourceProvider) {
    instance.localDataSource = localDataSourceProvider.get();
  }

  public static void injectApplication(FileOperationsInteractorImpl instance, Provider<GmFileManagerApplication> applicationProvider) {
    instance.application = applicationProvider.get();
  }
}
