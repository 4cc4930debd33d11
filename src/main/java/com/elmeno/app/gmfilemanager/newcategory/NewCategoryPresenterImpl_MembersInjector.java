/*
 * Fills NewCategoryPresenterImpl's two injected fields, the category repository and the
 * application, from Dagger providers. create builds the injector, and injectMembers sets the
 * fields on a given presenter.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewCategoryPresenterImpl_MembersInjector implements MembersInjector<NewCategoryPresenterImpl> {
  private final Provider<DashboardDataSource> categoryRepositoryProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public NewCategoryPresenterImpl_MembersInjector(
      Provider<DashboardDataSource> categoryRepositoryProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    // These asserts only take effect when assertions are enabled.
    assert categoryRepositoryProvider != null;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<NewCategoryPresenterImpl> create(
      Provider<DashboardDataSource> categoryRepositoryProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    return new NewCategoryPresenterImpl_MembersInjector(
        categoryRepositoryProvider, applicationProvider);
  }

  @Override
  public void injectMembers(NewCategoryPresenterImpl instance) {
    // A null target fails at once with a NullPointerException instead of failing on the field
    // writes.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, and its value is written straight into the
    // package-visible field.
    instance.categoryRepository = categoryRepositoryProvider.get();
    instance.application = applicationProvider.get();
  }
}
