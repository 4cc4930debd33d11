/*
 * Supplies DeleteLocalTask with its daoSession field, taking a value from the held provider on
 * each injectMembers call; create builds the same injector as the constructor.
 */
package com.elmeno.app.gmfilemanager.tasks.local;

import com.elmeno.app.gmfilemanager.db.DaoSession;

public final class DeleteLocalTaskMembersInjector implements dagger.MembersInjector<DeleteLocalTask> {
  private final javax.inject.Provider<DaoSession> daoSessionProvider;

  public DeleteLocalTaskMembersInjector(javax.inject.Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static dagger.MembersInjector<DeleteLocalTask> create(
      javax.inject.Provider<DaoSession> daoSessionProvider) {
    return new DeleteLocalTaskMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(DeleteLocalTask instance) {
    // A null target fails here, before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }
}
