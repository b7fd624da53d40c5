/*
 * Stores the browser's bookmarks, visited-page history and download records in one SQLite
 * database, "DBBrowser", at schema version 11. Callers share one instance through getInstance.
 * Bookmark and history rows are found by their unique url column, so every insert, lookup, update
 * and delete on them matches on url. Download rows are matched on DownloadId, and all their fields
 * are stored as text, which the read path parses back to ints and then splits into finished and
 * unfinished records by Status. An upgrade drops all three tables, recreates them and deletes the
 * bookmarks folder under the app files directory, so raising the version discards all stored data.
 */
package com.example.browser.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.browser.Arraylist.Bookmarklist;
import com.example.browser.Arraylist.Downloadlist;
import com.example.browser.Arraylist.HistoryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

public class BrowserDbHelper extends SQLiteOpenHelper {
    /**
     * Lazily created shared instance; it is only assigned inside the synchronized getInstance.
     */
    private static BrowserDbHelper mInstance = null;
    /**
     * Kept so onUpgrade can find the files directory; through getInstance it is the application
     * context, while direct construction keeps whatever context was passed.
     */
    Context context;
    private String TABLE_NAME = "tblBookmarks";
    private String TABLE_HISTORY = "tblHistory";
    private String NAME = "name";
    private String URL = "url";
    private String ICON = "iconPath";
    private String COLOR = "colorCode";
    /**
     * Palette used when a bookmark is inserted with colorCode 0.
     */
    private int[] colors = new int[]{0xff009688, 0xffd32f2f, 0xffff5252, 0xff3f51b5, 0xff03a9f4, 0xff4caf50, 0xff607d8b, 0xff673ab7};

    public BrowserDbHelper(Context context) {
        // When an existing database file has a lower version than 11, SQLiteOpenHelper runs
        // onUpgrade on first open.
        super(context, "DBBrowser", null, 11);

        this.context = context;
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance; the application
     * context is stored so the singleton outlives any single screen.
     */
    public static synchronized BrowserDbHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new BrowserDbHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Children go first because File.delete does not remove a non-empty directory; a path that
     * does not exist is not a directory, and its delete simply returns false.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique url column makes a second bookmark with the same url fail on insert.
        String CREATE_NAME_TABLE = "create table " + TABLE_NAME + " (id integer primary key," + NAME + " text not null," + URL + " text not null unique," + ICON + " text," + COLOR + " integer)";
        db.execSQL(CREATE_NAME_TABLE);

        // History also holds at most one row per url, which insertHistory relies on when it
        // replaces a row.
        String CREATE_HISTORY_TABLE = "create table " + TABLE_HISTORY + " (id integer primary key," + NAME + " text not null," + URL + " text not null unique)";
        db.execSQL(CREATE_HISTORY_TABLE);
        // Every download column is NOT NULL text, so numbers are kept as text and a null field
        // makes the insert fail.
        db.execSQL("create table Download (id integer primary key autoincrement, FileName text not null,FileUrl text not null,FileLength text not null,Progress text not null,DownloadId text not null,Speed text not null,DownloadPerSize text not null,Status text not null,path text not null);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All tables are dropped whatever the old and new versions are, so no rows survive an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS Download");

        onCreate(db);
        // The bookmarks directory is removed along with the rows, so no files are left for
        // bookmarks that no longer exist.
        deleteRecursive(new File(context.getFilesDir() + "/bookmarks"));
    }

    /**
     * Returns the color actually stored, or 0 when the insert threw, for example because the url
     * is already bookmarked.
     */
    public int insertBookmark(String name, String url, String iconPath, int colorCode) {
        Random r = new Random();

        // nextInt(colors.length - 1) is nextInt(7), giving 0 to 6, so the pick comes from indices
        // 0 through 6.
        if (colorCode == 0)
            colorCode = colors[r.nextInt(colors.length - 1)];

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(NAME, name);
            values.put(URL, url);
            values.put(ICON, iconPath);
            values.put(COLOR, colorCode);

            // insertOrThrow raises SQLException on the unique url conflict, and the catch turns
            // that into a 0 result.
            db.insertOrThrow(TABLE_NAME, null, values);
        } catch (SQLException e) {
            colorCode = 0;
        }

        return colorCode;
    }

    /**
     * Deletes any row with the same url before inserting, so a repeat visit replaces the old row
     * instead of hitting the unique constraint.
     */
    public boolean insertHistory(String name, String url) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cr = db.rawQuery("SELECT * FROM " + TABLE_HISTORY + " WHERE " + URL + "=?", new String[]{url});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                db.delete(TABLE_HISTORY, URL + "=?", new String[]{url});
            }
            cr.close();
            ContentValues values = new ContentValues();
            values.put(NAME, name);
            values.put(URL, url);

            db.insertOrThrow(TABLE_HISTORY, null, values);
        } catch (SQLException e) {
        }
        // The result is true even when the catch ran.
        return true;
    }

    /**
     * Only rows whose url matches are changed; an unknown url updates zero rows and still returns
     * true.
     */
    public boolean updateBookmarkColor(String url, int colorCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLOR, colorCode);

        db.update(TABLE_NAME, values, URL + " = ? ", new String[]{url});
        return true;
    }

    /**
     * Reads every bookmark into a list with the add flag cleared. On an empty table moveToFirst
     * leaves the cursor after the last row, so the loop is skipped and the list is empty. Any
     * exception stops reading and returns the rows gathered so far.
     */
    public ArrayList<Bookmarklist> getAllBookmarks() {
        Bookmarklist bookmark;
        ArrayList<Bookmarklist> models = new ArrayList<Bookmarklist>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = null;
        try {
            cr = db.rawQuery("select * from " + TABLE_NAME, null);

            cr.moveToFirst();

            while (cr.isAfterLast() == false) {
                bookmark = new Bookmarklist();
                bookmark.setColorCode(cr.getInt(cr.getColumnIndex(COLOR)));
                bookmark.setIconPath(cr.getString(cr.getColumnIndex(ICON)));
                bookmark.setName(cr.getString(cr.getColumnIndex(NAME)));
                bookmark.setUrl(cr.getString(cr.getColumnIndex(URL)));
                bookmark.setAdd(false);

                models.add(bookmark);
                cr.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
        }

        return models;
    }

    /**
     * Same loop as getAllBookmarks, building one HistoryItem from name and url per row.
     */
    public ArrayList<HistoryItem> getAllHistory() {
        ArrayList<HistoryItem> models = new ArrayList<HistoryItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = null;
        try {
            cr = db.rawQuery("select * from " + TABLE_HISTORY, null);

            cr.moveToFirst();

            while (cr.isAfterLast() == false) {
                models.add(new HistoryItem(cr.getString(cr.getColumnIndex(NAME)),
                        cr.getString(cr.getColumnIndex(URL))));
                cr.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
        }

        return models;
    }

    /**
     * Returns the icon path of the removed bookmark, or null when no row matched or an exception
     * occurred.
     */
    public String removeBookmark(String url) {
        String path = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cr = db.rawQuery("SELECT " + ICON + " FROM " + TABLE_NAME + " WHERE " + URL + "=?", new String[]{url});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                path = cr.getString(cr.getColumnIndex(ICON));
                db.delete(TABLE_NAME, URL + "=?", new String[]{url});
            }
            cr.close();
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * True only when a matching row existed and its delete ran; the finally block closes the
     * cursor even on the early false returns.
     */
    public boolean removeHistory(String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cr = null;
        try {
            cr = db.rawQuery("SELECT * FROM " + TABLE_HISTORY + " WHERE " + URL + "=?", new String[]{url});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                db.delete(TABLE_HISTORY, URL + "=?", new String[]{url});
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
        }
        return true;
    }

    /**
     * Checks only the bookmarks table, and matches on exact url equality.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String fieldValue) {
        boolean status;
        SQLiteDatabase sqldb = this.getReadableDatabase();
        String Query = "SELECT * from " + TABLE_NAME + " where " + URL + "=?";
        Cursor cursor = sqldb.rawQuery(Query, new String[]{fieldValue});
        if (cursor.getCount() <= 0) {
            status = false;
            cursor.close();
        } else {
            status = true;
            cursor.close();
        }

        return status;
    }

    /**
     * Deletes every history row; false is returned only when an exception was thrown.
     */
    public boolean clearHistory() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_HISTORY);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Task true returns downloads whose Status is not 4, and false returns those with Status 4.
     * For example, a row with Status "4" is kept only when Task is false. A non-numeric value in a
     * parsed column throws NumberFormatException, which the catch swallows, so the list ends at
     * the rows read before it.
     */
    public ArrayList<Downloadlist> GetDownloadDetails(Boolean Task) {
        Downloadlist download;
        ArrayList<Downloadlist> list = new ArrayList<Downloadlist>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Download", null);
            if (cursor != null && cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    do {
                        download = new Downloadlist();
                        download.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
                        download.setFileUrl(cursor.getString(cursor.getColumnIndex("FileUrl")));
                        // Ints put by InsertDownloadInDB are stored as text in these TEXT columns,
                        // for example 5242880 as "5242880", so parseInt reads them back.
                        download.setFileLength(Integer.parseInt(cursor.getString(cursor.getColumnIndex("FileLength"))));
                        download.setDownloadId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("DownloadId"))));
                        download.setDownloadPerSize(cursor.getString(cursor.getColumnIndex("DownloadPerSize")));
                        download.setSpeed(cursor.getString(cursor.getColumnIndex("Speed")));
                        download.setProgress(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Progress"))));
                        download.setSavePath(cursor.getString(cursor.getColumnIndex("path")));
                        download.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Status"))));

                        // Status 4 marks a finished download; Task selects the unfinished ones
                        if (Task) {
                            if (download.getStatus() != 4) {
                                list.add(download);
                            }
                        } else {
                            if (download.getStatus() == 4) {
                                list.add(download);
                            }
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * db.insert returns -1 instead of throwing on a failed insert, such as a null field, and that
     * result is not read here.
     */
    public void InsertDownloadInDB(Downloadlist info) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FileName", info.getFileName());
        values.put("FileUrl", info.getFileUrl());
        values.put("FileLength", info.getFileLength());
        values.put("Progress", info.getProgress());
        // Stored as the decimal string, which is the same form Update_Download and Delete_Download
        // pass as their match argument.
        values.put("DownloadId", String.valueOf(info.getDownloadId()));
        values.put("Speed", info.getSpeed());
        values.put("DownloadPerSize", info.getDownloadPerSize());
        values.put("Status", info.getStatus());
        values.put("path", info.getSavePath());
        db.insert("Download", null, values);

    }

    /**
     * Changes only DownloadPerSize, Progress and Status on rows whose DownloadId matches; when
     * none match, nothing is written.
     */
    public void Update_Download(Downloadlist info) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("DownloadPerSize", info.getDownloadPerSize());
        values.put("Progress", String.valueOf(info.getProgress()));
        values.put("Status", String.valueOf(info.getStatus()));
        db.update("Download", values, "DownloadId = ?", new String[]{String.valueOf(info.getDownloadId())});
    }


    /**
     * DownloadId is not unique in the schema, so every row carrying this id is deleted.
     */
    public void Delete_Download(int Download_Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cr = null;
        try {
            cr = db.rawQuery("SELECT * FROM Download WHERE DownloadId=?", new String[]{String.valueOf(Download_Id)});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                db.delete("Download", "DownloadId=?", new String[]{String.valueOf(Download_Id)});
            }
        } catch (Exception e) {
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
        }

    }
    /**
     * Every entry in the list is deleted through the passed helper. An entry with Status 2 first
     * has each live thread whose name equals its id interrupted.
     */
    public void Clear_Download(BrowserDbHelper db, ArrayList<Downloadlist> downloadlists)  {

        for (int i = 0; i < downloadlists.size(); i++) {
            Downloadlist downloadlist = downloadlists.get(i);
            if(downloadlist.getStatus() == 2) {

                // Running downloads use threads named after their download id
                Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
                for (Thread t: threadSet) {
                    if (t.getName().equals(String.valueOf(downloadlist.getDownloadId()))) {
                        t.interrupt();
                    }
                }
            }

            db.Delete_Download(downloadlist.getDownloadId());
        }

    }
}
