/*
 * Maps LocalEvidenceInfo entities to rows of the local_evidence SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id. The Properties ordinals, the column order in
 * createTable, the 1-based bind indexes in both bindValues methods and the cursor offsets in
 * readKey and readEntity all follow one order: column n is bind index n+1 and cursor column
 * offset+n. Writes go from entity to statement through bindValues, and reads go from cursor to
 * entity through readEntity. After an insert, updateKeyAfterInsert copies the new row id back into
 * the entity. Adding or moving a column means changing all of these places together.
 */
package com.veldafen.prirorex.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * 本地取证数据表
 */

public class LocalEvidenceInfoDao extends AbstractDao<LocalEvidenceInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a string literal instead of reading this
     * field, so a rename must change all three.
     */
    public static final String TABLENAME = "local_evidence";

    /**
     * Properties of entity LocalEvidenceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. Id is the only one flagged as primary key, and it maps to SQLite's _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Several field names differ from their column names: filePath is stored in file_name,
         * fileName in file_real_name, hash in md5, secret in sha and createTime in time. Build
         * queries from these Property objects rather than guessing column names from field names.
         */
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "file_name");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "file_real_name");
        public final static Property UserId = new Property(3, String.class, "userId", false, "user_id");
        public final static Property Hash = new Property(4, String.class, "hash", false, "md5");
        public final static Property Secret = new Property(5, String.class, "secret", false, "sha");
        /**
         * Primitive-typed properties such as this one have NOT NULL columns and are always bound.
         * The String properties may be stored as NULL.
         */
        public final static Property UploadState = new Property(6, int.class, "uploadState", false, "upload_state");
        public final static Property FileSize = new Property(7, long.class, "fileSize", false, "file_size");
        public final static Property Duration = new Property(8, long.class, "duration", false, "duration");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "time");
        public final static Property FileType = new Property(10, int.class, "fileType", false, "file_type");
        public final static Property EvidenceBagNumber = new Property(11, String.class, "evidenceBagNumber", false, "evidence_bag_number");
        public final static Property Comment = new Property(12, String.class, "comment", false, "comment");
        public final static Property Tag = new Property(13, String.class, "tag", false, "tag");
        public final static Property TagJson = new Property(14, String.class, "tagJson", false, "tag_json");
        public final static Property Gps = new Property(15, String.class, "gps", false, "gps");
        public final static Property GpsAddress = new Property(16, String.class, "gpsAddress", false, "gps_address");
        public final static Property UserName = new Property(17, String.class, "userName", false, "user_name");
        public final static Property Caller = new Property(18, String.class, "caller", false, "caller");
        public final static Property LocalModifyTime = new Property(19, long.class, "localModifyTime", false, "modify_time");
        /**
         * This flag and the two that follow are stored as INTEGER 1 or 0.
         */
        public final static Property IsRoot = new Property(20, boolean.class, "isRoot", false, "is_root");
        public final static Property IsMockLocationPermission = new Property(21, boolean.class, "isMockLocationPermission", false, "is_mock_location_permission");
        public final static Property HasMockLocationApp = new Property(22, boolean.class, "hasMockLocationApp", false, "has_mock_location_app");
        /**
         * applyNo has the last ordinal, 23. A new property would take ordinal 24, bind index 25
         * and cursor offset+24.
         */
        public final static Property ApplyNo = new Property(23, String.class, "applyNo", false, "apply_no");
    }

    /**
     * Builds the DAO from its table config alone, with no session passed to the base class.
     */
    public LocalEvidenceInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor, but also hands the owning DaoSession to the base class.
     */
    public LocalEvidenceInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "local_evidence",
        // so calling it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns a new row id when _id is bound as NULL.
        // file_name is UNIQUE, so a plain insert of a second row with the same filePath fails with
        // a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"local_evidence\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"file_name\" TEXT UNIQUE ," + // 1: filePath
                "\"file_real_name\" TEXT," + // 2: fileName
                "\"user_id\" TEXT," + // 3: userId
                "\"md5\" TEXT," + // 4: hash
                "\"sha\" TEXT," + // 5: secret
                "\"upload_state\" INTEGER NOT NULL ," + // 6: uploadState
                "\"file_size\" INTEGER NOT NULL ," + // 7: fileSize
                "\"duration\" INTEGER NOT NULL ," + // 8: duration
                "\"time\" INTEGER NOT NULL ," + // 9: createTime
                "\"file_type\" INTEGER NOT NULL ," + // 10: fileType
                "\"evidence_bag_number\" TEXT," + // 11: evidenceBagNumber
                "\"comment\" TEXT," + // 12: comment
                "\"tag\" TEXT," + // 13: tag
                "\"tag_json\" TEXT," + // 14: tagJson
                "\"gps\" TEXT," + // 15: gps
                "\"gps_address\" TEXT," + // 16: gpsAddress
                "\"user_name\" TEXT," + // 17: userName
                "\"caller\" TEXT," + // 18: caller
                "\"modify_time\" INTEGER NOT NULL ," + // 19: localModifyTime
                "\"is_root\" INTEGER NOT NULL ," + // 20: isRoot
                "\"is_mock_location_permission\" INTEGER NOT NULL ," + // 21: isMockLocationPermission
                "\"has_mock_location_app\" INTEGER NOT NULL ," + // 22: hasMockLocationApp
                "\"apply_no\" TEXT);"); // 23: applyNo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, a missing table causes no error. Dropping the table deletes every
        // stored evidence row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"local_evidence\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalEvidenceInfo entity) {
        // The statement may be reused for many entities, so old bindings are cleared first.
        // Without this step, a null field in this entity would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        // A null id is left unbound, so it is inserted as NULL and SQLite picks the row id, which
        // updateKeyAfterInsert then writes back into the entity.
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

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(5, hash);
        }

        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(6, secret);
        }
        // Primitive fields are bound every time. For example, uploadState, column ordinal 6, goes
        // to bind index 7.
        stmt.bindLong(7, entity.getUploadState());
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getFileType());

        String evidenceBagNumber = entity.getEvidenceBagNumber();
        if (evidenceBagNumber != null) {
            stmt.bindString(12, evidenceBagNumber);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(13, comment);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(14, tag);
        }

        String tagJson = entity.getTagJson();
        if (tagJson != null) {
            stmt.bindString(15, tagJson);
        }

        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(16, gps);
        }

        String gpsAddress = entity.getGpsAddress();
        if (gpsAddress != null) {
            stmt.bindString(17, gpsAddress);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(18, userName);
        }

        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(19, caller);
        }
        stmt.bindLong(20, entity.getLocalModifyTime());
        // Each boolean becomes 1L or 0L, which matches the != 0 test used when reading.
        stmt.bindLong(21, entity.getIsRoot() ? 1L : 0L);
        stmt.bindLong(22, entity.getIsMockLocationPermission() ? 1L : 0L);
        stmt.bindLong(23, entity.getHasMockLocationApp() ? 1L : 0L);

        String applyNo = entity.getApplyNo();
        if (applyNo != null) {
            stmt.bindString(24, applyNo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalEvidenceInfo entity) {
        // Makes the same bindings as the DatabaseStatement overload, but for the platform
        // SQLiteStatement. Keep the two methods identical whenever a column changes.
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

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(5, hash);
        }

        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(6, secret);
        }
        stmt.bindLong(7, entity.getUploadState());
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getFileType());

        String evidenceBagNumber = entity.getEvidenceBagNumber();
        if (evidenceBagNumber != null) {
            stmt.bindString(12, evidenceBagNumber);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(13, comment);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(14, tag);
        }

        String tagJson = entity.getTagJson();
        if (tagJson != null) {
            stmt.bindString(15, tagJson);
        }

        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(16, gps);
        }

        String gpsAddress = entity.getGpsAddress();
        if (gpsAddress != null) {
            stmt.bindString(17, gpsAddress);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(18, userName);
        }

        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(19, caller);
        }
        stmt.bindLong(20, entity.getLocalModifyTime());
        stmt.bindLong(21, entity.getIsRoot() ? 1L : 0L);
        stmt.bindLong(22, entity.getIsMockLocationPermission() ? 1L : 0L);
        stmt.bindLong(23, entity.getHasMockLocationApp() ? 1L : 0L);

        String applyNo = entity.getApplyNo();
        if (applyNo != null) {
            stmt.bindString(24, applyNo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the id column. With offset 0 the key comes from column 0,
        // and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public LocalEvidenceInfo readEntity(Cursor cursor, int offset) {
        // Column n is read at offset+n, so with offset 5 the id comes from column 5 and applyNo
        // from column 28. Nullable columns are checked with isNull first, while NOT NULL columns
        // are read directly. The arguments are passed in column order.
        LocalEvidenceInfo entity = new LocalEvidenceInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filePath
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hash
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // secret
                cursor.getInt(offset + 6), // uploadState
                cursor.getLong(offset + 7), // fileSize
                cursor.getLong(offset + 8), // duration
                cursor.getLong(offset + 9), // createTime
                cursor.getInt(offset + 10), // fileType
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // evidenceBagNumber
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // comment
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tag
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tagJson
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // gps
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // gpsAddress
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // userName
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // caller
                cursor.getLong(offset + 19), // localModifyTime
                cursor.getShort(offset + 20) != 0, // isRoot
                cursor.getShort(offset + 21) != 0, // isMockLocationPermission
                cursor.getShort(offset + 22) != 0, // hasMockLocationApp
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // applyNo
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LocalEvidenceInfo entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the readEntity that
        // builds a new instance. Every field is overwritten, and nullable fields are set to null
        // when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecret(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUploadState(cursor.getInt(offset + 6));
        entity.setFileSize(cursor.getLong(offset + 7));
        entity.setDuration(cursor.getLong(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setFileType(cursor.getInt(offset + 10));
        entity.setEvidenceBagNumber(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setComment(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTagJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGps(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setGpsAddress(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCaller(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLocalModifyTime(cursor.getLong(offset + 19));
        // Any nonzero stored value reads as true, not only 1.
        entity.setIsRoot(cursor.getShort(offset + 20) != 0);
        entity.setIsMockLocationPermission(cursor.getShort(offset + 21) != 0);
        entity.setHasMockLocationApp(cursor.getShort(offset + 22) != 0);
        entity.setApplyNo(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(LocalEvidenceInfo entity, long rowId) {
        // Receives the SQLite row id of the row just inserted and stores it as the entity's id, so
        // later updates and deletes by key find that row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(LocalEvidenceInfo entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalEvidenceInfo entity) {
        // Unlike getKey, this dereferences entity, so the entity must not be null. An entity whose
        // id is still null reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that instances of this entity may be changed in
        // place, which the setters called by readEntity and updateKeyAfterInsert depend on.
        return true;
    }

}
