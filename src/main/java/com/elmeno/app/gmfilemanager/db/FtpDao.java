package com.elmeno.app.gmfilemanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "FTP".
*/
public class FtpDao extends AbstractDao<Ftp, Long> {

    public static final String TABLENAME = "FTP";

    /**
     * Properties of entity Ftp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Alias = new Property(1, String.class, "alias", false, "ALIAS");
        public final static Property Host = new Property(2, String.class, "host", false, "HOST");
        public final static Property Port = new Property(3, int.class, "port", false, "PORT");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property ConnectionType = new Property(6, int.class, "connectionType", false, "CONNECTION_TYPE");
        public final static Property Mode = new Property(7, int.class, "mode", false, "MODE");
        public final static Property Charset = new Property(8, String.class, "charset", false, "CHARSET");
    }


    public FtpDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FtpDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FTP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ALIAS\" TEXT," + // 1: alias
                "\"HOST\" TEXT," + // 2: host
                "\"PORT\" INTEGER NOT NULL ," + // 3: port
                "\"USERNAME\" TEXT," + // 4: username
                "\"PASSWORD\" TEXT," + // 5: password
                "\"CONNECTION_TYPE\" INTEGER NOT NULL ," + // 6: connectionType
                "\"MODE\" INTEGER NOT NULL ," + // 7: mode
                "\"CHARSET\" TEXT);"); // 8: charset
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FTP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ftp entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(2, alias);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(3, host);
        }
        stmt.bindLong(4, entity.getPort());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
        stmt.bindLong(7, entity.getConnectionType());
        stmt.bindLong(8, entity.getMode());
 
        String charset = entity.getCharset();
        if (charset != null) {
            stmt.bindString(9, charset);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Ftp entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(2, alias);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(3, host);
        }
        stmt.bindLong(4, entity.getPort());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
        stmt.bindLong(7, entity.getConnectionType());
        stmt.bindLong(8, entity.getMode());
 
        String charset = entity.getCharset();
        if (charset != null) {
            stmt.bindString(9, charset);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Ftp readEntity(Cursor cursor, int offset) {
        Ftp entity = new Ftp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alias
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // host
            cursor.getInt(offset + 3), // port
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
            cursor.getInt(offset + 6), // connectionType
            cursor.getInt(offset + 7), // mode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // charset
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Ftp entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlias(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHost(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPort(cursor.getInt(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConnectionType(cursor.getInt(offset + 6));
        entity.setMode(cursor.getInt(offset + 7));
        entity.setCharset(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Ftp entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Ftp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Ftp entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
