package vault.goldclock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Stands in for the device's media store in tests: its images, video and audio tables as SQLite
 * tables, queried the way the media store runs a query (the selection in parentheses).
 */
public class MediaStoreStandIn extends ContentProvider {
	static SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String t : new String[]{"images", "video", "audio"})
			db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_id TEXT,"
					+ " bucket_display_name TEXT, datetaken INTEGER, duration INTEGER)");
		return true;
	}

	// a row for a file of the shared storage, in its folder's bucket
	static long add(String table, File f, long time) {
		ContentValues v = new ContentValues();
		v.put("_data", f.getAbsolutePath());
		v.put("_display_name", f.getName());
		v.put("bucket_id", "" + f.getParent().hashCode());
		v.put("bucket_display_name", f.getParentFile().getName());
		v.put("datetaken", time);
		v.put("duration", 65000);
		return db.insert(table, null, v);
	}

	static int count(String table, File f) {
		Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE _data=?", new String[]{f.getAbsolutePath()});
		int n = c.getCount();
		c.close();
		return n;
	}

	static String table(Uri uri) {
		String type = uri.getPathSegments().get(1);
		return type.equals("file") ? null : type;
	}

	static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (last.matches("\\d+"))
			return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String cols = "*";
		if (projection != null) {
			cols = "";
			for (String p : projection)
				cols += (cols.isEmpty() ? "" : ",") + p;
		}
		String w = where(uri, selection);
		return db.rawQuery("SELECT " + cols + " FROM " + table(uri) + (w == null ? "" : " WHERE (" + w + ")")
				+ (sortOrder == null ? "" : " ORDER BY " + sortOrder), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = 0;
		for (String t : table(uri) == null ? new String[]{"images", "video", "audio"} : new String[]{table(uri)})
			n += db.delete(t, where(uri, selection), selectionArgs);
		return n;
	}

	// a scan (asked for a file:// Uri handed to another app) keeps the Uri as it is
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
