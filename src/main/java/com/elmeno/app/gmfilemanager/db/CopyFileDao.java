package com.elmeno.app.gmfilemanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "COPY_FILE".
*/
public class CopyFileDao extends AbstractDao<CopyFile, Long> {

    public static final String TABLENAME = "COPY_FILE";

    /**
     * Properties of entity CopyFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property IsDirectory = new Property(3, boolean.class, "isDirectory", false, "IS_DIRECTORY");
        public final static Property IsCopy = new Property(4, boolean.class, "isCopy", false, "IS_COPY");
        public final static Property DatasourceType = new Property(5, int.class, "datasourceType", false, "DATASOURCE_TYPE");
        public final static Property Rev = new Property(6, String.class, "rev", false, "REV");
        public final static Property FileId = new Property(7, String.class, "fileId", false, "FILE_ID");
        public final static Property CloudId = new Property(8, long.class, "cloudId", false, "CLOUD_ID");
    }


    public CopyFileDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public CopyFileDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COPY_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"IS_DIRECTORY\" INTEGER NOT NULL ," + // 3: isDirectory
                "\"IS_COPY\" INTEGER NOT NULL ," + // 4: isCopy
                "\"DATASOURCE_TYPE\" INTEGER NOT NULL ," + // 5: datasourceType
                "\"REV\" TEXT," + // 6: rev
                "\"FILE_ID\" TEXT," + // 7: fileId
                "\"CLOUD_ID\" INTEGER NOT NULL );"); // 8: cloudId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COPY_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CopyFile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        stmt.bindLong(4, entity.getIsDirectory() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsCopy() ? 1L: 0L);
        stmt.bindLong(6, entity.getDatasourceType());
 
        String rev = entity.getRev();
        if (rev != null) {
            stmt.bindString(7, rev);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(8, fileId);
        }
        stmt.bindLong(9, entity.getCloudId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CopyFile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        stmt.bindLong(4, entity.getIsDirectory() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsCopy() ? 1L: 0L);
        stmt.bindLong(6, entity.getDatasourceType());
 
        String rev = entity.getRev();
        if (rev != null) {
            stmt.bindString(7, rev);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(8, fileId);
        }
        stmt.bindLong(9, entity.getCloudId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CopyFile readEntity(Cursor cursor, int offset) {
        CopyFile entity = new CopyFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.getShort(offset + 3) != 0, // isDirectory
            cursor.getShort(offset + 4) != 0, // isCopy
            cursor.getInt(offset + 5), // datasourceType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // rev
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileId
            cursor.getLong(offset + 8) // cloudId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CopyFile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDirectory(cursor.getShort(offset + 3) != 0);
        entity.setIsCopy(cursor.getShort(offset + 4) != 0);
        entity.setDatasourceType(cursor.getInt(offset + 5));
        entity.setRev(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCloudId(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CopyFile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CopyFile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CopyFile entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
