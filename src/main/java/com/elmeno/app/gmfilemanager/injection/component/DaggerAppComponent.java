/*
 * Builds and holds the app's dependency graph. Builder collects an AppModule, which is required,
 * and a DatabaseModule, which build() can default; build() then creates the component, and
 * initialize() turns the modules into providers and member injectors. Seven shared values are
 * wrapped in DoubleCheck, so each is created at most once per component and shared by every
 * injector that takes it: the application, the DaoSession, SharedPreferences, Gson, the core
 * DataSource, the DashboardDataSource and the local IDataSource. Each inject overload forwards its
 * argument to one injector, which fills that object's fields from those providers. Order in
 * initialize() matters: a provider field must be assigned before any injector that reads it is
 * created.
 */
package com.elmeno.app.gmfilemanager.injection.component;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.adapters.CloudListAdapter;
import com.elmeno.app.gmfilemanager.adapters.CloudListAdapterMembersInjector;
import com.elmeno.app.gmfilemanager.adapters.DataSourceAdapter;
import com.elmeno.app.gmfilemanager.adapters.DataSourceAdapterMembersInjector;
import com.elmeno.app.gmfilemanager.adapters.FileAdapter;
import com.elmeno.app.gmfilemanager.adapters.FileAdapterGrid;
import com.elmeno.app.gmfilemanager.adapters.FileAdapterGridMembersInjector;
import com.elmeno.app.gmfilemanager.adapters.FileAdapterMembersInjector;
import com.elmeno.app.gmfilemanager.analyse.StorageAnalysisPresenter;
import com.elmeno.app.gmfilemanager.analyse.StorageAnalysisPresenter_MembersInjector;
import com.elmeno.app.gmfilemanager.di.component.AppComponent;
import com.elmeno.app.gmfilemanager.di.module.AppModule;
import com.elmeno.app.gmfilemanager.di.module.ApplicationFactory;
import com.elmeno.app.gmfilemanager.di.module.CoreDataSourceFactory;
import com.elmeno.app.gmfilemanager.di.module.DashboardCategoryFactory;
import com.elmeno.app.gmfilemanager.di.module.DaoSessionFactory;
import com.elmeno.app.gmfilemanager.di.module.DatabaseModule;
import com.elmeno.app.gmfilemanager.di.module.GsonFactory;
import com.elmeno.app.gmfilemanager.di.module.SharedPreferencesFactory;
import com.elmeno.app.gmfilemanager.di.modules.ApplicationModule_ProvidesLocalDataSourceFactory;
import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity;
import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.YandexWebViewActivity;
import com.elmeno.app.gmfilemanager.core.YandexWebViewActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.core.services.MediaTrackerFactory;
import com.elmeno.app.gmfilemanager.core.services.MediaTrackerService;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.dashboard.DashboardPresenterImpl;
import com.elmeno.app.gmfilemanager.dashboard.DashboardPresenterImpl_MembersInjector;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl_MembersInjector;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardMembersInjector;
import com.elmeno.app.gmfilemanager.datasources.BoxDataSource;
import com.elmeno.app.gmfilemanager.datasources.BoxDataSourceMembersInjector;
import com.elmeno.app.gmfilemanager.datasources.DataSourceMembersInjector;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSourceMembersInjector;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSource;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSourceMembersInjector;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSourceMembersInjector;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSourceMembersInjector;
import com.elmeno.app.gmfilemanager.datasources.OneDriveDataSource;
import com.elmeno.app.gmfilemanager.datasources.OneDriveDataSourceMembersInjector;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource_MembersInjector;
import com.elmeno.app.gmfilemanager.datasources.YandexDriveDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDriveDataSourceMembersInjector;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.duplicate.DuplicateFileManager;
import com.elmeno.app.gmfilemanager.duplicate.DuplicateFileManager_Factory;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivityMembersInjector;
import com.elmeno.app.gmfilemanager.explorer.ExplorerFragmentMembersInjector;
import com.elmeno.app.gmfilemanager.explorer.ExplorerPresenterImpl;
import com.elmeno.app.gmfilemanager.fileserver.FileServerPresenter;
import com.elmeno.app.gmfilemanager.fileserver.FileServerPresenter_MembersInjector;
import com.elmeno.app.gmfilemanager.fileserver.WifiServerController;
import com.elmeno.app.gmfilemanager.fileserver.WifiServerController_MembersInjector;
import com.elmeno.app.gmfilemanager.ftp.DefaultFtpConnector;
import com.elmeno.app.gmfilemanager.ftp.DefaultFtpConnector_MembersInjector;
import com.elmeno.app.gmfilemanager.ftp.FTPView;
import com.elmeno.app.gmfilemanager.ftp.FTPView_MembersInjector;
import com.elmeno.app.gmfilemanager.mega.MegaLoginActivity;
import com.elmeno.app.gmfilemanager.mega.MegaLoginActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.newcategory.NewCategoryPresenterImpl;
import com.elmeno.app.gmfilemanager.newcategory.NewCategoryPresenterImpl_MembersInjector;
import com.elmeno.app.gmfilemanager.photoviewer.PhotoViewerPresenterImpl;
import com.elmeno.app.gmfilemanager.photoviewer.PhotoViewerPresenterImpl_MembersInjector;
import com.elmeno.app.gmfilemanager.preference.SettingsActivity;
import com.elmeno.app.gmfilemanager.preference.SettingsActivityMembersInjector;
import com.elmeno.app.gmfilemanager.splash.SplashActivity;
import com.elmeno.app.gmfilemanager.splash.SplashActivityMembersInjector;
import com.elmeno.app.gmfilemanager.tag.TagPresenterImpl;
import com.elmeno.app.gmfilemanager.tag.TagPresenterImpl_MembersInjector;
import com.elmeno.app.gmfilemanager.tasks.CopyService;
import com.elmeno.app.gmfilemanager.tasks.CopyServiceFactory;
import com.elmeno.app.gmfilemanager.tasks.local.DeleteLocalTask;
import com.elmeno.app.gmfilemanager.tasks.local.DeleteLocalTaskMembersInjector;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiClientThread;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiClientThread_MembersInjector;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiServerFactory;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiServerThread;
import com.elmeno.app.gmfilemanager.wifitransfer.main.WifiMainFactory;
import com.elmeno.app.gmfilemanager.wifitransfer.main.WifiMainPresenter;

/**
 * Component that hands out dependencies through inject methods, one per target type. Every injector
 * and provider is built once in the constructor and then reused for each call. Injecting the same
 * object twice simply runs its injector again.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * The MembersInjector fields fill the fields of an object that already exists, even though
     * many of their names end in Provider. They are assigned only in initialize() and read only by
     * the inject methods.
     */
    private MembersInjector<BoxDataSource> boxDataSourceProvider;
    private MembersInjector<CloudListAdapter> cloudListAdapterProvider;
    private MembersInjector<DataSourceAdapter> dataSourceAdapterProvider;
    private MembersInjector<FTPView> ftpViewProvider;
    private MembersInjector<DefaultFtpConnector> ftpServerProvider;
    private MembersInjector<FtpDataSource> ftpDataSourceProvider;
    private MembersInjector<ExplorerActivity> explorerActivityProvider;
    private MembersInjector<TagPresenterImpl> tagProvider;
    private MembersInjector<FileAdapterGrid> fileAdapterGridProvider;
    private MembersInjector<FileAdapter> fileAdapterProvider;
    private MembersInjector<LocalDataSource> localDataSourceProvider;
    private MembersInjector<WifiMainPresenter> wifiMainProvider;
    private MembersInjector<CopyService> copyServiceProvider;
    private MembersInjector<DeleteLocalTask> deleteLocalTaskProvider;
    private MembersInjector<OneDriveDataSource> oneDriveDataSourceProvider;
    private MembersInjector<WifiServerThread> wifiServerProvider;
    private MembersInjector<WifiClientThread> wifiTransferProvider;
    private MembersInjector<MediaTrackerService> mediaTrackerProvider;
    /**
     * This field and every other Provider field are read only inside initialize(), where they are
     * handed to injectors. Each holds a DoubleCheck wrapper, so the first get() builds the value
     * and later calls return that same instance.
     */
    private Provider<GmFileManagerApplication> application;
    /**
     * Every injector except newCategoryProvider, fileServerProvider and
     * fileServerPresenterProvider takes this provider. Those injectors therefore all receive one
     * DaoSession per component.
     */
    private Provider<DaoSession> daoSession;
    /**
     * Read by the DashboardActivity, SplashActivity, CategoryFileRepository and DataSourceAdapter
     * injectors.
     */
    private Provider<SharedPreferences> sharedPreferences;
    private MembersInjector<DashboardActivity> dashboardActivityInjector;
    private MembersInjector<DuplicateFileManager> duplicateFinderProvider;
    /**
     * Only the DashboardPresenterImpl injector receives Gson.
     */
    private Provider<com.google.gson.Gson> gson;
    /**
     * Holds the DataSource from CoreDataSourceFactory. Only the DashboardPresenterImpl and
     * CategoryFileRepository injectors take it.
     */
    private Provider<DataSource> settingsProvider;
    /**
     * Shared by the DashboardPresenterImpl and NewCategoryPresenterImpl injectors.
     */
    private Provider<DashboardDataSource> dashboardCategoryProvider;
    private MembersInjector<DashboardPresenterImpl> dashboardPresenterProvider;
    private MembersInjector<StorageAnalysisPresenter> analyseProvider;
    private MembersInjector<SplashActivity> splashProvider;
    private MembersInjector<CategoryFileRepository> dashboardCardProvider;
    private MembersInjector<NewCategoryPresenterImpl> newCategoryProvider;
    private MembersInjector<BaseActivity> baseActivityProvider;
    private MembersInjector<CloudListActivity> cloudListProvider;
    private MembersInjector<MegaLoginActivity> megaLoginProvider;
    private MembersInjector<DropboxDataSource> dropboxDataSourceProvider;
    private MembersInjector<ExplorerPresenterImpl> explorerPresenterProvider;
    private MembersInjector<GoogleCloudDataSource> googleCloudProvider;
    private MembersInjector<WifiServerController> fileServerProvider;
    private MembersInjector<YandexWebViewActivity> yandexWebViewProvider;
    private MembersInjector<SettingsActivity> settingsActivityProvider;
    private MembersInjector<PhotoViewerPresenterImpl> photoViewerProvider;
    private MembersInjector<FacebookDataSource> facebookDataSourceProvider;
    private MembersInjector<YandexDriveDataSource> yandexDriveDataSourceProvider;
    private MembersInjector<YandexDataSource> yandexDataSourceProvider;
    private MembersInjector<FileServerPresenter> fileServerPresenterProvider;
    /**
     * Typed as the IDataSource interface and passed only to fileOperationsInteractorProvider.
     */
    private Provider<IDataSource> localDataSource;
    private MembersInjector<FileOperationsInteractorImpl> fileOperationsInteractorProvider;

    /**
     * Only reachable through Builder.build(), which has already checked that appModule is set and
     * filled in databaseModule. So initialize() never sees a missing module.
     */
    private DaggerAppComponent(Builder builder) {
        // The assert runs only when assertions are enabled. Without them, a null builder fails
        // with a NullPointerException at the first builder.appModule read in initialize().
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        // A fresh Builder starts with both modules null, so appModule must be set before build().
        return new Builder();
    }

    /**
     * Called once, from the constructor. The statements are ordered so that each provider field is
     * assigned before an injector reads it. Otherwise Java would pass the field's current null,
     * and the injector would be created with null in place of that provider.
     */
    private void initialize(Builder builder) {
        // Comes first because sharedPreferences and many injectors also take it. DoubleCheck
        // defers the appModule call until the first get().
        this.application = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
        // Needs both builder.databaseModule and the application provider. That is why it follows the
        // application line and relies on build() having defaulted databaseModule.
        this.daoSession = DoubleCheck.provider(DaoSessionFactory.create(builder.databaseModule, this.application));
        // Needs both appModule and the application provider, so it also has to follow the
        // application line.
        this.sharedPreferences = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule, this.application));
        // All injectors hold the same memoized providers. A DashboardActivity and a SplashActivity
        // injected later therefore receive the same DaoSession and SharedPreferences instances.
        this.dashboardActivityInjector = DashboardActivity_MembersInjector.create(this.daoSession, this.application, this.sharedPreferences);
        // Takes only daoSession. The value that DuplicateFileManager_Factory returns is stored as
        // a MembersInjector and used by inject(DuplicateFileManager).
        this.duplicateFinderProvider = DuplicateFileManager_Factory.create(this.daoSession);
        // Gson, the core DataSource and the DashboardDataSource come from appModule alone. These
        // three lines could sit anywhere before their first reader, the dashboardPresenterProvider
        // line.
        this.gson = DoubleCheck.provider(GsonFactory.create(builder.appModule));
        this.settingsProvider = DoubleCheck.provider(CoreDataSourceFactory.create(builder.appModule));
        this.dashboardCategoryProvider = DoubleCheck.provider(DashboardCategoryFactory.create(builder.appModule));
        // The widest injector here, with five providers. All five must already be assigned, which
        // is why it comes after the three appModule-only providers.
        this.dashboardPresenterProvider = DashboardPresenterImpl_MembersInjector.create(this.gson, this.settingsProvider, this.daoSession, this.dashboardCategoryProvider, this.application);
        // Gets only the DaoSession, with no application or preferences.
        this.analyseProvider = StorageAnalysisPresenter_MembersInjector.create(this.daoSession);
        this.splashProvider = SplashActivityMembersInjector.create(this.daoSession, this.application, this.sharedPreferences);
        // Built by DashboardMembersInjector but serves inject(CategoryFileRepository). Apart from
        // dashboardPresenterProvider, it is the only injector that receives settingsProvider.
        this.dashboardCardProvider = DashboardMembersInjector.create(this.daoSession, this.settingsProvider, this.application, this.sharedPreferences);
        // Takes no daoSession, only the dashboard categories and the application.
        this.newCategoryProvider = NewCategoryPresenterImpl_MembersInjector.create(this.dashboardCategoryProvider, this.application);
        this.baseActivityProvider = BaseActivity_MembersInjector.create(this.daoSession, this.application);
        this.cloudListProvider = CloudListActivity_MembersInjector.create(this.daoSession, this.application);
        this.megaLoginProvider = MegaLoginActivity_MembersInjector.create(this.daoSession);
        // The Dropbox injector comes from the generic DataSourceMembersInjector, not from a
        // Dropbox-named one.
        this.dropboxDataSourceProvider = DataSourceMembersInjector.create(this.daoSession);
        // ExplorerPresenterImpl is filled by ExplorerFragmentMembersInjector, which is built from
        // daoSession alone.
        this.explorerPresenterProvider = ExplorerFragmentMembersInjector.create(this.daoSession);
        this.googleCloudProvider = GoogleCloudDataSourceMembersInjector.create(this.daoSession);
        // Receives only the application provider. The same holds for fileServerPresenterProvider
        // further down.
        this.fileServerProvider = WifiServerController_MembersInjector.create(this.application);
        this.yandexWebViewProvider = YandexWebViewActivity_MembersInjector.create(this.daoSession, this.application);
        this.settingsActivityProvider = SettingsActivityMembersInjector.create(this.daoSession, this.application);
        this.photoViewerProvider = PhotoViewerPresenterImpl_MembersInjector.create(this.daoSession);
        this.facebookDataSourceProvider = FacebookDataSourceMembersInjector.create(this.daoSession);
        this.yandexDriveDataSourceProvider = YandexDriveDataSourceMembersInjector.create(this.daoSession);
        this.boxDataSourceProvider = BoxDataSourceMembersInjector.create(this.daoSession);
        this.cloudListAdapterProvider = CloudListAdapterMembersInjector.create(this.daoSession);
        // Gets daoSession and sharedPreferences but not the application.
        this.dataSourceAdapterProvider = DataSourceAdapterMembersInjector.create(this.daoSession, this.sharedPreferences);
        this.ftpViewProvider = FTPView_MembersInjector.create(this.daoSession, this.application);
        // Stored in ftpServerProvider but used by inject(DefaultFtpConnector).
        this.ftpServerProvider = DefaultFtpConnector_MembersInjector.create(this.daoSession);
        this.ftpDataSourceProvider = FtpDataSourceMembersInjector.create(this.daoSession);
        this.explorerActivityProvider = ExplorerActivityMembersInjector.create(this.daoSession, this.application);
        this.tagProvider = TagPresenterImpl_MembersInjector.create(this.daoSession);
        this.fileAdapterGridProvider = FileAdapterGridMembersInjector.create(this.daoSession);
        this.fileAdapterProvider = FileAdapterMembersInjector.create(this.daoSession);
        this.localDataSourceProvider = LocalDataSourceMembersInjector.create(this.daoSession);
        // WifiMainFactory, CopyServiceFactory, WifiServerFactory and MediaTrackerFactory also
        // return injectors here. Each is built from daoSession alone.
        this.wifiMainProvider = WifiMainFactory.create(this.daoSession);
        this.copyServiceProvider = CopyServiceFactory.create(this.daoSession);
        this.deleteLocalTaskProvider = DeleteLocalTaskMembersInjector.create(this.daoSession);
        this.oneDriveDataSourceProvider = OneDriveDataSourceMembersInjector.create(this.daoSession);
        this.wifiServerProvider = WifiServerFactory.create(this.daoSession);
        this.wifiTransferProvider = WifiClientThread_MembersInjector.create(this.daoSession);
        this.mediaTrackerProvider = MediaTrackerFactory.create(this.daoSession);
        this.yandexDataSourceProvider = YandexDataSource_MembersInjector.create(this.daoSession);
        this.fileServerPresenterProvider = FileServerPresenter_MembersInjector.create(this.application);
        // Assigned just before its only reader. Moving the next line above this one would hand
        // that injector null.
        this.localDataSource = DoubleCheck.provider(ApplicationModule_ProvidesLocalDataSourceFactory.create(builder.appModule));
        // The only consumer of localDataSource. It also takes the shared DaoSession and
        // application.
        this.fileOperationsInteractorProvider = FileOperationsInteractorImpl_MembersInjector.create(this.daoSession, this.localDataSource, this.application);
    }

    /**
     * Each inject method hands its argument straight to the injector built in initialize(). The
     * argument is never checked here, so what happens on null is up to that injector.
     */
    @Override
    public void inject(DashboardActivity dashboardActivity) {
        this.dashboardActivityInjector.injectMembers(dashboardActivity);
    }

    @Override
    public void inject(DuplicateFileManager duplicateFileManager) {
        // Runs the injector that DuplicateFileManager_Factory produced, which supplies the shared
        // DaoSession.
        this.duplicateFinderProvider.injectMembers(duplicateFileManager);
    }

    @Override
    public void inject(DashboardPresenterImpl dashboardPresenterImpl) {
        this.dashboardPresenterProvider.injectMembers(dashboardPresenterImpl);
    }

    @Override
    public void inject(StorageAnalysisPresenter storageAnalysisPresenter) {
        this.analyseProvider.injectMembers(storageAnalysisPresenter);
    }

    @Override
    public void inject(SplashActivity splashActivity) {
        this.splashProvider.injectMembers(splashActivity);
    }

    @Override
    public void inject(CategoryFileRepository categoryFileRepository) {
        // A CategoryFileRepository goes through dashboardCardProvider, so it receives daoSession,
        // settingsProvider, application and sharedPreferences.
        this.dashboardCardProvider.injectMembers(categoryFileRepository);
    }

    @Override
    public void inject(NewCategoryPresenterImpl newCategoryPresenterImpl) {
        this.newCategoryProvider.injectMembers(newCategoryPresenterImpl);
    }

    @Override
    public void inject(BaseActivity baseActivity) {
        // Java picks the overload from the argument's declared type at compile time. A reference
        // declared as BaseActivity comes here even if the object is of a type with its own
        // overload.
        this.baseActivityProvider.injectMembers(baseActivity);
    }

    @Override
    public void inject(CloudListActivity cloudListActivity) {
        this.cloudListProvider.injectMembers(cloudListActivity);
    }

    @Override
    public void inject(MegaLoginActivity megaLoginActivity) {
        this.megaLoginProvider.injectMembers(megaLoginActivity);
    }

    @Override
    public void inject(DropboxDataSource dropboxDataSource) {
        // DropboxDataSource uses the generic DataSourceMembersInjector built in initialize().
        this.dropboxDataSourceProvider.injectMembers(dropboxDataSource);
    }

    @Override
    public void inject(ExplorerPresenterImpl explorerPresenterImpl) {
        // ExplorerPresenterImpl is served by the injector from ExplorerFragmentMembersInjector.
        this.explorerPresenterProvider.injectMembers(explorerPresenterImpl);
    }

    @Override
    public void inject(GoogleCloudDataSource googleCloudDataSource) {
        this.googleCloudProvider.injectMembers(googleCloudDataSource);
    }

    @Override
    public void inject(WifiServerController fileServerController) {
        // The WifiServerController argument goes to fileServerProvider, which injects only the
        // application.
        this.fileServerProvider.injectMembers(fileServerController);
    }

    @Override
    public void inject(YandexWebViewActivity yandexWebViewActivity) {
        this.yandexWebViewProvider.injectMembers(yandexWebViewActivity);
    }

    @Override
    public void inject(PhotoViewerPresenterImpl photoViewerPresenterImpl) {
        this.photoViewerProvider.injectMembers(photoViewerPresenterImpl);
    }

    /**
     * The parameter type decides which injector runs: here it is the Facebook injector.
     */
    @Override
    public void inject(FacebookDataSource facebookDataSource) {
        this.facebookDataSourceProvider.injectMembers(facebookDataSource);
    }

    @Override
    public void inject(YandexDriveDataSource yandexDriveDataSource) {
        this.yandexDriveDataSourceProvider.injectMembers(yandexDriveDataSource);
    }

    @Override
    public void inject(BoxDataSource boxDataSource) {
        this.boxDataSourceProvider.injectMembers(boxDataSource);
    }

    @Override
    public void inject(CloudListAdapter cloudListAdapter) {
        this.cloudListAdapterProvider.injectMembers(cloudListAdapter);
    }

    @Override
    public void inject(DataSourceAdapter dataSourceAdapter) {
        this.dataSourceAdapterProvider.injectMembers(dataSourceAdapter);
    }

    @Override
    public void inject(FTPView fTPView) {
        this.ftpViewProvider.injectMembers(fTPView);
    }

    @Override
    public void inject(DefaultFtpConnector defaultFtpConnector) {
        // DefaultFtpConnector is handled by the field named ftpServerProvider.
        this.ftpServerProvider.injectMembers(defaultFtpConnector);
    }

    @Override
    public void inject(FtpDataSource ftpDataSource) {
        this.ftpDataSourceProvider.injectMembers(ftpDataSource);
    }

    @Override
    public void inject(ExplorerActivity explorerActivity) {
        this.explorerActivityProvider.injectMembers(explorerActivity);
    }

    @Override
    public void inject(TagPresenterImpl tagPresenterImpl) {
        this.tagProvider.injectMembers(tagPresenterImpl);
    }

    @Override
    public void inject(LocalDataSource localDataSource) {
        // Uses the localDataSourceProvider MembersInjector. This is separate from the
        // localDataSource Provider<IDataSource> field, which feeds only the file-operations
        // injector.
        this.localDataSourceProvider.injectMembers(localDataSource);
    }

    @Override
    public void inject(WifiMainPresenter wifiMainPresenter) {
        // WifiMainPresenter is filled by the injector that WifiMainFactory returned.
        this.wifiMainProvider.injectMembers(wifiMainPresenter);
    }

    @Override
    public void inject(CopyService copyService) {
        this.copyServiceProvider.injectMembers(copyService);
    }

    @Override
    public void inject(DeleteLocalTask deleteLocalTask) {
        this.deleteLocalTaskProvider.injectMembers(deleteLocalTask);
    }

    @Override
    public void inject(OneDriveDataSource oneDriveDataSource) {
        this.oneDriveDataSourceProvider.injectMembers(oneDriveDataSource);
    }

    @Override
    public void inject(WifiServerThread wifiServerThread) {
        this.wifiServerProvider.injectMembers(wifiServerThread);
    }

    @Override
    public void inject(WifiClientThread wifiClientThread) {
        this.wifiTransferProvider.injectMembers(wifiClientThread);
    }

    @Override
    public void inject(MediaTrackerService mediaTrackerService) {
        this.mediaTrackerProvider.injectMembers(mediaTrackerService);
    }

    @Override
    public void inject(FileAdapter fileAdapter) {
        // FileAdapter and FileAdapterGrid have separate injectors, each built from daoSession
        // alone.
        this.fileAdapterProvider.injectMembers(fileAdapter);
    }

    @Override
    public void inject(YandexDataSource yandexDataSource) {
        this.yandexDataSourceProvider.injectMembers(yandexDataSource);
    }

    @Override
    public void inject(FileServerPresenter fileServerPresenter) {
        this.fileServerPresenterProvider.injectMembers(fileServerPresenter);
    }

    @Override
    public void inject(FileOperationsInteractorImpl fileOperationsInteractor) {
        // Because all three of this injector's providers are memoized, repeated injections hand
        // over the same IDataSource, DaoSession and application.
        this.fileOperationsInteractorProvider.injectMembers(fileOperationsInteractor);
    }

    /**
     * Collects the two modules before a component exists. Setters may be called in any order and
     * more than once, and the last non-null value wins.
     */
    public static final class Builder {
        /**
         * Required. The application, sharedPreferences, gson, settingsProvider,
         * dashboardCategoryProvider and localDataSource providers are built from it.
         */
        private AppModule appModule;
        /**
         * Only the daoSession provider reads this module.
         */
        private DatabaseModule databaseModule;

        /**
         * The private constructor makes DaggerAppComponent.builder() the only way to obtain a
         * Builder.
         */
        private Builder() {}

        /**
         * An unset appModule fails with IllegalStateException, because several providers are built
         * from it and there is no default. An unset databaseModule is replaced with a new
         * DatabaseModule. A Builder reused after build() keeps that default.
         */
        public AppComponent build() {
            if (appModule == null) {
                // getCanonicalName yields the fully qualified name, so the message reads
                // "com.elmeno.app.gmfilemanager.di.module.AppModule must be set".
                throw new IllegalStateException(AppModule.class.getCanonicalName()
                        + " must be set");
            }
            // The database module can be created on demand; the app module has to be supplied.
            if (databaseModule == null) {
                databaseModule = new DatabaseModule();
            }
            // Each call creates a separate component with its own DoubleCheck wrappers. Two
            // components built from one Builder share the module objects, but each creates its own
            // DaoSession and other memoized values.
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // Preconditions.checkNotNull throws NullPointerException at once on null, so a null
            // module never reaches build(). A later call replaces the earlier module.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder databaseModule(DatabaseModule databaseModule) {
            // Optional. Setting it stops build() from creating a default DatabaseModule, and a
            // null argument fails here just as in appModule().
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }
    }
}
