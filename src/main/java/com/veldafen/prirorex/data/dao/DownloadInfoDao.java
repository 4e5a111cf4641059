/*
 * Maps DownloadInfo objects to the twelve-column downloadinfo table for the greenDAO base class.
 * Properties fixes each field's column index, which is the cursor position read in readEntity and,
 * plus one, the parameter position written in bindValues; both must stay in step with the CREATE
 * TABLE text. createTable and dropTable run raw SQL on a Database. The bindValues overloads copy
 * an entity into a prepared statement for insert or update, the readEntity overloads copy a cursor
 * row back, and updateKeyAfterInsert stores the assigned row id on the entity.
 */
package com.veldafen.prirorex.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "downloadinfo".
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    public static final String TABLENAME = "downloadinfo";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used everywhere below. Id is the only primary-key
         * property and is named _id in the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "file_id");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "file_name");
        public final static Property SavePath = new Property(3, String.class, "savePath", false, "save_path");
        public final static Property FileType = new Property(4, int.class, "fileType", false, "file_type");
        public final static Property TotalSize = new Property(5, long.class, "totalSize", false, "total_size");
        public final static Property CurrentSize = new Property(6, long.class, "currentSize", false, "current_size");
        public final static Property DownloadStatus = new Property(7, int.class, "downloadStatus", false, "download_status");
        public final static Property UserId = new Property(8, String.class, "userId", false, "user_id");
        public final static Property UserName = new Property(9, String.class, "userName", false, "user_name");
        public final static Property IsPreView = new Property(10, int.class, "isPreView", false, "is_pre_view");
        public final static Property SaveTime = new Property(11, long.class, "saveTime", false, "save_time");
    }


    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields become nullable TEXT columns, and int or long fields become NOT NULL
        // INTEGER columns. _id declared as INTEGER PRIMARY KEY aliases the SQLite row id, so
        // inserting without an id lets SQLite assign the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"downloadinfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"file_id\" TEXT," + // 1: fileId
                "\"file_name\" TEXT," + // 2: fileName
                "\"save_path\" TEXT," + // 3: savePath
                "\"file_type\" INTEGER NOT NULL ," + // 4: fileType
                "\"total_size\" INTEGER NOT NULL ," + // 5: totalSize
                "\"current_size\" INTEGER NOT NULL ," + // 6: currentSize
                "\"download_status\" INTEGER NOT NULL ," + // 7: downloadStatus
                "\"user_id\" TEXT," + // 8: userId
                "\"user_name\" TEXT," + // 9: userName
                "\"is_pre_view\" INTEGER NOT NULL ," + // 10: isPreView
                "\"save_time\" INTEGER NOT NULL );"); // 11: saveTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite reports an error when the table to drop is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"downloadinfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Statements are reused between entities, so every parameter is first reset to NULL.
        // Otherwise a null string in this entity would keep the value bound for the previous one.
        stmt.clearBindings();
 
        // Parameter positions are 1-based, one above the Properties index: id goes to 1 and
        // saveTime to 12. A null id is left unbound, which means NULL, so SQLite picks the key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(4, savePath);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getFileType());
        stmt.bindLong(6, entity.getTotalSize());
        stmt.bindLong(7, entity.getCurrentSize());
        stmt.bindLong(8, entity.getDownloadStatus());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
        stmt.bindLong(11, entity.getIsPreView());
        stmt.bindLong(12, entity.getSaveTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, but on a raw Android SQLiteStatement. Any
     * column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(4, savePath);
        }
        stmt.bindLong(5, entity.getFileType());
        stmt.bindLong(6, entity.getTotalSize());
        stmt.bindLong(7, entity.getCurrentSize());
        stmt.bindLong(8, entity.getDownloadStatus());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
        stmt.bindLong(11, entity.getIsPreView());
        stmt.bindLong(12, entity.getSaveTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. It is 0 for a plain query and
        // larger when these columns follow others, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, so NULL becomes Java null. The
        // NOT NULL columns are read directly.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // savePath
            cursor.getInt(offset + 4), // fileType
            cursor.getLong(offset + 5), // totalSize
            cursor.getLong(offset + 6), // currentSize
            cursor.getInt(offset + 7), // downloadStatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userName
            cursor.getInt(offset + 10), // isPreView
            cursor.getLong(offset + 11) // saveTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // path, so the object keeps its identity while taking the row's current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSavePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileType(cursor.getInt(offset + 4));
        entity.setTotalSize(cursor.getLong(offset + 5));
        entity.setCurrentSize(cursor.getLong(offset + 6));
        entity.setDownloadStatus(cursor.getInt(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsPreView(cursor.getInt(offset + 10));
        entity.setSaveTime(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // rowId comes from the insert, and because _id aliases the row id it is the new primary
        // key. For example, an insert into a table whose highest id is 7 normally gets 8, and the
        // entity's id becomes 8.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadInfo entity) {
        // Null-safe: returns null for a null entity as well as for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // Unlike getKey, this dereferences the entity, so it must not be passed null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True tells the base class it may set fields on existing instances, which
        // updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
