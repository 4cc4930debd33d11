package com.elmeno.app.gmfilemanager.di.module;

import android.content.SharedPreferences;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the default shared preferences of the application from the provider.
 */
public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public SharedPreferencesFactory(
      AppModule module, Provider<GmFileManagerApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.providesSharedPreferences(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<GmFileManagerApplication> applicationProvider) {
    return new SharedPreferencesFactory(module, applicationProvider);
  }
}
