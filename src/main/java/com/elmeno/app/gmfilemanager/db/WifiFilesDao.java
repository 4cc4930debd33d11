package com.elmeno.app.gmfilemanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;
import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "WIFI_FILES".
*/
public class WifiFilesDao extends AbstractDao<WifiFiles, Long> {

    public static final String TABLENAME = "WIFI_FILES";

    /**
     * Properties of entity WifiFiles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Date = new Property(2, Date.class, "date", false, "DATE");
        public final static Property TransferId = new Property(3, Long.class, "transferId", false, "TRANSFER_ID");
    }

    private Query<WifiFiles> wifiHistory_WifiFilesListQuery;


    public WifiFilesDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public WifiFilesDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WIFI_FILES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"DATE\" INTEGER," + // 2: date
                "\"TRANSFER_ID\" INTEGER);"); // 3: transferId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_FILES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WifiFiles entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
 
        Long transferId = entity.getTransferId();
        if (transferId != null) {
            stmt.bindLong(4, transferId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WifiFiles entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
 
        Long transferId = entity.getTransferId();
        if (transferId != null) {
            stmt.bindLong(4, transferId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WifiFiles readEntity(Cursor cursor, int offset) {
        WifiFiles entity = new WifiFiles( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // transferId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WifiFiles entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setTransferId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WifiFiles entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WifiFiles entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WifiFiles entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "wifiFilesList" to-many relationship of WifiHistory. */
    public List<WifiFiles> _queryWifiHistory_WifiFilesList(Long transferId) {
        synchronized (this) {
            if (wifiHistory_WifiFilesListQuery == null) {
                QueryBuilder<WifiFiles> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TransferId.eq(null));
                wifiHistory_WifiFilesListQuery = queryBuilder.build();
            }
        }
        Query<WifiFiles> query = wifiHistory_WifiFilesListQuery.forCurrentThread();
        query.setParameter(0, transferId);
        return query.list();
    }

}
