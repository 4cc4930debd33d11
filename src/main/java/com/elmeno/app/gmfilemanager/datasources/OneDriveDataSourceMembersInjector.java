package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

public final class OneDriveDataSourceMembersInjector
    implements a.a_2<OneDriveDataSource> {
  private final javax.a.a_2<DaoSession> daoSessionProvider;

  public OneDriveDataSourceMembersInjector(javax.a.a_2<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static a.a_2<OneDriveDataSource> create(javax.a.a_2<DaoSession> daoSessionProvider) {
    return new OneDriveDataSourceMembersInjector(daoSessionProvider);
  }

  @Override
  public void a(OneDriveDataSource instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new value is taken from the provider on every injection.
    instance.daoSession = daoSessionProvider.b();
  }
}
