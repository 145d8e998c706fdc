/*
 * Opens the greenDAO database and, on a schema upgrade, runs one step for each version after the
 * old one up to the new one; each step currently only logs its version number.
 */
package net.ixleria.vclass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 自定义DB
 */
public class MyGreenDaoOpenHelper extends DaoMaster.OpenHelper {

    public MyGreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Pre-increment skips the version already applied. For old 2 and new 4 this calls
        // upgrade(3), then upgrade(4).
        for(int i=++oldVersion; i<=newVersion; i++) {
            upgrade(db, i);
        }
    }

    private void upgrade(Database db, int version) {
        Log.i("dbversion-----------",version+"");
    }
}
