/*
 * Maps LoginAccount objects to the ten-column loginaccount table. Strings go to nullable TEXT
 * columns and the int login type to a NOT NULL INTEGER. The four boolean flags go to NOT NULL
 * INTEGER columns holding 1 or 0; bindValues converts them on write and readEntity converts them
 * back on read. Column indexes in Properties, the CREATE TABLE order, the bind positions and the
 * cursor reads all follow one order, so adding or moving a field means changing all of them
 * together.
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
 * DAO for table "loginaccount".
*/
public class LoginAccountDao extends AbstractDao<LoginAccount, Long> {

    public static final String TABLENAME = "loginaccount";

    /**
     * Properties of entity LoginAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the _id key. The boolean properties at 4 and 6 to 8 are declared as
         * boolean.class although their column type is INTEGER.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "user_name");
        public final static Property UserId = new Property(2, String.class, "userId", false, "user_id");
        public final static Property LoginType = new Property(3, int.class, "loginType", false, "login_type");
        public final static Property IsAutoLogin = new Property(4, boolean.class, "isAutoLogin", false, "is_auto_login");
        public final static Property UserType = new Property(5, String.class, "userType", false, "user_type");
        public final static Property IsPrimary = new Property(6, boolean.class, "isPrimary", false, "is_primary");
        public final static Property IsCurrentUser = new Property(7, boolean.class, "isCurrentUser", false, "is_current_user");
        public final static Property HasSetFingerprint = new Property(8, boolean.class, "hasSetFingerprint", false, "has_set_fingerprint");
        public final static Property GesturePassword = new Property(9, String.class, "gesturePassword", false, "gesture_password");
    }


    public LoginAccountDao(DaoConfig config) {
        super(config);
    }
    
    public LoginAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for, so calling this with false on an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has a DEFAULT, so every insert through bindValues supplies all ten values,
        // with NULL standing in for absent strings.
        db.execSQL("CREATE TABLE " + constraint + "\"loginaccount\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"user_name\" TEXT," + // 1: userName
                "\"user_id\" TEXT," + // 2: userId
                "\"login_type\" INTEGER NOT NULL ," + // 3: loginType
                "\"is_auto_login\" INTEGER NOT NULL ," + // 4: isAutoLogin
                "\"user_type\" TEXT," + // 5: userType
                "\"is_primary\" INTEGER NOT NULL ," + // 6: isPrimary
                "\"is_current_user\" INTEGER NOT NULL ," + // 7: isCurrentUser
                "\"has_set_fingerprint\" INTEGER NOT NULL ," + // 8: hasSetFingerprint
                "\"gesture_password\" TEXT);"); // 9: gesturePassword
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists guards against a missing table; with false, the DROP fails when loginaccount is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"loginaccount\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginAccount entity) {
        // Clearing first matters because the statement is shared across calls. A null userName,
        // userType or gesturePassword must end up NULL, not the previous account's value.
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
        stmt.bindLong(4, entity.getLoginType());
        // Booleans are written as 1L for true and 0L for false, so an account with isAutoLogin
        // true stores 1 in is_auto_login.
        stmt.bindLong(5, entity.getIsAutoLogin() ? 1L: 0L);
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
        // isPrimary, isCurrentUser and hasSetFingerprint use the same 1/0 encoding at parameters 7
        // to 9.
        stmt.bindLong(7, entity.getIsPrimary() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsCurrentUser() ? 1L: 0L);
        stmt.bindLong(9, entity.getHasSetFingerprint() ? 1L: 0L);
 
        String gesturePassword = entity.getGesturePassword();
        if (gesturePassword != null) {
            stmt.bindString(10, gesturePassword);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for a plain SQLiteStatement; the two must bind
     * identical positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginAccount entity) {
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
        stmt.bindLong(4, entity.getLoginType());
        stmt.bindLong(5, entity.getIsAutoLogin() ? 1L: 0L);
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
        stmt.bindLong(7, entity.getIsPrimary() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsCurrentUser() ? 1L: 0L);
        stmt.bindLong(9, entity.getHasSetFingerprint() ? 1L: 0L);
 
        String gesturePassword = entity.getGesturePassword();
        if (gesturePassword != null) {
            stmt.bindString(10, gesturePassword);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is always read at offset + 0, whatever columns precede this entity in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginAccount readEntity(Cursor cursor, int offset) {
        // Flags are read back with getShort(...) != 0, so a stored 1 gives true and 0 gives false.
        // Any other non-zero value also reads as true.
        LoginAccount entity = new LoginAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getInt(offset + 3), // loginType
            cursor.getShort(offset + 4) != 0, // isAutoLogin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userType
            cursor.getShort(offset + 6) != 0, // isPrimary
            cursor.getShort(offset + 7) != 0, // isCurrentUser
            cursor.getShort(offset + 8) != 0, // hasSetFingerprint
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // gesturePassword
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginAccount entity, int offset) {
        // Same column mapping as the constructor path, but it writes into an existing object so
        // that object can be refreshed without being replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginType(cursor.getInt(offset + 3));
        entity.setIsAutoLogin(cursor.getShort(offset + 4) != 0);
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsPrimary(cursor.getShort(offset + 6) != 0);
        entity.setIsCurrentUser(cursor.getShort(offset + 7) != 0);
        entity.setHasSetFingerprint(cursor.getShort(offset + 8) != 0);
        entity.setGesturePassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginAccount entity, long rowId) {
        // Stores the row id SQLite assigned on insert. Since _id aliases the row id, the entity's
        // id now equals its primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginAccount entity) {
        // Returns null both for a null entity and for an account not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginAccount entity) {
        // Throws on a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allowing in-place changes lets the base class set the key after insert and refresh
        // loaded objects.
        return true;
    }
    
}
