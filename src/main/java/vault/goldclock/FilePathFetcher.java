package vault.goldclock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a file chosen in the system picker into a path. Storage documents come back as
 * their id, "primary:dir/name" or "<volume>:dir/name", which the caller maps to a path; downloads
 * come back as their path, given in a "raw:" id or looked up by the download's id.
 */
public class FilePathFetcher {

	public static String getPath(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
				return docId;
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				String[] split = docId.split(":");
				Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, content, "_id=?", new String[]{split[1]});
			}
			if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
				return docId.startsWith("raw:") ? docId.substring(4)
						: getDataColumn(context, Uri.parse("content://downloads/public_downloads/" + docId), null, null);
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
