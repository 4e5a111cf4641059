/*
 * Maps CameraFileInfo objects to the camera table through greenDAO. It defines the columns,
 * creates and drops the table, binds entity fields to insert and update statements, and builds
 * entities back from cursor rows. Column positions are fixed by index: the Properties ordinals,
 * the CREATE TABLE order, readEntity's offset+n reads and the bind positions n+1 all describe the
 * same sixteen columns and must change together. Null strings and a null id are left unbound,
 * which SQLite reads as NULL. The four numeric fields are always bound because their columns are
 * NOT NULL.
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
 * DAO for table "camera".
*/
public class CameraFileInfoDao extends AbstractDao<CameraFileInfo, Long> {

    /**
     * Table name for this DAO. The SQL strings below spell out "camera" themselves instead of
     * using this constant.
     */
    public static final String TABLENAME = "camera";

    /**
     * Properties of entity CameraFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, field name, primary-key flag and column name,
         * and the ordinal is the cursor offset readEntity uses. Only Id is a key, mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * FilePath targets column file_name and FileName targets file_real_name, so a query on the
         * real file name must use FileName.
         */
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "file_name");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "file_real_name");
        public final static Property UserId = new Property(3, String.class, "userId", false, "user_id");
        public final static Property Md5 = new Property(4, String.class, "md5", false, "md5");
        public final static Property Sha = new Property(5, String.class, "sha", false, "sha");
        public final static Property UploadState = new Property(6, String.class, "uploadState", false, "upload_state");
        /**
         * These primitive types match the NOT NULL columns in createTable.
         */
        public final static Property FileSize = new Property(7, long.class, "fileSize", false, "file_size");
        public final static Property Duration = new Property(8, long.class, "duration", false, "duration");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "time");
        public final static Property IsVideo = new Property(10, int.class, "isVideo", false, "is_video");
        public final static Property Comment = new Property(11, String.class, "comment", false, "comment");
        public final static Property Tag = new Property(12, String.class, "tag", false, "tag");
        public final static Property Gps = new Property(13, String.class, "gps", false, "gps");
        public final static Property GpsAddress = new Property(14, String.class, "gpsAddress", false, "gps_address");
        public final static Property UserName = new Property(15, String.class, "userName", false, "user_name");
    }


    public CameraFileInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CameraFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "camera", so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order 0 to 15. INTEGER PRIMARY KEY makes _id the SQLite
        // row id, which updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"camera\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"file_name\" TEXT," + // 1: filePath
                "\"file_real_name\" TEXT," + // 2: fileName
                "\"user_id\" TEXT," + // 3: userId
                "\"md5\" TEXT," + // 4: md5
                "\"sha\" TEXT," + // 5: sha
                "\"upload_state\" TEXT," + // 6: uploadState
                "\"file_size\" INTEGER NOT NULL ," + // 7: fileSize
                "\"duration\" INTEGER NOT NULL ," + // 8: duration
                "\"time\" INTEGER NOT NULL ," + // 9: createTime
                "\"is_video\" INTEGER NOT NULL ," + // 10: isVideo
                "\"comment\" TEXT," + // 11: comment
                "\"tag\" TEXT," + // 12: tag
                "\"gps\" TEXT," + // 13: gps
                "\"gps_address\" TEXT," + // 14: gpsAddress
                "\"user_name\" TEXT);"); // 15: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS "camera". With false, dropping a
        // table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"camera\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CameraFileInfo entity) {
        // Clearing comes first because statements are reused. Without it, a value bound for one
        // entity would stay on a parameter that is skipped for the next entity whose field is
        // null.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns a new row id on insert.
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
 
        String uploadState = entity.getUploadState();
        if (uploadState != null) {
            stmt.bindString(7, uploadState);
        }
        // The four numeric fields are always bound, at positions 8 to 11. Each position is the
        // column ordinal plus one, because SQL parameters start at 1.
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getCreateTime());
        // isVideo is an int, widened to long for binding.
        stmt.bindLong(11, entity.getIsVideo());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(12, comment);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(13, tag);
        }
 
        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(14, gps);
        }
 
        String gpsAddress = entity.getGpsAddress();
        if (gpsAddress != null) {
            stmt.bindString(15, gpsAddress);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(16, userName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CameraFileInfo entity) {
        // Same binding as the Database variant, for the platform SQLiteStatement type. Any change
        // to one must be mirrored in the other.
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
 
        String uploadState = entity.getUploadState();
        if (uploadState != null) {
            stmt.bindString(7, uploadState);
        }
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getIsVideo());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(12, comment);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(13, tag);
        }
 
        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(14, gps);
        }
 
        String gpsAddress = entity.getGpsAddress();
        if (gpsAddress != null) {
            stmt.bindString(15, gpsAddress);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(16, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of this entity's slice is the key. offset lets the entity start at a later
        // column, for example when its columns follow another entity's in one row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CameraFileInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order. With offset 0, cursor column 7 becomes fileSize;
        // with offset 5 it would be column 12.
        CameraFileInfo entity = new CameraFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // md5
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sha
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uploadState
            cursor.getLong(offset + 7), // fileSize
            cursor.getLong(offset + 8), // duration
            cursor.getLong(offset + 9), // createTime
            cursor.getInt(offset + 10), // isVideo
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // comment
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // gps
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // gpsAddress
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // userName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CameraFileInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row, null strings included, so
        // stale values do not survive a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSha(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUploadState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Numeric columns are read without null checks, which relies on their NOT NULL constraint.
        entity.setFileSize(cursor.getLong(offset + 7));
        entity.setDuration(cursor.getLong(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setIsVideo(cursor.getInt(offset + 10));
        entity.setComment(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGps(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGpsAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CameraFileInfo entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CameraFileInfo entity) {
        // Tolerates null. hasKey, by contrast, calls getId on the entity directly and throws for
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CameraFileInfo entity) {
        // An entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
