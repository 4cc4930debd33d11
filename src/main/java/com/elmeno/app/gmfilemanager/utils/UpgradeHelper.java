package com.elmeno.app.gmfilemanager.utils;

import android.content.Context;

import com.elmeno.app.gmfilemanager.db.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database and keeps its rows across schema upgrades: instead of dropping all
 * tables (as DaoMaster.DevOpenHelper does), an upgrade only creates the tables that are missing.
 */
public class UpgradeHelper extends DaoMaster.OpenHelper {

    public UpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
