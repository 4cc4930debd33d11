package com.elmeno.app.gmfilemanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StringName = new Property(1, String.class, "stringName", false, "STRING_NAME");
        public final static Property StringId = new Property(2, int.class, "stringId", false, "STRING_ID");
        public final static Property CategoryOrder = new Property(3, int.class, "categoryOrder", false, "CATEGORY_ORDER");
        public final static Property IsActive = new Property(4, int.class, "isActive", false, "IS_ACTIVE");
        public final static Property Count = new Property(5, String.class, "count", false, "COUNT");
        public final static Property Extension = new Property(6, String.class, "extension", false, "EXTENSION");
    }


    public CategoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public CategoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STRING_NAME\" TEXT," + // 1: stringName
                "\"STRING_ID\" INTEGER NOT NULL ," + // 2: stringId
                "\"CATEGORY_ORDER\" INTEGER NOT NULL ," + // 3: categoryOrder
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 4: isActive
                "\"COUNT\" TEXT," + // 5: count
                "\"EXTENSION\" TEXT);"); // 6: extension
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stringName = entity.getStringName();
        if (stringName != null) {
            stmt.bindString(2, stringName);
        }
        stmt.bindLong(3, entity.getStringId());
        stmt.bindLong(4, entity.getCategoryOrder());
        stmt.bindLong(5, entity.getIsActive());
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(6, count);
        }
 
        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(7, extension);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stringName = entity.getStringName();
        if (stringName != null) {
            stmt.bindString(2, stringName);
        }
        stmt.bindLong(3, entity.getStringId());
        stmt.bindLong(4, entity.getCategoryOrder());
        stmt.bindLong(5, entity.getIsActive());
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(6, count);
        }
 
        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(7, extension);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stringName
            cursor.getInt(offset + 2), // stringId
            cursor.getInt(offset + 3), // categoryOrder
            cursor.getInt(offset + 4), // isActive
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // count
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // extension
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStringName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStringId(cursor.getInt(offset + 2));
        entity.setCategoryOrder(cursor.getInt(offset + 3));
        entity.setIsActive(cursor.getInt(offset + 4));
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtension(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Category entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Category entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
