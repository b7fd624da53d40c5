package vault.goldclock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import com.bahubali.game.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared state and helpers of the vault: fonts, the current vault root, file types and the media
 * store clean-up after a file is hidden.
 */
public class Utils {
	public static Typeface tf, tfBold;
	public static String KEY_FREMIUM_STATUS = "fremium_status";
	// true: hiding copies the file and keeps the original; false: it is moved. Loaded from pref "doCopy".
	public static boolean doCopy = false;
	// Root of the vault that is open: filesDir/lockerVault, or filesDir/FVault for the decoy.
	public static String TMP_DIRECTORY;
	public static boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	public static int BUFFER_SIZE = 8192;
	// Screen size in pixels, set by the vault home.
	public static int w = 720, h = 1280;
	// Promoted apps shown on the "Ads" album tile; filled only when an ad server answers.
	public static List<AdItem> JSONDataItemsList = new ArrayList<AdItem>();

	public static class AdItem {
		String id, appname, imageUrl;

		public String getId() {
			return id;
		}

		public String getAppname() {
			return appname;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}

	// Opens the app with the given package, when it has a launch screen.
	public static void launchApp(Context context, PackageManager pm, String packageName) {
		Intent i = packageName == null ? null : pm.getLaunchIntentForPackage(packageName);
		if (i != null) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static MediaType getFileType(Context context, String fileName) {
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (ext.matches("jpg|jpeg|png|gif|bmp|webp"))
			return MediaType.PHOTO;
		if (ext.matches("mp4|3gp|mkv|avi|webm|mov|flv|wmv|m4v"))
			return MediaType.VIDEO;
		if (ext.matches("mp3|wav|ogg|m4a|aac|amr|flac|wma|mid"))
			return MediaType.AUDIO;
		if (ext.equals("apk"))
			return MediaType.APP;
		if (ext.equals("vcf"))
			return MediaType.CONTACTS;
		if (ext.equals("pdf"))
			return MediaType.PDF;
		if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|odt"))
			return MediaType.DOC;
		if (ext.equals("txt"))
			return MediaType.TEXT;
		return MediaType.UNKNOWN;
	}

	public static int getResIdFromFolderType(MediaType type) {
		if (type == MediaType.VIDEO)
			return R.drawable.movie_holder;
		return R.drawable.folder_err_pic_placeholder;
	}

	// Removes the media store's row of a file that is no longer where it was.
	public static void scanDeletedMedia(Context context, File file, MediaType type) {
		Uri uri;
		if (type == MediaType.PHOTO)
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		else if (type == MediaType.VIDEO)
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		else if (type == MediaType.AUDIO)
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		else
			uri = MediaStore.Files.getContentUri("external");
		try {
			context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
					new String[]{file.getAbsolutePath()});
		} catch (Exception e) {
		}
	}

	// Where "Unhide" puts files; ViewAlbActivity resets it to /sdcard/<app_name>.
	public static String appDirPath;
	// KitKat writes to the SD card only inside the app's own folder there.
	public static boolean isKitkat = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH;
	// Root of the SD card whose document tree was granted, set by checkIfSDCardRoot.
	public static String extSdCardPath;

	public static boolean isImageFile(Context context, String fileName) {
		return getFileType(context, fileName) == MediaType.PHOTO;
	}

	public static boolean isAudioFile(Context context, String fileName) {
		return getFileType(context, fileName) == MediaType.AUDIO;
	}

	// The tile drawn for a file of the album before (or instead of) its thumbnail.
	public static int getResIdFromFileType(MediaType type) {
		if (type == MediaType.PHOTO)
			return R.drawable.folder_err_pic_placeholder;
		if (type == MediaType.VIDEO)
			return R.drawable.movie_holder;
		if (type == MediaType.AUDIO)
			return R.drawable.file_audio;
		if (type == MediaType.TEXT)
			return R.drawable.file_note;
		return R.drawable.file_other;
	}

	// Adds a file that is back in public storage to the media store.
	public static void scanMedia(Context context, File file, MediaType type) {
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
	}

	// True when the granted tree is the root of a removable volume ("ABCD-1234:"), whose path it keeps.
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean checkIfSDCardRoot(Uri treeUri) {
		String docId = DocumentsContract.getTreeDocumentId(treeUri);
		if (!docId.endsWith(":") || docId.startsWith("primary"))
			return false;
		extSdCardPath = "/storage/" + docId.substring(0, docId.length() - 1);
		return true;
	}

	// The folders of dir under the granted SD card tree, made where missing; returns the last one.
	public static DocumentFile MakeDocumentDirs(Context context, File dir, Uri treeUri) {
		return findOrCreate(context, treeUri, dir, true);
	}

	// The document of f under the granted tree (prefs treeUri and extSdCardPath), made if missing.
	public static DocumentFile getDocumentFile(File f, boolean isDir, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (extSdCardPath == null)
			extSdCardPath = prefs.getString("extSdCardPath", null);
		return findOrCreate(context, Uri.parse(prefs.getString("treeUri", "")), f, isDir);
	}

	static DocumentFile findOrCreate(Context context, Uri treeUri, File f, boolean isDir) {
		DocumentFile doc = DocumentFile.fromTreeUri(context, treeUri);
		String[] parts = f.getAbsolutePath().substring(extSdCardPath.length()).split("/");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() == 0)
				continue;
			DocumentFile next = doc.findFile(parts[i]);
			if (next == null)
				next = (isDir || i < parts.length - 1) ? doc.createDirectory(parts[i]) : doc.createFile("*/*", parts[i]);
			doc = next;
		}
		return doc;
	}

	// Whether the app lock's accessibility service is switched on.
	public static boolean isAccessibilitySettingsOn(Context context) {
		return bellatro.lockapps.Utils.isAccessibilitySettingsOn(context);
	}
}
