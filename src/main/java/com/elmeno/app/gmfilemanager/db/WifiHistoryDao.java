/*
 * Maps WifiHistory entities to a four-column SQLite table through greenDAO. Properties gives the
 * column ordinals and names, and createTable and dropTable issue the schema SQL. The bindValues
 * overloads write an entity into a statement at positions one to four, and the readEntity methods
 * rebuild it from a cursor in the same column order. An insert with a null id lets SQLite assign
 * the row id, which updateKeyAfterInsert writes back into the entity. Dates are stored as epoch
 * milliseconds and read back as Date objects, and when the DAO is built with a DaoSession, each
 * attached entity is handed that session.
 */
package com.elmeno.app.gmfilemanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "WİFİ_HİSTORY".
*/
public class WifiHistoryDao extends AbstractDao<WifiHistory, Long> {

    /**
     * The escaped table name is spelled identically in the SQL of createTable and dropTable, so a
     * change here must be made in both of those strings too.
     */
    public static final String TABLENAME = "W\u0130F\u0130_H\u0130STORY";

    /**
     * Properties of entity WifiHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal: bind positions are the ordinal
         * plus one and cursor reads use offset plus ordinal, so reordering these breaks both
         * writing and reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TransferName = new Property(1, String.class, "transferName", false, "TRANSFER_NAME");
        public final static Property TransferDate = new Property(2, Date.class, "transferDate", false, "TRANSFER_DATE");
        public final static Property TransferType = new Property(3, int.class, "transferType", false, "TRANSFER_TYPE");
    }

    /**
     * Stays null when the single-argument constructor is used, so attachEntity then hands entities
     * a null session.
     */
    private DaoSession daoSession;


    public WifiHistoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public WifiHistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"W\u0130F\u0130_H\u0130STORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRANSFER_NAME\" TEXT," + // 1: transferName
                "\"TRANSFER_DATE\" INTEGER," + // 2: transferDate
                "\"TRANSFER_TYPE\" INTEGER NOT NULL );"); // 3: transferType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"W\u0130F\u0130_H\u0130STORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WifiHistory entity) {
        // Clearing first matters because a statement can be reused: a null field is simply not
        // bound, and after clearing it goes in as SQL NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transferName = entity.getTransferName();
        if (transferName != null) {
            stmt.bindString(2, transferName);
        }
 
        Date transferDate = entity.getTransferDate();
        if (transferDate != null) {
            // Example: a date 1000 ms past the epoch is stored as the integer 1000, and readEntity
            // turns it back into new Date(1000).
            stmt.bindLong(3, transferDate.getTime());
        }
        // transferType is a primitive and its column is NOT NULL, so it is bound without a null
        // check.
        stmt.bindLong(4, entity.getTransferType());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's own statement type; the two
     * must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WifiHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transferName = entity.getTransferName();
        if (transferName != null) {
            stmt.bindString(2, transferName);
        }
 
        Date transferDate = entity.getTransferDate();
        if (transferDate != null) {
            stmt.bindLong(3, transferDate.getTime());
        }
        stmt.bindLong(4, entity.getTransferType());
    }

    @Override
    protected final void attachEntity(WifiHistory entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A null key here means the row's id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WifiHistory readEntity(Cursor cursor, int offset) {
        WifiHistory entity = new WifiHistory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transferName
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // transferDate
            cursor.getInt(offset + 3) // transferType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WifiHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransferName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTransferDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setTransferType(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WifiHistory entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 7 sets its id to
        // 7, so later updates and deletes can find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WifiHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WifiHistory entity) {
        // Unlike getKey, this dereferences the entity, so the caller must pass a non-null one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
