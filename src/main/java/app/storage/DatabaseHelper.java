/*
 * Open helper for the greenDAO database built on DaoMaster.DevOpenHelper. It replaces the upgrade
 * step with a log line, so a schema version change leaves existing tables and rows as they are.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veldafen.prirorex.data.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

import me.ralledor.fury.utils.LogUtils;

/**
 * 数据库
 *
 */
public class DatabaseHelper extends DaoMaster.DevOpenHelper {
    public DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // No super call, so DevOpenHelper's own upgrade handling is skipped; going from 1 to 2
        // only logs "database update from 1 to 2".
        LogUtils.log("database update from " + oldVersion + " to " + newVersion);
    }
}
