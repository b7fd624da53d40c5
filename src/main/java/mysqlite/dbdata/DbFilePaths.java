package mysqlite.dbdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Singleton helper over the single "paths" table. Each row holds the name a hidden file has inside
 * the vault (unique) and the folder it came from, so it can be restored to its original path.
 */
public class DbFilePaths extends SQLiteOpenHelper {
    private static DbFilePaths mInstance = null;
    private final String TABLE_NAME = "paths";
    private final String FILE_NAME = "fileName";
    private final String REAL_PATH = "realPath";


    public DbFilePaths(Context context) {
        super(context, "dbFilePaths", null, 1);
    }

    /**
     * Keeps the application context so the cached instance never holds an Activity.
     */
    public static synchronized DbFilePaths getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DbFilePaths(ctx.getApplicationContext());
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + " (id integer primary key," + FILE_NAME + " text not null unique," + REAL_PATH + " text not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertPath(String fileName, String realPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FILE_NAME, fileName);
        contentValues.put(REAL_PATH, realPath);
        // A file hidden again under the same name takes the new origin.
        return db.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean removePath(String fileName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, FILE_NAME + "=?", new String[]{fileName});
        return true;
    }

    /**
     * Returns the folder the file came from, or "" when the name has no row (notes made inside the
     * vault, for example).
     */
    public String getRealPathFromFileName(String fileName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = null;
        try {
            cr = db.query(TABLE_NAME, new String[]{REAL_PATH}, FILE_NAME + "=?", new String[]{fileName}, null, null, null, "1");
            if (cr.moveToFirst())
                return cr.getString(0);
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
        }
        return "";
    }
}
