package com.elmeno.app.gmfilemanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "HIDDEN_FILE".
*/
public class HiddenFileDao extends AbstractDao<HiddenFile, Long> {

    public static final String TABLENAME = "HIDDEN_FILE";

    /**
     * Properties of entity HiddenFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property OldPath = new Property(2, String.class, "oldPath", false, "OLD_PATH");
        public final static Property IsHidden = new Property(3, Integer.class, "isHidden", false, "IS_HIDDEN");
    }


    public HiddenFileDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public HiddenFileDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HIDDEN_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"OLD_PATH\" TEXT," + // 2: oldPath
                "\"IS_HIDDEN\" INTEGER);"); // 3: isHidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HIDDEN_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HiddenFile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String oldPath = entity.getOldPath();
        if (oldPath != null) {
            stmt.bindString(3, oldPath);
        }
 
        Integer isHidden = entity.getIsHidden();
        if (isHidden != null) {
            stmt.bindLong(4, isHidden);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HiddenFile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String oldPath = entity.getOldPath();
        if (oldPath != null) {
            stmt.bindString(3, oldPath);
        }
 
        Integer isHidden = entity.getIsHidden();
        if (isHidden != null) {
            stmt.bindLong(4, isHidden);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HiddenFile readEntity(Cursor cursor, int offset) {
        HiddenFile entity = new HiddenFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // oldPath
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // isHidden
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HiddenFile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOldPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsHidden(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HiddenFile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HiddenFile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HiddenFile entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
