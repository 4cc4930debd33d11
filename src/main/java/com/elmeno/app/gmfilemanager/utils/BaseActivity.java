package com.elmeno.app.gmfilemanager.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.about.AboutView;
import com.elmeno.app.gmfilemanager.adapters.FTPAdapter;
import com.elmeno.app.gmfilemanager.adapters.FTPListAdapter;
import com.elmeno.app.gmfilemanager.adapters.LocalStorageAdapter;
import com.elmeno.app.gmfilemanager.adapters.MenuCloudListAdapter;
import com.elmeno.app.gmfilemanager.core.CategoryNames;
import com.elmeno.app.gmfilemanager.core.callbacks.DialogItemListener;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.fileserver.FileServerActivity;
import com.elmeno.app.gmfilemanager.ftp.FTPView;
import com.elmeno.app.gmfilemanager.imean.ui.login.iMeanLoginActivity;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.preference.SettingsActivity;
import com.elmeno.app.gmfilemanager.wifitransfer.main.WifiMainActivity;
import com.elmeno.library.common.feedback.FeedbackActivity;
import com.lanlazo.sdk.transfer.activity.ReceiveActivity;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

import javax.inject.Inject;

/**
 * Superclass of the app's activities. It sets the theme the "app_theme" preference names and
 * injects the DAO session and the application in onCreate, so a subclass can use them once
 * super.onCreate has returned.
 */
public class BaseActivity extends AppCompatActivity {

    @Inject
    DaoSession daoSession;

    @Inject
    GmFileManagerApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.elmeno.library.common.util.ThemeUtils.getThemeResId(this, Prefs.getString("app_theme", getString(R.string.theme_yellow))));
        super.onCreate(savedInstanceState);
        ((GmFileManagerApplication) getApplication()).getAppComponent().inject(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Makes the toolbar the action bar, whose navigation button opens the drawer, and fills the
     * drawer (the layout's navDrawer when no view is given): the storage volumes, the signed-in
     * cloud accounts, the saved FTP servers, the FTP types to add, and the screens only it opens.
     */
    protected void setupDrawer(Toolbar toolbar, final DrawerLayout drawerLayout, View drawerView) {
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        if (drawerView == null) {
            drawerView = drawerLayout.findViewById(R.id.navDrawer);
        }

        final LocalStorageAdapter storageAdapter = new LocalStorageAdapter(this, new StorageDataSource().getRoots());
        storageAdapter.setClickListener(new ItemClickListener2() {
            @Override
            public void onViewAction(int position, View view) {
                // The volume's path is in the name, its data source type in the count.
                FileItem root = storageAdapter.getItem(position);
                openExplorer(new Intent().putExtra("path", root.getName()).putExtra("type", root.getCount()));
            }
        });
        setList(drawerView, R.id.navStorageList, storageAdapter);

        fillSavedSources(drawerView);

        setList(drawerView, R.id.navFtpTypeList, new FTPListAdapter(getResources().getStringArray(R.array.nav_ftp_types), new DialogItemListener() {
            @Override
            public void onItemClick2(View view, int type) {
                startActivity(new Intent(BaseActivity.this, FTPView.class).putExtra("type", type));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onListChanged(List<FileItem> list) {
            }

            @Override
            public void onItemDrag(View view, int position) {
            }

            @Override
            public void onItemSelected(int position) {
            }
        }));

        setEntry(drawerView, R.id.navTrashBin, new Intent(this, ExplorerActivity.class).putExtra("category", CategoryNames.TRASH_BIN));
        setEntry(drawerView, R.id.navAppManager, new Intent(this, ExplorerActivity.class).putExtra("category", CategoryNames.APP_MANAGER));
        setEntry(drawerView, R.id.navFileServer, new Intent(this, FileServerActivity.class));
        setEntry(drawerView, R.id.navWifiTransfer, new Intent(this, WifiMainActivity.class));
        setEntry(drawerView, R.id.navReceive, new Intent(this, ReceiveActivity.class));
        setEntry(drawerView, R.id.navTranslation, new Intent(this, iMeanLoginActivity.class));
        setEntry(drawerView, R.id.navSettings, new Intent(this, SettingsActivity.class));
        setEntry(drawerView, R.id.navAbout, new Intent(this, AboutView.class));
        drawerView.findViewById(R.id.navFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme is read on each tap: it may have been changed in settings since.
                startActivity(new Intent(BaseActivity.this, FeedbackActivity.class)
                        .putExtra("app_name", getString(R.string.app_name))
                        .putExtra("app_theme", Prefs.getString("app_theme", getString(R.string.theme_yellow))));
            }
        });
    }

    /**
     * The drawer's signed-in cloud accounts and saved FTP servers, as the database holds them now.
     */
    protected void fillSavedSources(View drawerView) {
        setList(drawerView, R.id.navCloudList, new MenuCloudListAdapter(daoSession.getCloudDao().loadAll(), new MenuCloudListAdapter.OnCloudSelectedListener() {
            @Override
            public void onCloudSelected(Cloud cloud) {
                openExplorer(new Intent().putExtra("datasource", cloud.getDatasource()).putExtra("cloudId", cloud.getId()));
            }
        }));

        final List<Ftp> ftpList = daoSession.getFtpDao().loadAll();
        setList(drawerView, R.id.navFtpList, new FTPAdapter(ftpList, getLayoutInflater(), this, new ItemClickListener2() {
            @Override
            public void onViewAction(int position, View view) {
                openExplorer(new Intent().putExtra("type", 10).putExtra("path", "").putExtra("ftpId", ftpList.get(position).getId().intValue()));
            }
        }));
    }

    private void openExplorer(Intent extras) {
        startActivity(new Intent(this, ExplorerActivity.class).putExtras(extras));
    }

    private void setList(View drawerView, int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = (RecyclerView) drawerView.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    private void setEntry(View drawerView, int id, final Intent intent) {
        drawerView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
