/*
 * Stores records of captured selfie images in the SQLite table "pictures", one row per unique file
 * path along with its time and app name as text. getInstance returns one shared helper built on
 * the application context. insertPath adds a row and, only when it succeeds, notifies the callback
 * set through setSelfieCallBack. getAllPath reads every row back as IntruderClass objects, and
 * removePath deletes rows by path. A schema version change drops the table and recreates it, which
 * discards stored rows.
 */
package mysqlite.dbdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import custom.adapters.IntruderClass;

import java.util.ArrayList;

import bellatro.lockapps.update.TakeSelfieSaveCallBack;

public class DbSelfiPaths extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance. The constructor is public, so separate instances can still be
     * made directly.
     */
    private static DbSelfiPaths mInstance = null;
    private final String TABLE_NAME = "pictures";
    private final String FILE_PATH = "filePath";
    private final String FILE_TIME = "fileTime";
    private final String APP_NAME = "appName";


    public DbSelfiPaths(Context context) {
        super(context, "dbSelfie", null, 1);
    }

    /**
     * Synchronized so that two first calls at the same time cannot build two instances. The
     * application context keeps the helper from holding on to an activity.
     */
    public static synchronized DbSelfiPaths getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DbSelfiPaths(ctx.getApplicationContext());
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique constraint on filePath makes a second insert of the same path fail, which
        // insertPath reports as false.
        db.execSQL("create table " + TABLE_NAME + " (id integer primary key," + FILE_PATH + " text not null unique," + FILE_TIME + " text not null," + APP_NAME + " text not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertPath(String imgPath, String imgTime, String appName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FILE_TIME, imgTime);
        contentValues.put(FILE_PATH, imgPath);
        contentValues.put(APP_NAME, appName);
        // insert returns the new row id, or -1 on failure such as a duplicate path; a failed
        // insert fires no callback and returns false.
        long id = db.insert(TABLE_NAME, null, contentValues);
        Log.e("123456", "insertPath: " + id);
        if (id == -1)
            return false;
        if (callBack != null)
            callBack.onSaveSelfie(imgPath, imgTime, appName);
        return true;
    }

    public boolean removePath(String filePath) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true whether or not any row matched the path; the count of deleted rows is
        // ignored.
        db.delete(TABLE_NAME, FILE_PATH + "=?", new String[]{filePath});
        return true;
    }

    public ArrayList<IntruderClass> getAllPath() {
        ArrayList<IntruderClass> fileArrayList = new ArrayList<IntruderClass>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = null;
        try {
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop does
            // not run and an empty list is returned.
            cr = db.rawQuery("select * from " + TABLE_NAME, new String[]{});
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                fileArrayList.add(new IntruderClass(cr.getString(cr.getColumnIndex(FILE_PATH)), cr.getString(cr.getColumnIndex(FILE_TIME)), cr.getString(cr.getColumnIndex(APP_NAME))));
                cr.moveToNext();
            }
        } catch (Exception e) {
            // Any exception returns the rows read so far, and the finally block still closes the
            // cursor.
            return fileArrayList;
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
        }
        return fileArrayList;
    }

    /**
     * Holds a single listener. Setting a new one replaces the old one, and null means inserts
     * notify no one.
     */
    private TakeSelfieSaveCallBack callBack;

    public void setSelfieCallBack(TakeSelfieSaveCallBack callBack) {
        this.callBack = callBack;
    }
}
