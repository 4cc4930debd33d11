package com.elmeno.app.gmfilemanager.utils;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;

import javax.inject.Inject;

/**
 * Superclass of the app's activities. It injects the DAO session and the application in onCreate,
 * so a subclass can use them once super.onCreate has returned.
 */
public class BaseActivity extends AppCompatActivity {

    @Inject
    DaoSession daoSession;

    @Inject
    GmFileManagerApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GmFileManagerApplication) getApplication()).getAppComponent().inject(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Makes the toolbar the action bar. With a drawer view its navigation button opens the drawer;
     * without one there is nothing to slide in, so the drawer stays locked shut.
     */
    protected void setupDrawer(Toolbar toolbar, final DrawerLayout drawerLayout, final View drawerView) {
        setSupportActionBar(toolbar);
        if (drawerView == null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(drawerView);
                }
            });
        }
    }
}
