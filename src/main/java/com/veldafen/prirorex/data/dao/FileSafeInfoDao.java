/*
 * Maps FileSafeInfo objects to rows of the SQLite table "filesafeinfo" through greenDAO's
 * AbstractDao, using a Long primary key. Properties gives each field an ordinal and a column.
 * createTable declares the columns in that same order, bindValues writes each field into statement
 * parameter ordinal + 1, and readEntity reads it from cursor index offset + ordinal, so all four
 * must change together. Every column except _id is TEXT, including time and size, and a null field
 * is stored as SQL NULL. After an insert, updateKeyAfterInsert copies the row id that SQLite
 * assigned back into the entity.
 */
package com.veldafen.prirorex.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "filesafeinfo".
*/
public class FileSafeInfoDao extends AbstractDao<FileSafeInfo, Long> {

    /**
     * The same name is also written as a literal inside createTable and dropTable, so renaming the
     * table means editing all three places.
     */
    public static final String TABLENAME = "filesafeinfo";

    /**
     * Properties of entity FileSafeInfo, mapping each field to its column.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as the primary key. Its column _id is declared INTEGER
         * PRIMARY KEY, so SQLite fills it with the row id whenever no value is bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "user_name");
        public final static Property UserId = new Property(2, String.class, "userId", false, "user_id");
        public final static Property Hash = new Property(3, String.class, "hash", false, "hash");
        /**
         * The field secret is stored in the column "sha1", so queries built from this Property
         * filter on "sha1", not on "secret".
         */
        public final static Property Secret = new Property(4, String.class, "secret", false, "sha1");
        /**
         * CreateTime and FileSize are Strings stored as TEXT. Sorting or comparing on them
         * therefore uses text order, where "9" comes after "10".
         */
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "time");
        public final static Property FileSize = new Property(6, String.class, "fileSize", false, "size");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "file_path");
    }


    /**
     * This constructor has no DaoSession. Use the second constructor when the DAO belongs to a
     * session.
     */
    public FileSafeInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FileSafeInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "filesafeinfo", so
        // running it again on an existing table does nothing. With false it fails if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"filesafeinfo\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"user_name\" TEXT," + // 1: userName
                "\"user_id\" TEXT," + // 2: userId
                "\"hash\" TEXT," + // 3: hash
                "\"sha1\" TEXT," + // 4: secret
                "\"time\" TEXT," + // 5: createTime
                "\"size\" TEXT," + // 6: fileSize
                "\"file_path\" TEXT);"); // 7: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"filesafeinfo\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FileSafeInfo entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then stored as NULL and cannot keep a value left from an earlier use of the
        // statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, and SQLite then assigns a new row id for the
        // INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(4, hash);
        }
 
        // Parameter 5 is ordinal 4 + 1, which is the "sha1" column.
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(5, secret);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(7, fileSize);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileSafeInfo entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement. The
        // parameter indexes in the two overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(4, hash);
        }
 
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(5, secret);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(7, fileSize);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns begin, and _id is the first of
        // them, so a key stored as NULL comes back as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileSafeInfo readEntity(Cursor cursor, int offset) {
        // Builds the object through the eight-argument constructor in ordinal order. A column at
        // cursor index offset + 4, for example, becomes secret. Each column goes through isNull,
        // so SQL NULL becomes Java null.
        FileSafeInfo entity = new FileSafeInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hash
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // secret
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileSize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // filePath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileSafeInfo entity, int offset) {
        // Overwrites every field of an existing instance from the row, including setting fields to
        // null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHash(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSecret(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileSize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FileSafeInfo entity, long rowId) {
        // Called after an insert with the row id SQLite produced. It writes that id into the
        // entity, so a later update or delete of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileSafeInfo entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FileSafeInfo entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // object.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that objects of this type may be changed and saved again through
        // update calls.
        return true;
    }
    
}
