package bellatro.lockapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Singleton helper over the single "apps" table of the app lock. Each row holds a package name
 * (unique) and its state: 1 locked, 0 unlocked. Pseudo packages such as "com.android.recenttask"
 * are stored the same way.
 */
public class DbAppsHelper extends SQLiteOpenHelper {
    private static DbAppsHelper mInstance = null;
    private final String TABLE_NAME = "apps";
    private final String PACKAGE_NAME = "packageName";
    private final String STATE = "state";


    public DbAppsHelper(Context context) {
        super(context, "dbApps", null, 1);
    }

    /**
     * Keeps the application context so the cached instance never holds an Activity. It is
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized DbAppsHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DbAppsHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // a second helper may find the new database empty while the first one creates the table
        db.execSQL("create table if not exists " + TABLE_NAME + " (id integer primary key," + PACKAGE_NAME + " text not null unique," + STATE + " integer not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Adds the package with the given state. A package already in the table keeps its row and
     * state, so the installer row written on every start of the app list keeps its lock.
     */
    public boolean insertApp(String packageName, int state) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PACKAGE_NAME, packageName);
        contentValues.put(STATE, state);
        return db.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * Sets the state of the package, adding its row when it has none yet.
     */
    public boolean updateApp(String packageName, int state) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATE, state);
        if (db.update(TABLE_NAME, contentValues, PACKAGE_NAME + "=?", new String[]{packageName}) == 0) {
            contentValues.put(PACKAGE_NAME, packageName);
            db.insert(TABLE_NAME, null, contentValues);
        }
        return true;
    }

    /**
     * The locked packages (state 1). Never null; the callers keep and change the list.
     */
    public ArrayList<String> getApsHasStateTrue() {
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = null;
        try {
            cr = db.rawQuery("select " + PACKAGE_NAME + " from " + TABLE_NAME + " where " + STATE + "=?", new String[]{"1"});
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                list.add(cr.getString(cr.getColumnIndex(PACKAGE_NAME)));
                cr.moveToNext();
            }
        } catch (Exception e) {
            return list;
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
        }
        return list;
    }
}
