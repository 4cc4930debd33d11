package com.elmeno.app.gmfilemanager.di.component;

import com.elmeno.app.gmfilemanager.adapters.CloudListAdapter;
import com.elmeno.app.gmfilemanager.adapters.DataSourceAdapter;
import com.elmeno.app.gmfilemanager.adapters.FileAdapter;
import com.elmeno.app.gmfilemanager.analyse.StorageAnalysisPresenter;
import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity;
import com.elmeno.app.gmfilemanager.core.YandexWebViewActivity;
import com.elmeno.app.gmfilemanager.core.services.MediaTrackerService;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.dashboard.DashboardPresenterImpl;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.datasources.BoxDataSource;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSource;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.datasources.OneDriveDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDriveDataSource;
import com.elmeno.app.gmfilemanager.duplicate.DuplicateFileManager;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.explorer.ExplorerPresenterImpl;
import com.elmeno.app.gmfilemanager.fileserver.FileServerPresenter;
import com.elmeno.app.gmfilemanager.fileserver.WifiServerController;
import com.elmeno.app.gmfilemanager.ftp.DefaultFtpConnector;
import com.elmeno.app.gmfilemanager.ftp.FTPView;
import com.elmeno.app.gmfilemanager.mega.MegaLoginActivity;
import com.elmeno.app.gmfilemanager.newcategory.NewCategoryPresenterImpl;
import com.elmeno.app.gmfilemanager.photoviewer.PhotoViewerPresenterImpl;
import com.elmeno.app.gmfilemanager.splash.SplashActivity;
import com.elmeno.app.gmfilemanager.tag.TagPresenterImpl;
import com.elmeno.app.gmfilemanager.tasks.CopyService;
import com.elmeno.app.gmfilemanager.tasks.local.DeleteLocalTask;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiClientThread;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiServerThread;
import com.elmeno.app.gmfilemanager.wifitransfer.main.WifiMainPresenter;

/**
 * The application component: one inject overload per target type
 */

public interface AppComponent {
    /**
     * Injects the members of CloudListAdapter class
     */
    void inject(CloudListAdapter target);

    /**
     * Injects the members of DataSourceAdapter class
     */
    void inject(DataSourceAdapter target);

    /**
     * Injects the members of StorageAnalysisPresenter class
     */
    void inject(StorageAnalysisPresenter target);

    /**
     * Injects the members of CloudListActivity class
     */
    void inject(CloudListActivity target);

    /**
     * Injects the members of YandexWebViewActivity class
     */
    void inject(YandexWebViewActivity target);

    /**
     * Injects the members of MediaTrackerService class
     */
    void inject(MediaTrackerService target);


    /**
     * Injects the members of DashboardActivity class
     */
    void inject(DashboardActivity target);


    /**
     * Injects the members of CategoryFileRepository class in package dashboard.source
     */
    void inject(CategoryFileRepository target);


    /**
     * Injects the members of DashboardPresenterImpl class in package dashboard
     */
    void inject(DashboardPresenterImpl target);


    /**
     * Injects the members of GoogleCloudDataSource class in package datasources
     */

    void inject(GoogleCloudDataSource target);


    /**
     * Injects the members of BoxDataSource class
     */
    void inject(BoxDataSource target);

    /**
     * Injects the members of DropboxDataSource class in package datasources
     */
    void inject(DropboxDataSource target);

    /**
     * Injects the members of FtpDataSource class
     */
    void inject(FtpDataSource target);

    /**
     * Injects the members of FacebookDataSource class
     */
    void inject(FacebookDataSource target);


    /**
     * Injects the members of LocalDataSource class
     */
    void inject(LocalDataSource target);

    /**
     * Injects the members of OneDriveDataSource class in package datasources
     */
    void inject(OneDriveDataSource target);

    /**
     * Injects the members of YandexDriveDataSource class in package datasources
     */
    void inject(YandexDriveDataSource target);

    /**
     * Injects the members of DuplicateFileManager class
     */
    void inject(DuplicateFileManager target);

    /**
     * Injects the members of ExplorerActivity class
     * */
    void inject(ExplorerActivity target);

    /**
     * Injects the members of ExplorerPresenterImpl class
     */
    void inject(ExplorerPresenterImpl target);

    /**
     * Injects the members of WifiServerController class
     */
    void inject(WifiServerController target);

    /**
     * Injects the members of FTPView class in package ftp
     */
    void inject(FTPView target);


    /**
     * Injects the members of DefaultFtpConnector class in package ftp
     */
    void inject(DefaultFtpConnector target);

    /**
     * Injects the members of MegaLoginActivity class
     */
    void inject(MegaLoginActivity target);

    /**
     * Injects the members of NewCategoryPresenterImpl class
     */
    void inject(NewCategoryPresenterImpl target);

    /**
     * Injects the members of PhotoViewerPresenterImpl class
     */
    void inject(PhotoViewerPresenterImpl target);

    /**
     * Injects the members of SplashActivity class
     */
    void inject(SplashActivity target);

    /**
     * Injects the members of TagPresenterImpl class
     */
    void inject(TagPresenterImpl target);

    /**
     * Injects the members of CopyService class
     */
    void inject(CopyService target);

    /**
     * Injects the members of DeleteLocalTask class
     */
    void inject(DeleteLocalTask target);

    /**
     * Injects the members of BaseActivity class
     */
    void inject(BaseActivity target);

    /**
     * Injects the members of WifiClientThread class
     */
    void inject(WifiClientThread target);


    /**
     * Injects the members of WifiServerThread class
     */
    void inject(WifiServerThread target);

    /**
     * Injects the members of WifiMainPresenter class
     */
    void inject(WifiMainPresenter target);

    /**
     * Injects the members of FileAdapter class
     */
    void inject(FileAdapter target);

    /**
     * Injects the members of YandexDataSource class
     */
    void inject(YandexDataSource target);

    /**
     * Injects the members of FileServerPresenter class
     */
    void inject(FileServerPresenter target);

    /**
     * Injects the members of FileOperationsInteractorImpl class in package dashboard.interactor
     */
    void inject(FileOperationsInteractorImpl target);

}
