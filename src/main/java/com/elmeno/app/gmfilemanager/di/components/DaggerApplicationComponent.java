/*
 * Implements ApplicationComponent by building, once per instance, a set of providers for the
 * application, DAO session, Gson, local data source and file-operations interactor. It also builds
 * one members injector per injectable type, each wired to the providers it needs. Construction
 * goes through Builder, which requires an ApplicationModule and falls back to a default
 * DatabaseModule; the private constructor then runs initialize. After that, each inject call just
 * forwards its argument to the matching injector. Every module-backed provider is wrapped in
 * DoubleCheck, so each object is created lazily on first request and then shared by all injections
 * made through this component.
 */
package com.elmeno.app.gmfilemanager.di.components;

import com.elmeno.app.gmfilemanager.CloudListActivity;
import com.elmeno.app.gmfilemanager.CloudListActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.YandexWebViewActivity;
import com.elmeno.app.gmfilemanager.YandexWebViewActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.adapters.CategoryAdapter;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.dashboard.DashboardPresenter;
import com.elmeno.app.gmfilemanager.dashboard.DashboardPresenter_MembersInjector;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl_MembersInjector;
import com.elmeno.app.gmfilemanager.dashboard.interactor.IFileOperationsInteractor;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource_MembersInjector;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource_MembersInjector;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource_MembersInjector;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource_MembersInjector;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.di.modules.ApplicationModule;
import com.elmeno.app.gmfilemanager.di.modules.ApplicationModule_ProvideGsonFactory;
import com.elmeno.app.gmfilemanager.di.modules.ApplicationModule_ProvidesApplicationFactory;
import com.elmeno.app.gmfilemanager.di.modules.ApplicationModule_ProvidesFileOperationsInteractorFactory;
import com.elmeno.app.gmfilemanager.di.modules.ApplicationModule_ProvidesLocalDataSourceFactory;
import com.elmeno.app.gmfilemanager.di.modules.DatabaseModule;
import com.elmeno.app.gmfilemanager.di.modules.DatabaseModule_ProvidesDaoFactory;
import com.elmeno.app.gmfilemanager.explorer.ExplorerPresenter;
import com.elmeno.app.gmfilemanager.explorer.ExplorerPresenter_MembersInjector;
import com.elmeno.app.gmfilemanager.fileserver.FileServerPresenter;
import com.elmeno.app.gmfilemanager.fileserver.FileServerPresenter_MembersInjector;
import com.elmeno.app.gmfilemanager.newcategory.NewCategoryPresenter;
import com.elmeno.app.gmfilemanager.newcategory.NewCategoryPresenter_MembersInjector;
import com.elmeno.app.gmfilemanager.photoviewer.PhotoViewerPresenter;
import com.elmeno.app.gmfilemanager.photoviewer.PhotoViewerPresenter_MembersInjector;
import com.elmeno.app.gmfilemanager.preference.SettingsActivity;
import com.elmeno.app.gmfilemanager.preference.SettingsActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.splash.SplashActivity;
import com.elmeno.app.gmfilemanager.splash.SplashActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * These providers are shared by the injector fields below. Storing an unwrapped factory here
   * instead would give each injection a fresh instance rather than the shared one.
   */
  private Provider<GmFileManagerApplication> providesApplicationProvider;
  /**
   * Built on top of providesApplicationProvider, which is handed to its factory, so the DAO
   * session comes from the same application instance that is injected elsewhere.
   */
  private Provider<DaoSession> providesDaoProvider;
  /**
   * Injectors are created once in initialize and reused for every inject call. They receive
   * providers, so the objects behind them are only resolved when injectMembers runs.
   */
  private MembersInjector<DashboardActivity> dashboardActivityMembersInjector;
  private Provider<Gson> provideGsonProvider;
  private Provider<IDataSource> providesLocalDataSourceProvider;
  private Provider<IFileOperationsInteractor> providesFileOperationsInteractorProvider;
  private MembersInjector<DashboardPresenter> dashboardPresenterMembersInjector;
  private MembersInjector<SplashActivity> splashActivityMembersInjector;
  private MembersInjector<FileOperationsInteractorImpl> fileOperationsInteractorImplMembersInjector;
  private MembersInjector<NewCategoryPresenter> newCategoryPresenterMembersInjector;
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private MembersInjector<CloudListActivity> cloudListActivityMembersInjector;
  private MembersInjector<DropboxDataSource> dropboxDataSourceMembersInjector;
  private MembersInjector<ExplorerPresenter> explorerPresenterMembersInjector;
  private MembersInjector<GoogleCloudDataSource> googleCloudDataSourceMembersInjector;
  private MembersInjector<FileServerPresenter> fileServerPresenterMembersInjector;
  private MembersInjector<YandexWebViewActivity> yandexWebViewActivityMembersInjector;
  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;
  private MembersInjector<PhotoViewerPresenter> photoViewerPresenterMembersInjector;
  private MembersInjector<FacebookDataSource> facebookDataSourceMembersInjector;
  private MembersInjector<YandexDataSource> yandexDataSourceMembersInjector;

  /**
   * Reached only through Builder.build, which has already checked applicationModule and filled
   * databaseModule. The assert runs only when the JVM has assertions enabled.
   */
  private DaggerApplicationComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for creating the component. applicationModule(...) must be called before build(),
   * or build throws IllegalStateException.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters because later lines read fields assigned by earlier ones.
   * providesApplicationProvider must exist before providesDaoProvider, and every provider before
   * the injectors that take it; moving an injector above its providers would hand it null. For
   * example, the DashboardPresenter injector takes five providers, all assigned above it.
   */
  private void initialize(final Builder builder) {  
    // DoubleCheck.provider caches the first value the factory returns and hands back that same
    // value on every later get, giving the once-per-component behaviour of the singleton scope.
    this.providesApplicationProvider = DoubleCheck.provider(ApplicationModule_ProvidesApplicationFactory.create(builder.applicationModule));
    this.providesDaoProvider = DoubleCheck.provider(DatabaseModule_ProvidesDaoFactory.create(builder.databaseModule, providesApplicationProvider));
    this.dashboardActivityMembersInjector = DashboardActivity_MembersInjector.create(providesDaoProvider, providesApplicationProvider);
    // Gson, the local data source and the interactor come only from applicationModule and are each
    // cached the same way.
    this.provideGsonProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(builder.applicationModule));
    this.providesLocalDataSourceProvider = DoubleCheck.provider(ApplicationModule_ProvidesLocalDataSourceFactory.create(builder.applicationModule));
    this.providesFileOperationsInteractorProvider = DoubleCheck.provider(ApplicationModule_ProvidesFileOperationsInteractorFactory.create(builder.applicationModule));
    // DashboardPresenter receives the widest set: Gson, the local data source, the DAO session,
    // the interactor and the application. The argument order must match its injector's create
    // method.
    this.dashboardPresenterMembersInjector = DashboardPresenter_MembersInjector.create(provideGsonProvider, providesLocalDataSourceProvider, providesDaoProvider, providesFileOperationsInteractorProvider, providesApplicationProvider);
    this.splashActivityMembersInjector = SplashActivity_MembersInjector.create(providesDaoProvider, providesApplicationProvider);
    // The interactor implementation gets the same cached DAO session and local data source that
    // are handed to DashboardPresenter.
    this.fileOperationsInteractorImplMembersInjector = FileOperationsInteractorImpl_MembersInjector.create(providesDaoProvider, providesLocalDataSourceProvider, providesApplicationProvider);
    this.newCategoryPresenterMembersInjector = NewCategoryPresenter_MembersInjector.create(providesFileOperationsInteractorProvider, providesApplicationProvider);
    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(providesDaoProvider, providesApplicationProvider);
    this.cloudListActivityMembersInjector = CloudListActivity_MembersInjector.create(providesDaoProvider, providesApplicationProvider);
    // The data-source, explorer and photo-viewer injectors take only the DAO provider.
    this.dropboxDataSourceMembersInjector = DropboxDataSource_MembersInjector.create(providesDaoProvider);
    this.explorerPresenterMembersInjector = ExplorerPresenter_MembersInjector.create(providesDaoProvider);
    this.googleCloudDataSourceMembersInjector = GoogleCloudDataSource_MembersInjector.create(providesDaoProvider);
    // FileServerPresenter is the only target here that receives the application provider alone.
    this.fileServerPresenterMembersInjector = FileServerPresenter_MembersInjector.create(providesApplicationProvider);
    this.yandexWebViewActivityMembersInjector = YandexWebViewActivity_MembersInjector.create(providesDaoProvider, providesApplicationProvider);
    this.settingsActivityMembersInjector = SettingsActivity_MembersInjector.create(providesDaoProvider, providesApplicationProvider);
    this.photoViewerPresenterMembersInjector = PhotoViewerPresenter_MembersInjector.create(providesDaoProvider);
    this.facebookDataSourceMembersInjector = FacebookDataSource_MembersInjector.create(providesDaoProvider);
    this.yandexDataSourceMembersInjector = YandexDataSource_MembersInjector.create(providesDaoProvider);
  }

  /**
   * Forwards to the injector built in initialize. Call this before any injected field of the
   * activity is read, since those fields stay unset until then.
   */
  @Override
  public void inject(DashboardActivity dashboardActivity) {  
    dashboardActivityMembersInjector.injectMembers(dashboardActivity);
  }

  @Override
  public void inject(DashboardPresenter dashboardPresenter) {  
    dashboardPresenterMembersInjector.injectMembers(dashboardPresenter);
  }

  @Override
  public void inject(SplashActivity splashActivity) {  
    splashActivityMembersInjector.injectMembers(splashActivity);
  }

  /**
   * CategoryAdapter has no injector field, so the no-op injector leaves the adapter untouched and
   * this call has no effect on it.
   */
  @Override
  public void inject(CategoryAdapter categoryAdapter) {  
    MembersInjectors.<CategoryAdapter>noOp().injectMembers(categoryAdapter);
  }

  @Override
  public void inject(FileOperationsInteractorImpl fileOperationsInteractor) {  
    fileOperationsInteractorImplMembersInjector.injectMembers(fileOperationsInteractor);
  }

  @Override
  public void inject(NewCategoryPresenter newCategoryPresenter) {  
    newCategoryPresenterMembersInjector.injectMembers(newCategoryPresenter);
  }

  @Override
  public void inject(BaseActivity baseActivity) {  
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  @Override
  public void inject(CloudListActivity cloudListActivity) {  
    cloudListActivityMembersInjector.injectMembers(cloudListActivity);
  }

  @Override
  public void inject(DropboxDataSource dropboxDataSource) {  
    dropboxDataSourceMembersInjector.injectMembers(dropboxDataSource);
  }

  @Override
  public void inject(ExplorerPresenter explorerPresenter) {  
    explorerPresenterMembersInjector.injectMembers(explorerPresenter);
  }

  @Override
  public void inject(GoogleCloudDataSource googleCloudDataSource) {  
    googleCloudDataSourceMembersInjector.injectMembers(googleCloudDataSource);
  }

  @Override
  public void inject(FileServerPresenter fileServerPresenter) {  
    fileServerPresenterMembersInjector.injectMembers(fileServerPresenter);
  }

  @Override
  public void inject(YandexWebViewActivity yandexWebViewActivity) {  
    yandexWebViewActivityMembersInjector.injectMembers(yandexWebViewActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {  
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(PhotoViewerPresenter photoViewerPresenter) {  
    photoViewerPresenterMembersInjector.injectMembers(photoViewerPresenter);
  }

  @Override
  public void inject(FacebookDataSource facebookDataSource) {  
    facebookDataSourceMembersInjector.injectMembers(facebookDataSource);
  }

  @Override
  public void inject(YandexDataSource yandexDataSource) {  
    yandexDataSourceMembersInjector.injectMembers(yandexDataSource);
  }

  /**
   * Collects the modules before construction. Its constructor is private, so builder() is the only
   * way to obtain one.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private DatabaseModule databaseModule;
  
    private Builder() {  
    }
  
    /**
     * Checks the modules and creates the component. Each call builds a new component with its own
     * cached instances, so calling it twice yields two separate sets of singletons.
     */
    public ApplicationComponent build() {  
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // DatabaseModule may be omitted because a no-argument instance is created here. One set
      // explicitly through databaseModule(...) takes precedence.
      if (databaseModule == null) {
         this.databaseModule = new DatabaseModule();
      }
      return new DaggerApplicationComponent(this);
    }
  
    /**
     * checkNotNull rejects null right away with a NullPointerException, rather than failing later
     * at build time.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {  
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  
    /**
     * Optional; it replaces the default DatabaseModule that build would otherwise create.
     */
    public Builder databaseModule(DatabaseModule databaseModule) {  
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }
  }
}
