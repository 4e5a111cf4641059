/*
 * Maps IncomingCallInfo objects to rows of the SQLite table "record" through greenDAO's
 * AbstractDao, keyed by a Long id. Properties fixes fifteen ordinals. createTable, both bindValues
 * overloads and both readEntity methods follow that order, with statement parameter = ordinal + 1
 * and cursor index = offset + ordinal. String fields may be NULL and are bound only when non-null.
 * The three long fields are declared NOT NULL and are always bound and read directly. Once an
 * insert completes, updateKeyAfterInsert stores the new row id in the entity.
 */
package com.veldafen.prirorex.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "record".
*/
public class IncomingCallInfoDao extends AbstractDao<IncomingCallInfo, Long> {

    /**
     * Repeated as a literal inside createTable and dropTable, so a rename has to touch all three
     * places.
     */
    public static final String TABLENAME = "record";

    /**
     * Properties of entity IncomingCallInfo, mapping each field to its column.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Field and column names cross over here. The field filePath lives in the column
         * "file_name", and the field fileName on the next line lives in "file_real_name". Queries
         * must use these Property objects, not guessed column names.
         */
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "file_name");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "file_real_name");
        public final static Property UserName = new Property(3, String.class, "userName", false, "user_name");
        public final static Property IncomingNumber = new Property(4, String.class, "incomingNumber", false, "incoming_number");
        /**
         * Duration, CreateTime and FileSize are typed long.class and map to INTEGER NOT NULL
         * columns, which is why they need no null handling.
         */
        public final static Property Duration = new Property(5, long.class, "duration", false, "duration");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "time");
        /**
         * The field hash is stored in the column "real_md5", and secret on the next line in "sha".
         */
        public final static Property Hash = new Property(7, String.class, "hash", false, "real_md5");
        public final static Property Secret = new Property(8, String.class, "secret", false, "sha");
        public final static Property UploadState = new Property(9, String.class, "uploadState", false, "upload_state");
        public final static Property Comment = new Property(10, String.class, "comment", false, "comment");
        public final static Property Tag = new Property(11, String.class, "tag", false, "tag");
        public final static Property Gps = new Property(12, String.class, "gps", false, "gps");
        public final static Property GpsAddress = new Property(13, String.class, "gpsAddress", false, "gps_address");
        public final static Property FileSize = new Property(14, long.class, "fileSize", false, "file_size");
    }


    public IncomingCallInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public IncomingCallInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each comment gives a column's ordinal, and the column order here must match both
        // Properties and the readEntity argument order.
        db.execSQL("CREATE TABLE " + constraint + "\"record\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"file_name\" TEXT," + // 1: filePath
                "\"file_real_name\" TEXT," + // 2: fileName
                "\"user_name\" TEXT," + // 3: userName
                "\"incoming_number\" TEXT," + // 4: incomingNumber
                "\"duration\" INTEGER NOT NULL ," + // 5: duration
                "\"time\" INTEGER NOT NULL ," + // 6: createTime
                "\"real_md5\" TEXT," + // 7: hash
                "\"sha\" TEXT," + // 8: secret
                "\"upload_state\" TEXT," + // 9: uploadState
                "\"comment\" TEXT," + // 10: comment
                "\"tag\" TEXT," + // 11: tag
                "\"gps\" TEXT," + // 12: gps
                "\"gps_address\" TEXT," + // 13: gpsAddress
                "\"file_size\" INTEGER NOT NULL );"); // 14: fileSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error. With true, the call
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IncomingCallInfo entity) {
        // Resets every parameter to NULL, so a null String field skipped below is written as NULL
        // instead of a value left from an earlier use of the statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, and SQLite assigns the next row id for the INTEGER
        // PRIMARY KEY column.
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
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String incomingNumber = entity.getIncomingNumber();
        if (incomingNumber != null) {
            stmt.bindString(5, incomingNumber);
        }
        // The primitive longs need no null check and are bound even when 0. A fresh object
        // therefore stores duration 0 and time 0 rather than NULL.
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getCreateTime());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(8, hash);
        }
 
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(9, secret);
        }
 
        String uploadState = entity.getUploadState();
        if (uploadState != null) {
            stmt.bindString(10, uploadState);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(12, tag);
        }
 
        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(13, gps);
        }
 
        String gpsAddress = entity.getGpsAddress();
        if (gpsAddress != null) {
            stmt.bindString(14, gpsAddress);
        }
        // fileSize has ordinal 14, so it goes to parameter 15, the last placeholder.
        stmt.bindLong(15, entity.getFileSize());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IncomingCallInfo entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Any change to
        // indexes or fields has to be made in both.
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
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String incomingNumber = entity.getIncomingNumber();
        if (incomingNumber != null) {
            stmt.bindString(5, incomingNumber);
        }
        // Bound unconditionally, as in the other overload, to satisfy the NOT NULL columns.
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getCreateTime());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(8, hash);
        }
 
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(9, secret);
        }
 
        String uploadState = entity.getUploadState();
        if (uploadState != null) {
            stmt.bindString(10, uploadState);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(12, tag);
        }
 
        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(13, gps);
        }
 
        String gpsAddress = entity.getGpsAddress();
        if (gpsAddress != null) {
            stmt.bindString(14, gpsAddress);
        }
        stmt.bindLong(15, entity.getFileSize());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset, the cursor index where this entity's columns start, and a
        // NULL key is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IncomingCallInfo readEntity(Cursor cursor, int offset) {
        // Passes the fifteen columns to the constructor in ordinal order. String columns go
        // through isNull so that SQL NULL becomes Java null. The long columns at offset + 5, + 6
        // and + 14 are read with getLong directly, relying on their NOT NULL declaration.
        IncomingCallInfo entity = new IncomingCallInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // incomingNumber
            cursor.getLong(offset + 5), // duration
            cursor.getLong(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hash
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // secret
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uploadState
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // comment
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tag
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // gps
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // gpsAddress
            cursor.getLong(offset + 14) // fileSize
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IncomingCallInfo entity, int offset) {
        // Refreshes an existing instance from the row with the same index mapping as the
        // constructor form. Every field is overwritten, including String fields reset to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIncomingNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setHash(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSecret(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUploadState(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setComment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGps(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGpsAddress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The last column, at offset + 14, feeds fileSize. Adding a column means extending this
        // method, the constructor form and both bindValues overloads at the next index.
        entity.setFileSize(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IncomingCallInfo entity, long rowId) {
        // Receives the row id SQLite produced for the insert and stores it, so hasKey becomes true
        // for this object.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IncomingCallInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(IncomingCallInfo entity) {
        // Dereferences entity without a check, so callers must pass a non-null object. A null id
        // means the object has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that objects of this type may be modified and saved again through
        // update calls.
        return true;
    }
    
}
