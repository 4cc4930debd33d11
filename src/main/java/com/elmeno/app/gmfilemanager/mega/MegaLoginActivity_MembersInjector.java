package com.elmeno.app.gmfilemanager.mega;

import com.elmeno.app.gmfilemanager.db.DaoSession;

public final class MegaLoginActivity_MembersInjector implements a.a_2<MegaLoginActivity> {
  private final javax.a.a_2<DaoSession> daoSessionProvider;

  public MegaLoginActivity_MembersInjector(javax.a.a_2<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static a.a_2<MegaLoginActivity> create(javax.a.a_2<DaoSession> daoSessionProvider) {
      return new MegaLoginActivity_MembersInjector(daoSessionProvider);
  }

  @Override
  public void a(MegaLoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.b();
  }
}
