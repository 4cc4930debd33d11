/*
 * Maps DuplicateFile objects, a nullable id and a nullable path, to the two-column DUPLİCATE_FİLE
 * table and back. Static createTable and dropTable manage the schema. bindValues writes the id to
 * slot 1 and the path to slot 2, and readEntity reads them from cursor offsets offset+0 and
 * offset+1. A null in either field is left unbound and stored as NULL. This DAO keeps no session
 * and offers no joined loading.
 */
package com.elmeno.app.gmfilemanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "DUPLİCATE_FİLE".
*/
public class DuplicateFileDao extends AbstractDao<DuplicateFile, Long> {

    public static final String TABLENAME = "DUPLİCATE_FİLE";

    /**
     * Properties of entity DuplicateFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A String, so the TEXT column allows NULL and a missing path round-trips as null.
         */
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
    }


    public DuplicateFileDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; unlike CloudSourceInfoDao nothing here keeps it.
     */
    public DuplicateFileDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The quoted name matches TABLENAME character for character, so any rename must change
        // both strings and the DROP statement.
        db.execSQL("CREATE TABLE " + constraint + "\"DUPLİCATE_FİLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT);"); // 1: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DUPLİCATE_FİLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DuplicateFile entity) {
        // Clearing first means a null id or path leaves its slot unbound, which stores NULL; a
        // null id lets AUTOINCREMENT choose the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DuplicateFile entity) {
        // Mirrors the DatabaseStatement overload for a raw Android statement; both must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DuplicateFile readEntity(Cursor cursor, int offset) {
        DuplicateFile entity = new DuplicateFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DuplicateFile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DuplicateFile entity, long rowId) {
        // After an insert the row id becomes the entity's id, e.g. row id 5 gives getId() of 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DuplicateFile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DuplicateFile entity) {
        // Dereferences the entity, so a null argument throws NullPointerException, while getKey
        // returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
