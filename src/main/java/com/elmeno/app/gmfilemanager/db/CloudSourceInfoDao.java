/*
 * Maps CloudSourceInfo objects to rows of the four-column CLOUD_SOURCE_INFO table and back, with
 * the static createTable and dropTable methods managing the schema. The bindValues overloads write
 * the fields into statement slots 1 to 4, and the readEntity overloads read cursor columns
 * offset+0 to offset+3, both in the order of the Properties ordinals. The deep-load methods cache
 * a SELECT that LEFT JOINs the CLOUD table on CLOUD_ID, so each loaded entity can carry its Cloud.
 * That join and attachEntity rely on the DaoSession, so they need the two-argument constructor;
 * with the one-argument constructor daoSession stays null and the first deep query throws
 * NullPointerException.
 */
package com.elmeno.app.gmfilemanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "CLOUD_SOURCE_INFO".
*/
public class CloudSourceInfoDao extends AbstractDao<CloudSourceInfo, Long> {

    public static final String TABLENAME = "CLOUD_SOURCE_INFO";

    /**
     * Properties of entity CloudSourceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is both the cursor offset used by readEntity and the bind slot minus one; id
         * is a nullable Long mapped to "_id" and is the only primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The primitive long type matches the NOT NULL column, so this value is always bound and
         * always read back with getLong.
         */
        public final static Property CloudId = new Property(1, long.class, "cloudId", false, "CLOUD_ID");
        public final static Property TotalSpace = new Property(2, long.class, "totalSpace", false, "TOTAL_SPACE");
        public final static Property UsedSpace = new Property(3, long.class, "usedSpace", false, "USED_SPACE");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity and every deep query read
     * it.
     */
    private DaoSession daoSession;


    public CloudSourceInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public CloudSourceInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_SOURCE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLOUD_ID\" INTEGER NOT NULL ," + // 1: cloudId
                "\"TOTAL_SPACE\" INTEGER NOT NULL ," + // 2: totalSpace
                "\"USED_SPACE\" INTEGER NOT NULL );"); // 3: usedSpace
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_SOURCE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudSourceInfo entity) {
        // The statement may be reused across inserts, so old values are cleared first; a null id
        // leaves slot 1 unbound, so it is NULL and SQLite's AUTOINCREMENT assigns the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The three primitive fields are bound unconditionally, because their columns are NOT
        // NULL.
        stmt.bindLong(2, entity.getCloudId());
        stmt.bindLong(3, entity.getTotalSpace());
        stmt.bindLong(4, entity.getUsedSpace());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudSourceInfo entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android statement; the two
        // must stay in step or inserts would differ by path.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCloudId());
        stmt.bindLong(3, entity.getTotalSpace());
        stmt.bindLong(4, entity.getUsedSpace());
    }

    @Override
    protected final void attachEntity(CloudSourceInfo entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session after the base class has attached it; under the
        // one-argument constructor the session passed is null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CloudSourceInfo readEntity(Cursor cursor, int offset) {
        // A NULL _id becomes a null Long; the other three columns are NOT NULL and are read
        // directly.
        CloudSourceInfo entity = new CloudSourceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cloudId
            cursor.getLong(offset + 2), // totalSpace
            cursor.getLong(offset + 3) // usedSpace
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CloudSourceInfo entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one, using the same
        // offsets as the constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.getLong(offset + 1));
        entity.setTotalSpace(cursor.getLong(offset + 2));
        entity.setUsedSpace(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CloudSourceInfo entity, long rowId) {
        // The database row id becomes the key, e.g. an insert that gets row id 7 leaves getId()
        // returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CloudSourceInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CloudSourceInfo entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built on first use and then reused; it depends only on the column lists, which don't change.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The four CloudSourceInfo columns (alias T) come first and the Cloud columns (alias
            // T0) follow, which is the layout loadCurrentDeep reads. The LEFT JOIN keeps rows
            // whose CLOUD_ID matches no cloud, and the trailing space lets a WHERE clause be
            // appended directly.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCloudDao().getAllColumns());
            builder.append(" FROM CLOUD_SOURCE_INFO T");
            builder.append(" LEFT JOIN CLOUD T0 ON T.\"CLOUD_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CloudSourceInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        CloudSourceInfo entity = loadCurrent(cursor, 0, lock);
        // Equals 4 here, so the Cloud columns are read starting at cursor index 4.
        int offset = getAllColumns().length;

        Cloud cloud = loadCurrentOther(daoSession.getCloudDao(), cursor, offset);
         // Only a non-null Cloud is set, so a row without a matching cloud leaves the entity's
         // cloud untouched.
         if(cloud != null) {
            entity.setCloud(cloud);
        }

        return entity;    
    }


    public CloudSourceInfo loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the single key is passed as a string selection argument, e.g. key
        // 12 becomes "12".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws IllegalStateException with the row
            // count; only exactly one row is loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new CloudSourceInfo objects. */
    public List<CloudSourceInfo> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<CloudSourceInfo> list = new ArrayList<CloudSourceInfo>(count);
        
        // An empty cursor returns an empty list without ever locking the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is null when the session uses no identity scope; otherwise it is
            // locked once for the whole loop and room is reserved for count entries.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // Passes lock=false because the scope lock, if any, is already held around the
                    // loop.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<CloudSourceInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // loadAllDeepFromCursor leaves the cursor open, so it is closed here even when reading
            // throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CloudSourceInfo> queryDeep(String where, String... selectionArg) {
        // The WHERE text follows the cached SELECT's trailing space, so it must start with its own
        // keyword and use the T and T0 aliases, e.g. queryDeep("WHERE T.\"CLOUD_ID\"=?", "3").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
