/*
 * Supplies one application-wide greenDAO DaoSession: an UpgradeHelper opens the "file-db"
 * database, and a DaoMaster built on it creates the session.
 */
package com.elmeno.app.gmfilemanager.di.module;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;

import dagger.Provides;

import javax.inject.Singleton;

import org.greenrobot.greendao.database.Database;

@dagger.Module
@Singleton
public class DatabaseModule {


    @Provides
    @Singleton
    DaoSession providesDao(GmFileManagerApplication application) {
        UpgradeHelper helper = new UpgradeHelper(application,"file-db");
        // The database is opened writable so the session can both read and store entities.
        Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

}
