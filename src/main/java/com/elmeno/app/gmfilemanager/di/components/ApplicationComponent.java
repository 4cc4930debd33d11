/*
 * Declares the single application-wide dependency graph built from ApplicationModule and
 * DatabaseModule. Each inject overload takes an object that already exists and fills its injected
 * members from that graph. Because the component is @Singleton, bindings with that scope in its
 * modules are created once per component instance. The app must therefore use one component
 * throughout for those objects to be shared.
 */
package com.elmeno.app.gmfilemanager.di.components;

import com.elmeno.app.gmfilemanager.CloudListActivity;
import com.elmeno.app.gmfilemanager.YandexWebViewActivity;
import com.elmeno.app.gmfilemanager.adapters.CategoryAdapter;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.dashboard.DashboardPresenter;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource;
import com.elmeno.app.gmfilemanager.di.modules.ApplicationModule;
import com.elmeno.app.gmfilemanager.di.modules.DatabaseModule;
import com.elmeno.app.gmfilemanager.explorer.ExplorerPresenter;
import com.elmeno.app.gmfilemanager.fileserver.FileServerPresenter;
import com.elmeno.app.gmfilemanager.newcategory.NewCategoryPresenter;
import com.elmeno.app.gmfilemanager.photoviewer.PhotoViewerPresenter;
import com.elmeno.app.gmfilemanager.preference.SettingsActivity;
import com.elmeno.app.gmfilemanager.splash.SplashActivity;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class,
                      DatabaseModule.class})
public interface ApplicationComponent {

    // The overload is chosen by the static type of the argument. A subclass passed as BaseActivity
    // gets only BaseActivity's members, so call the overload for the concrete class to fill its
    // own fields as well.
    void inject(BaseActivity baseActivity);

    void inject(SplashActivity splashActivity);

    void inject(DashboardActivity dashboardActivity);

    void inject(CategoryAdapter categoryAdapter);

    void inject(ExplorerPresenter explorerPresenter);

    void inject(DashboardPresenter dashboardPresenter);

    // Takes the implementation class rather than its interface, because members injection needs
    // the concrete type that declares the fields.
    void inject(FileOperationsInteractorImpl fileOperationsInteractor);

    void inject(NewCategoryPresenter newCategoryPresenter);

    void inject(CloudListActivity cloudListActivity);

    void inject(YandexDataSource yandexDataSource);

    void inject(DropboxDataSource dropboxDataSource);

    void inject(FacebookDataSource facebookDataSource);

    void inject(GoogleCloudDataSource googleCloudDataSource);

    void inject(FileServerPresenter fileServerPresenter);

    void inject(YandexWebViewActivity yandexWebViewActivity);

    void inject(SettingsActivity settingsActivity);

    void inject(PhotoViewerPresenter photoViewerPresenter);
}
