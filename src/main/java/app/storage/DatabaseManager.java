/*
 * Singleton that owns the app's greenDAO DaoMaster and the shared DaoSession. init must run before
 * the other methods. Until then the getters return null, and renewDaoSession throws
 * NullPointerException because daoMaster is unset. init opens "load_data.db" through
 * DatabaseHelper.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldafen.prirorex.data.dao.DaoMaster;
import com.veldafen.prirorex.data.dao.DaoSession;

/**
 * 数据库管理器
 */
public class DatabaseManager {

    private DaoMaster daoMaster;

    private DaoSession daoSession;

    private static DatabaseManager instance;

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Uses the application context, so the helper does not keep a reference to whichever
        // Activity called init.
        SQLiteOpenHelper helper = new DatabaseHelper(context.getApplicationContext(), "load_data.db");
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Replaces the shared session with a fresh one from the same DaoMaster. Callers still holding
     * the old session keep using it, while getDaoSession returns the new one from now on.
     */
    public DaoSession renewDaoSession() {
        daoSession = daoMaster.newSession();
        return daoSession;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }
}
