/*
 * Maps UploadInfo objects to the SQLite table uploadinfo through greenDAO's AbstractDao, which
 * calls these overrides when it writes, loads and keys entities. Property ordinal n, CREATE TABLE
 * position n, statement bind index n+1 and cursor column offset+n all name the same column, so all
 * four must change together. An insert binds via bindValues, lets SQLite assign the id when it is
 * null, and passes it back through updateKeyAfterInsert. Loads go through readEntity, which either
 * builds a new object or refreshes an existing one.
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
 * DAO for table "uploadinfo".
*/
public class UploadInfoDao extends AbstractDao<UploadInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than reading the constant.
     */
    public static final String TABLENAME = "uploadinfo";

    /**
     * Properties of entity UploadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Field and column names correspond here apart from snake case. isModifyName is declared
         * boolean and is stored in an INTEGER column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "file_id");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "file_name");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "file_path");
        public final static Property FileType = new Property(4, String.class, "fileType", false, "file_type");
        public final static Property TotalSize = new Property(5, long.class, "totalSize", false, "total_size");
        public final static Property CurrentSize = new Property(6, long.class, "currentSize", false, "current_size");
        public final static Property UploadStatus = new Property(7, int.class, "uploadStatus", false, "upload_status");
        public final static Property UserId = new Property(8, String.class, "userId", false, "user_id");
        public final static Property UserName = new Property(9, String.class, "userName", false, "user_name");
        public final static Property SaveTime = new Property(10, long.class, "saveTime", false, "save_time");
        public final static Property IsModifyName = new Property(11, boolean.class, "isModifyName", false, "is_modify_name");
        public final static Property LocalEvidenceJson = new Property(12, String.class, "localEvidenceJson", false, "local_evidence_json");
    }


    public UploadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UploadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns the statement into CREATE TABLE IF NOT EXISTS, so repeated calls
        // on an existing database do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five primitive fields, including is_modify_name, map to NOT NULL INTEGER columns.
        // _id INTEGER PRIMARY KEY is SQLite's row id and is assigned on insert when left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"uploadinfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"file_id\" TEXT," + // 1: fileId
                "\"file_name\" TEXT," + // 2: fileName
                "\"file_path\" TEXT," + // 3: filePath
                "\"file_type\" TEXT," + // 4: fileType
                "\"total_size\" INTEGER NOT NULL ," + // 5: totalSize
                "\"current_size\" INTEGER NOT NULL ," + // 6: currentSize
                "\"upload_status\" INTEGER NOT NULL ," + // 7: uploadStatus
                "\"user_id\" TEXT," + // 8: userId
                "\"user_name\" TEXT," + // 9: userName
                "\"save_time\" INTEGER NOT NULL ," + // 10: saveTime
                "\"is_modify_name\" INTEGER NOT NULL ," + // 11: isModifyName
                "\"local_evidence_json\" TEXT);"); // 12: localEvidenceJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows; ifExists true makes a missing table harmless.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"uploadinfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadInfo entity) {
        // Resets bindings from any earlier use of the statement, so a null field skipped below is
        // written as NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id lets SQLite choose the row id on insert.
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
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(5, fileType);
        }
        // Primitive fields have no null case and are always bound: totalSize, currentSize and
        // uploadStatus at indices 6 to 8.
        stmt.bindLong(6, entity.getTotalSize());
        stmt.bindLong(7, entity.getCurrentSize());
        stmt.bindLong(8, entity.getUploadStatus());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
        stmt.bindLong(11, entity.getSaveTime());
        // The boolean becomes 1 or 0. readEntity reverses this with getShort != 0, so any nonzero
        // stored value reads back as true. For example, true is stored as 1 at bind index 12 and
        // read from cursor column offset+11.
        stmt.bindLong(12, entity.isModifyName() ? 1L: 0L);
 
        String localEvidenceJson = entity.getLocalEvidenceJson();
        if (localEvidenceJson != null) {
            stmt.bindString(13, localEvidenceJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadInfo entity) {
        // Mirrors the DatabaseStatement overload for the Android SQLiteStatement path; both must
        // bind the same index for each field.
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
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(5, fileType);
        }
        stmt.bindLong(6, entity.getTotalSize());
        stmt.bindLong(7, entity.getCurrentSize());
        stmt.bindLong(8, entity.getUploadStatus());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
        stmt.bindLong(11, entity.getSaveTime());
        stmt.bindLong(12, entity.isModifyName() ? 1L: 0L);
 
        String localEvidenceJson = entity.getLocalEvidenceJson();
        if (localEvidenceJson != null) {
            stmt.bindString(13, localEvidenceJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, at offset, returning null
        // for a NULL id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UploadInfo readEntity(Cursor cursor, int offset) {
        // Creates a new object from 13 consecutive columns starting at offset. Text columns are
        // NULL-checked, while the NOT NULL numeric columns are read directly. With offset 0,
        // save_time is column 10 and is_modify_name column 11.
        UploadInfo entity = new UploadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileType
            cursor.getLong(offset + 5), // totalSize
            cursor.getLong(offset + 6), // currentSize
            cursor.getInt(offset + 7), // uploadStatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userName
            cursor.getLong(offset + 10), // saveTime
            cursor.getShort(offset + 11) != 0, // isModifyName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // localEvidenceJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UploadInfo entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field and resetting text
        // fields to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalSize(cursor.getLong(offset + 5));
        entity.setCurrentSize(cursor.getLong(offset + 6));
        entity.setUploadStatus(cursor.getInt(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSaveTime(cursor.getLong(offset + 10));
        entity.setIsModifyName(cursor.getShort(offset + 11) != 0);
        entity.setLocalEvidenceJson(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UploadInfo entity, long rowId) {
        // Stores the SQLite row id from the insert in the entity, so getKey and hasKey report it
        // from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UploadInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadInfo entity) {
        // True only when id is non-null, whether set by the caller or after an insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that loaded instances may be modified, consistent with the in-place
        // readEntity and updateKeyAfterInsert writing into them.
        return true;
    }
    
}
