/*
 * Dagger member injector for YandexWebViewActivity, filling the inherited BaseActivity fields and
 * the activity's own daoSession3 from the supplied providers. create builds it from a DaoSession
 * provider and an application provider, and injectMembers performs the injection on one activity
 * instance.
 */
package com.elmeno.app.gmfilemanager.core;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class YandexWebViewActivity_MembersInjector implements MembersInjector<YandexWebViewActivity> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public YandexWebViewActivity_MembersInjector(
      Provider<DaoSession> daoSessionProvider, Provider<GmFileManagerApplication> applicationProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider shows up later
    // as a NullPointerException inside injectMembers.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<YandexWebViewActivity> create(Provider<DaoSession> daoSessionProvider, Provider<GmFileManagerApplication> applicationProvider) {  
      return new YandexWebViewActivity_MembersInjector(daoSessionProvider, applicationProvider);
  }

  @Override
  public void injectMembers(YandexWebViewActivity instance) {  
    // A null instance fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields are filled first through BaseActivity_MembersInjector's static helpers,
    // then the activity's own field.
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
    // daoSessionProvider.get() is called a second time here, so whether daoSession3 is the same
    // object as the inherited DaoSession depends on the provider's scope.
    instance.daoSession3 = daoSessionProvider.get();
  }

}
