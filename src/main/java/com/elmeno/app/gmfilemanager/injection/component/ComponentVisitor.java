package com.elmeno.app.gmfilemanager.injection.component;

import com.elmeno.app.gmfilemanager.adapters.CloudListAdapter;
import com.elmeno.app.gmfilemanager.adapters.DataSourceAdapter;
import com.elmeno.app.gmfilemanager.analyse.StorageAnalysisPresenter;
import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity;
import com.elmeno.app.gmfilemanager.core.YandexWebViewActivity;
import com.elmeno.app.gmfilemanager.core.services.MediaTrackerService;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.dashboard.DashboardPresenterImpl;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.datasources.BoxDataSource;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSource;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.datasources.OneDriveDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDriveDataSource;
import com.elmeno.app.gmfilemanager.duplicate.DuplicateFileManager;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.explorer.ExplorerPresenterImpl;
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
 * Interface for visiting components
 */

public interface ComponentVisitor {
    /**
     * Visitor method for visiting component of CloudListAdapter class
     */
    void visitCloudListAdapter(CloudListAdapter target);

    /**
     * Visitor method for visiting component of DataSourceAdapter class
     */
    void visitDataSourceAdapter(DataSourceAdapter target);

    /**
     * Visitor method for visiting component of StorageAnalysisPresenter class
     */
    void visitAnalysisService(StorageAnalysisPresenter target);

    /**
     * Visitor method for visiting component of CloudListActivity class
     */
    void visitCloudListActivity(CloudListActivity target);

    /**
     * Visitor method for visiting component of YandexWebViewActivity class
     */
    void visitYandexWebViewActivity(YandexWebViewActivity target);

    /**
     * Visitor method for visiting component of MediaTrackerService class
     */
    void visitMediaTrackerService(MediaTrackerService target);


    /**
     * Visitor method for visiting component of DashboardActivity class
     */
    void visitDashboardActivity(DashboardActivity target);


    /**
     * Visitor method for visiting component of CategoryFileRepository class in package dashboard.source
     */
    void visitCategoryFileRepository(CategoryFileRepository target);


    /**
     * Visitor method for visiting component of DashboardPresenterImpl class in package dashboard
     */
    void visitDashboardPanel(DashboardPresenterImpl target);


    /**
     * Visitor method for visiting component of GoogleCloudDataSource class in package datasources
     */

    void visitGoogleCloudDataSource(GoogleCloudDataSource target);


    /**
     * Visitor method for visiting component of BoxDataSource class
     */
    void visitBoxDataSource(BoxDataSource target);

    /**
     * Visitor method for visiting component of DropboxDataSource class in package datasources
     */
    void visitCloudDataSource(DropboxDataSource target);

    /**
     * Visitor method for visiting component of FtpDataSource class
     */
    void visitNetworkDataSource(FtpDataSource target);

    /**
     * Visitor method for visiting component of FacebookDataSource class
     */
    void visitMediaStoreDataSource(FacebookDataSource target);


    /**
     * Visitor method for visiting component of LocalDataSource class
     */
    void visitDataSourceManager(LocalDataSource target);

    /**
     * Visitor method for visiting component of OneDriveDataSource class in package datasources
     */
    void visitSearchDataSource(OneDriveDataSource target);

    /**
     * Visitor method for visiting component of YandexDriveDataSource class in package datasources
     */
    void visitRecentDataSource(YandexDriveDataSource target);

    /**
     * Visitor method for visiting component of DuplicateFileManager class
     */
    void visitDuplicateFileManager(DuplicateFileManager target);

    /**
     * Visitor method for visiting component of ExplorerActivity class
     * */
    void visitExplorerActivity(ExplorerActivity target);

    /**
     * Visitor method for visiting component of ExplorerPresenterImpl class
     */
    void visitExplorerPresenterImpl(ExplorerPresenterImpl target);

    /**
     * Visitor method for visiting component of WifiServerController class
     */
    void visitWifiServerController(WifiServerController target);

    /**
     * Visitor method for visiting component of FTPView class in package ftp
     */
    void visitFTPView(FTPView target);


    /**
     * Visitor method for visiting component of DefaultFtpConnector class in package ftp
     */
    void visitDefaultFtpConnector(DefaultFtpConnector target);

    /**
     * Visitor method for visiting component of MegaLoginActivity class
     */
    void visitMegaLoginActivity(MegaLoginActivity target);

    /**
     * Visitor method for visiting component of NewCategoryPresenterImpl class
     */
    void visitNewCategoryPresenterImpl(NewCategoryPresenterImpl target);

    /**
     * Visitor method for visiting component of PhotoViewerPresenterImpl class
     */
    void visitPhotoViewerPresenterImpl(PhotoViewerPresenterImpl target);

    /**
     * Visitor method for visiting component of SplashActivity class
     */
    void visitSplashActivity(SplashActivity target);

    /**
     * Visitor method for visiting component of TagPresenterImpl class
     */
    void visitTagPresenterImpl(TagPresenterImpl target);

    /**
     * Visitor method for visiting component of CopyService class
     */
    void visitCopyService(CopyService target);

    /**
     * Visitor method for visiting component of DeleteLocalTask class
     */
    void visitDeleteLocalTask(DeleteLocalTask target);

    /**
     * Visitor method for visiting component of BaseActivity class
     */
    void visitBaseActivity(BaseActivity target);

    /**
     * Visitor method for visiting component of WifiClientThread class
     */
    void visitWifiClientThread(WifiClientThread target);


    /**
     * Visitor method for visiting component of WifiServerThread class
     */
    void visitWifiServerThread(WifiServerThread target);

    /**
     * Visitor method for visiting component of WifiMainPresenter class
     */
    void visitWifiMainPresenter(WifiMainPresenter target);

}
