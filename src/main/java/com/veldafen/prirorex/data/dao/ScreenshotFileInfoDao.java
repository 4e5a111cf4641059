/*
 * Maps ScreenshotFileInfo objects to the SQLite table screenshot for greenDAO's AbstractDao, which
 * calls these hooks during inserts, updates, loads and key handling. One column order is shared by
 * four things: the Properties ordinals, the CREATE TABLE statement, the 1-based statement bind
 * indices and the 0-based cursor positions. Property n is bound at index n+1 and read at offset+n.
 * Writing goes through one of the two bindValues methods and reading through readEntity. After an
 * insert, updateKeyAfterInsert copies the new row id back so that getKey and hasKey see it.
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
 * DAO for table "screenshot".
*/
public class ScreenshotFileInfoDao extends AbstractDao<ScreenshotFileInfo, Long> {

    /**
     * createTable and dropTable spell the table name as a literal, so changing this constant alone
     * would not rename the table they create or drop.
     */
    public static final String TABLENAME = "screenshot";

    /**
     * Properties of entity ScreenshotFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. Column names differ from field names for filePath (file_name), fileName
         * (file_real_name) and createTime (time), so queries must use these constants rather than
         * the field names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "file_name");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "file_real_name");
        public final static Property UserId = new Property(3, String.class, "userId", false, "user_id");
        public final static Property Md5 = new Property(4, String.class, "md5", false, "md5");
        public final static Property Sha = new Property(5, String.class, "sha", false, "sha");
        public final static Property UploadState = new Property(6, int.class, "uploadState", false, "upload_state");
        public final static Property FileSize = new Property(7, long.class, "fileSize", false, "file_size");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "time");
        public final static Property Comment = new Property(9, String.class, "comment", false, "comment");
        public final static Property Tag = new Property(10, String.class, "tag", false, "tag");
        public final static Property Gps = new Property(11, String.class, "gps", false, "gps");
        public final static Property GpsAddress = new Property(12, String.class, "gpsAddress", false, "gps_address");
        public final static Property UserName = new Property(13, String.class, "userName", false, "user_name");
    }


    public ScreenshotFileInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ScreenshotFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so an insert with no id
        // bound gets one assigned. The three numeric columns are NOT NULL to match the primitive
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"screenshot\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"file_name\" TEXT," + // 1: filePath
                "\"file_real_name\" TEXT," + // 2: fileName
                "\"user_id\" TEXT," + // 3: userId
                "\"md5\" TEXT," + // 4: md5
                "\"sha\" TEXT," + // 5: sha
                "\"upload_state\" INTEGER NOT NULL ," + // 6: uploadState
                "\"file_size\" INTEGER NOT NULL ," + // 7: fileSize
                "\"time\" INTEGER NOT NULL ," + // 8: createTime
                "\"comment\" TEXT," + // 9: comment
                "\"tag\" TEXT," + // 10: tag
                "\"gps\" TEXT," + // 11: gps
                "\"gps_address\" TEXT," + // 12: gpsAddress
                "\"user_name\" TEXT);"); // 13: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table is absent. Dropping discards every stored
        // row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"screenshot\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScreenshotFileInfo entity) {
        // Clearing first matters for a reused statement: any field skipped below as null must end
        // up as NULL rather than keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so on insert SQLite picks the row id. For example, a new
        // object with id null gets the next row id, which updateKeyAfterInsert then stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
 
        String sha = entity.getSha();
        if (sha != null) {
            stmt.bindString(6, sha);
        }
        // The int and long fields have no null case and are always bound, at indices 7 to 9 for
        // properties 6 to 8.
        stmt.bindLong(7, entity.getUploadState());
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getCreateTime());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(11, tag);
        }
 
        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(12, gps);
        }
 
        String gpsAddress = entity.getGpsAddress();
        if (gpsAddress != null) {
            stmt.bindString(13, gpsAddress);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(14, userName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScreenshotFileInfo entity) {
        // Performs the same binding as the DatabaseStatement overload, for the Android
        // SQLiteStatement path. The two must change together, or rows written through one path
        // will differ from rows written through the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
 
        String sha = entity.getSha();
        if (sha != null) {
            stmt.bindString(6, sha);
        }
        stmt.bindLong(7, entity.getUploadState());
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getCreateTime());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(11, tag);
        }
 
        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(12, gps);
        }
 
        String gpsAddress = entity.getGpsAddress();
        if (gpsAddress != null) {
            stmt.bindString(13, gpsAddress);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(14, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block. offset is where that block
        // starts in the cursor, 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScreenshotFileInfo readEntity(Cursor cursor, int offset) {
        // Builds a new object from 14 consecutive columns starting at offset. With offset 3, for
        // instance, id comes from column 3 and userName from column 16. Text and id columns are
        // checked for NULL, while the three NOT NULL numeric columns are read directly.
        ScreenshotFileInfo entity = new ScreenshotFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // md5
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sha
            cursor.getInt(offset + 6), // uploadState
            cursor.getLong(offset + 7), // fileSize
            cursor.getLong(offset + 8), // createTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // comment
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // gps
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // gpsAddress
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // userName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScreenshotFileInfo entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, setting fields back to
        // null where the column is NULL, so nothing from the object's previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSha(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUploadState(cursor.getInt(offset + 6));
        entity.setFileSize(cursor.getLong(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setComment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGps(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGpsAddress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScreenshotFileInfo entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Writing it into the entity makes
        // hasKey true and lets getKey return it from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScreenshotFileInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScreenshotFileInfo entity) {
        // True only when the id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that instances may be changed after loading, as the
        // in-place readEntity and updateKeyAfterInsert do through the setters.
        return true;
    }
    
}
