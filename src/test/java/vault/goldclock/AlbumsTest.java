/*
 * Drives the vault's album screens under Robolectric: from InitialActivity into an album, hiding
 * files through the gallery, video, music, document and camera pickers, opening each file kind in
 * its viewer, and deleting, moving, sharing and unhiding selections. setUp clears FileProvider's
 * root cache, makes paused AsyncTasks run inline, registers MediaStoreStandIn for the "media"
 * authority and creates the Pictures, Videos and Files albums under files/lockerVault. Helpers
 * chain the steps: openAlbum goes through StartTest's albums, next and start; list lays out a
 * RecyclerView so its rows are bound; ok closes a task's result dialog. Tests check files on disk,
 * MediaStoreStandIn counts and the original folders DbFilePaths records, and some set the statics
 * Utils.appDirPath and Utils.TMP_DIRECTORY first.
 */
package vault.goldclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.WelreVia.ImportAsyncTask;
import com.WelreVia.ImportExportListener;
import com.WelreVia.RestoreAsyncTask;
import com.bahubali.game.applock.R;
import com.bg.processes.MyDeletionService;
import com.dalvidex.NewImageAlbumActivity;
import com.dalvidex.NewImagePhotoActivity;
import com.eftimoff.viewpagertransformers.CubeOutTransformer;
import com.lorletec.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import custom.adapters.DirClass;
import mysqlite.dbdata.DbFilePaths;

import org.apache.commons.io.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The albums: from the vault home into an album, hiding files into it through the pickers, the
 * viewers it opens, notes, and the selection's delete, move, share and unhide.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
	/**
	 * The app's default preferences, read to check the view type and sort order and written before
	 * a slideshow test.
	 */
	SharedPreferences prefs;
	/**
	 * vault holds the albums; ext is the external storage root under which import sources and
	 * unhide targets are built.
	 */
	File vault, ext;

	@Before
	public void setUp() throws Exception {
		// the FileProvider keeps the roots it met first, and every test has its own files dir
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static, so it is reached by reflection; get(null) reads the static
		// field.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// An executor that runs each Runnable on the spot makes background work finish inside
		// execute(). Its results reach the UI only once the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault");
		// Every test starts with these three albums, which openAlbum finds by name.
		for (String album : new String[]{"Pictures", "Videos", "Files"})
			new File(vault, album).mkdirs();
		ext = Environment.getExternalStorageDirectory();
	}

	/**
	 * Creates dir if needed and writes "content of " plus the name, then sets the modified time.
	 * Tests pass times relative to now, so the order is fixed: old.jpg at now-60000 sorts after
	 * recent.txt at now.
	 */
	static File file(File dir, String name, long time) throws IOException {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(("content of " + name).getBytes());
		out.close();
		f.setLastModified(time);
		return f;
	}

	static void idle() {
		// Runs the main-looper work due within the next second, which covers posted and briefly
		// delayed UI work such as click animations.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	// taps a view whose action runs when its click animation ends
	static void tap(View v) {
		v.performClick();
		idle();
	}

	// the "Task Complete" dialog of a hide or unhide: OK hands the result on
	static void ok() {
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The test asserts that btn_cancel reads OK, the label of the finished dialog, before
		// tapping it.
		assertEquals("OK", ((TextView) d.findViewById(R.id.btn_cancel)).getText().toString());
		d.findViewById(R.id.btn_cancel).performClick();
		idle();
	}

	/**
	 * Measures and lays out the list at 720x6000 px so the RecyclerView binds holders for its
	 * rows; without a layout, findViewHolderForAdapterPosition finds none.
	 */
	static RecyclerView list(Activity a, int id) {
		RecyclerView rv = (RecyclerView) a.findViewById(id);
		rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 720, 6000);
		return rv;
	}

	static View row(RecyclerView rv, int position) {
		// Works only for a position that list has laid out; an unbound position gives null and
		// this throws a NullPointerException.
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	static String path(ViewAlbActivity a, int position) {
		// Reads the activity's items directly, so a position follows its current sort order.
		return a.items.get(position).path;
	}

	// the vault home, then a tap on the album's row
	ViewAlbActivity openAlbum(String name) {
		// The home screen is built anew on each call, so every openAlbum starts from
		// InitialActivity's listing of vault folders.
		InitialActivity home = Robolectric.buildActivity(InitialActivity.class).setup().get();
		RecyclerView rv = StartTest.albums(home);
		// Matches on the shown folder name and clicks the row's main_linear_layout view rather
		// than the row itself.
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			if (StartTest.rowText(rv, i, R.id.tv_folder_name).equals(name))
				row(rv, i).findViewById(R.id.main_linear_layout).performClick();
		}
		Intent it = StartTest.next(home);
		// The album intent carries its absolute folder as "path", which the import dialog later
		// passes on as currentPath.
		assertEquals(new File(vault, name).getAbsolutePath(), it.getStringExtra("path"));
		ViewAlbActivity album = (ViewAlbActivity) StartTest.start(it);
		// Lets the album's posted loading finish so that items and tvLoading reflect the folder.
		idle();
		return album;
	}

	@Test
	public void openAlbumListsFilesInLayoutAndOrder() throws IOException {
		// recent.txt is one minute newer, so the default newest-first order puts it at position 0.
		long now = System.currentTimeMillis();
		File old = file(new File(vault, "Pictures"), "old.jpg", now - 60000);
		File recent = file(new File(vault, "Pictures"), "recent.txt", now);
		ViewAlbActivity album = openAlbum("Pictures");
		assertEquals("Pictures", album.getSupportActionBar().getTitle().toString());
		assertEquals(recent.getAbsolutePath(), path(album, 0));
		assertEquals(old.getAbsolutePath(), path(album, 1));
		assertEquals(View.GONE, album.findViewById(R.id.tvLoading).getVisibility());
		// Two files give two laid-out rows.
		assertEquals(2, list(album, R.id.recyclerView).getChildCount());

		// The first grid toggle stores ImageViewType 0, which shows relative_layout1 in the rows.
		shadowOf(album).clickMenuItem(R.id.action_grid);
		assertEquals(0, prefs.getInt("ImageViewType", -1));
		assertEquals(View.VISIBLE, row(list(album, R.id.recyclerView), 0).findViewById(R.id.relative_layout1).getVisibility());

		// The sort item opens a PopupWindow; choosing oldest-first sets isOldFirst and reorders
		// items at once, moving old.jpg to 0.
		shadowOf(album).clickMenuItem(R.id.item_sort);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.radioOld).performClick();
		assertTrue(prefs.getBoolean("isOldFirst", false));
		assertEquals(old.getAbsolutePath(), path(album, 0));

		// An empty album keeps tvLoading visible with the add_pictures hint.
		ViewAlbActivity empty = openAlbum("Videos");
		TextView tvLoading = (TextView) empty.findViewById(R.id.tvLoading);
		assertEquals(View.VISIBLE, tvLoading.getVisibility());
		assertEquals(empty.getString(R.string.add_pictures), tvLoading.getText().toString());
	}

	// the album's "+" dialog, then one of its choices; returns the screen it opens
	static Intent importFrom(ViewAlbActivity album, int choice) {
		// The floating button opens the import dialog; tap idles because the choice acts after its
		// click animation, and next returns the intent it started.
		album.findViewById(R.id.fab).performClick();
		tap(ShadowDialog.getLatestDialog().findViewById(choice));
		return StartTest.next(album);
	}

	@Test
	public void hidePhotosFromGalleryBucket() throws IOException {
		// Times rise from p1 to p3, all in DCIM/Camera, and t.png in Pictures/Trips is the newest
		// image.
		long now = System.currentTimeMillis();
		File camera = new File(ext, "DCIM/Camera");
		File[] photos = {file(camera, "p1.jpg", now - 3000), file(camera, "p2.jpg", now - 2000), file(camera, "p3.jpg", now - 1000)};
		for (File p : photos)
			MediaStoreStandIn.add("images", p, p.lastModified());
		MediaStoreStandIn.add("images", file(new File(ext, "Pictures/Trips"), "t.png", now), now);
		ViewAlbActivity album = openAlbum("Pictures");

		Intent toBuckets = importFrom(album, R.id.btnPhoto);
		assertEquals(album.getIntent().getStringExtra("path"), toBuckets.getStringExtra("currentPath"));
		NewImageAlbumActivity buckets = (NewImageAlbumActivity) StartTest.start(toBuckets);
		idle();
		RecyclerView rv = list(buckets, R.id.recyclerView);
		// Two buckets are listed, Trips first as it holds the newest image, each labelled with its
		// image count.
		assertEquals(2, rv.getAdapter().getItemCount());
		assertEquals("Trips (1)", ((TextView) row(rv, 0).findViewById(R.id.tvAlbumName)).getText().toString());
		assertEquals("Camera (3)", ((TextView) row(rv, 1).findViewById(R.id.tvAlbumName)).getText().toString());
		tap(row(rv, 1));
		Intent toPhotos = StartTest.next(buckets);
		NewImagePhotoActivity picker = (NewImagePhotoActivity) StartTest.start(toPhotos);
		rv = list(picker, R.id.recyclerView);
		assertEquals(3, rv.getAdapter().getItemCount());
		// Rows 0 and 2 are checked; the loop below shows that these are p3 and p1, newest first.
		row(rv, 0).findViewById(R.id.checkBox1).performClick();
		row(rv, 2).findViewById(R.id.checkBox1).performClick();
		assertEquals("2 selected", picker.getSupportActionBar().getTitle().toString());
		picker.findViewById(R.id.btnHide).performClick();
		// Closing the result dialog finishes the picker with RESULT_OK.
		ok();

		DbFilePaths db = DbFilePaths.getInstance(picker);
		// Each hidden photo has left its folder and MediaStoreStandIn, sits in the album, and has
		// its original folder recorded in DbFilePaths under its file name.
		for (File p : new File[]{photos[2], photos[0]}) {
			assertFalse(p.exists());
			assertEquals(0, MediaStoreStandIn.count("images", p));
			assertTrue(new File(vault, "Pictures/" + p.getName()).exists());
			assertEquals(camera.getAbsolutePath(), db.getRealPathFromFileName(p.getName()));
		}
		assertTrue(photos[1].exists());
		// The album's items already hold both files before any result reaches it.
		assertEquals(2, album.items.size());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the bucket screen by hand, which then ends with
		// RESULT_OK of its own.
		shadowOf(buckets).receiveResult(toPhotos, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(buckets).getResultCode());
		assertEquals(2, list(album, R.id.recyclerView).getChildCount());
	}

	@Test
	public void hideVideoAudioOtherFileAndCameraPhoto() throws IOException {
		long now = System.currentTimeMillis();
		File video = file(new File(ext, "Movies"), "v.mp4", now);
		File song = file(new File(ext, "Music"), "s.mp3", now);
		File doc = file(new File(ext, "Download"), "d.pdf", now);
		MediaStoreStandIn.add("video", video, now);
		MediaStoreStandIn.add("audio", song, now);
		File files = new File(vault, "Files");
		ViewAlbActivity album = openAlbum("Files");

		// The video import repeats the gallery steps: first bucket, first video, hide.
		Activity buckets = StartTest.start(importFrom(album, R.id.btnVideo));
		row(list(buckets, R.id.recyclerView), 0).performClick();
		Activity videos = StartTest.start(StartTest.next(buckets));
		row(list(videos, R.id.recyclerView), 0).findViewById(R.id.checkBox1).performClick();
		videos.findViewById(R.id.btnHide).performClick();
		ok();
		assertTrue(new File(files, "v.mp4").exists());
		assertFalse(video.exists());
		assertEquals(0, MediaStoreStandIn.count("video", video));

		// The music picker is a plain ListView; an item click selects the song before Hide.
		Activity music = StartTest.start(importFrom(album, R.id.btnAudio));
		ListView lv = (ListView) music.findViewById(R.id.lvMusic);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		music.findViewById(R.id.btnHide).performClick();
		ok();
		assertTrue(new File(files, "s.mp3").exists());
		assertFalse(song.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());

		Intent chooser = importFrom(album, R.id.btnOther);
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
		ok();
		assertTrue(new File(files, "d.pdf").exists());
		assertFalse(doc.exists());
		assertEquals(doc.getParent(), DbFilePaths.getInstance(album).getRealPathFromFileName("d.pdf"));
		// the same from the system picker's Downloads root
		ProviderInfo downloads = new ProviderInfo();
		// Registers a provider for the Downloads documents authority with the DocumentsProvider
		// interface filter, so the platform treats its Uris as document Uris; the raw: id carries
		// the file path.
		downloads.authority = "com.android.providers.downloads.documents";
		downloads.packageName = "com.android.providers.downloads";
		downloads.name = "DownloadStorageProvider";
		shadowOf(album.getPackageManager()).addOrUpdateProvider(downloads);
		shadowOf(album.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
				new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		File download = file(doc.getParentFile(), "e.pdf", now);
		shadowOf(album).receiveResult(importFrom(album, R.id.btnOther), Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + download.getPath())));
		ok();
		assertTrue(new File(files, "e.pdf").exists());
		assertFalse(download.exists());

		// The camera intent names its output file in EXTRA_OUTPUT, and the test writes that file
		// before returning RESULT_OK.
		Intent capture = importFrom(album, R.id.btnCamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file(shot.getParentFile(), shot.getName(), now);
		shadowOf(album).receiveResult(capture, Activity.RESULT_OK, null);
		assertFalse(shot.exists());
		File[] inAlbum = files.listFiles();
		// Five files in all: the video, the song, the two PDFs and the camera shot, which has left
		// its output path.
		assertEquals(5, inAlbum.length);
		assertEquals(5, album.items.size());
		for (File f : inAlbum) {
			// The camera shot gets an Image- name, and its recorded original folder is the public
			// DCIM directory.
			if (f.getName().startsWith("Image-"))
				assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),
						DbFilePaths.getInstance(album).getRealPathFromFileName(f.getName()));
		}
	}

	// a tap on the album's file with this name
	static Intent openItem(ViewAlbActivity album, String name) {
		// Finds the row by path suffix, so a name must be unique in the album; it idles before
		// reading the started intent because the click acts after an animation.
		RecyclerView rv = list(album, R.id.recyclerView);
		for (int i = 0; i < album.items.size(); i++) {
			if (path(album, i).endsWith("/" + name))
				row(rv, i).performClick();
		}
		idle();
		return StartTest.next(album);
	}

	static void playable(File f) {
		// Registers media info for the path so the shadow media player can prepare and play it:
		// 3000 ms of duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Test
	public void openEachKindOfFile() throws Exception {
		long now = System.currentTimeMillis();
		File files = new File(vault, "Files");
		// Times from now-5000 to now fix positions, though openItem matches by name.
		File photo = file(files, "a.jpg", now - 5000), song = file(files, "s.mp3", now - 4000);
		file(files, "v.mp4", now - 3000);
		file(files, "n.txt", now - 2000);
		File pdf = file(files, "d.pdf", now - 1000), apk = file(files, "x.apk", now);
		// Registers an activity for viewing application/pdf, so a handler for the PDF can be
		// resolved.
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "pdf.viewer";
		viewer.activityInfo.name = "pdf.viewer.View";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
		ViewAlbActivity album = openAlbum("Files");

		Intent it = openItem(album, "a.jpg");
		assertEquals(ViewPicActivity.class.getName(), it.getComponent().getClassName());
		// ViewPicActivity.items and PlayeMusicActivity.items are statics, and the position extra
		// indexes into them.
		assertEquals(photo.getAbsolutePath(), ViewPicActivity.items.get(it.getIntExtra("position", -1)).path);
		it = openItem(album, "v.mp4");
		assertEquals(VidPlayerActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("videoPath").endsWith("v.mp4"));
		it = openItem(album, "s.mp3");
		assertEquals(PlayeMusicActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(song.getAbsolutePath(), PlayeMusicActivity.items.get(it.getIntExtra("position", -1)));
		playable(song);
		// With its media registered, the song is playing right after the player starts.
		assertTrue(((PlayeMusicActivity) StartTest.start(it)).mediaPlayer.isPlaying());
		it = openItem(album, "n.txt");
		assertEquals(EditNoteActivity.class.getName(), it.getComponent().getClassName());

		// The PDF and the APK are opened from copies in the app's external .noMedia folder, while
		// the vault files stay in place.
		File copies = new File(ext, "Android/data/" + album.getPackageName() + "/.noMedia");
		it = openItem(album, "d.pdf");
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("application/pdf", it.getType());
		assertEquals(new File(copies, "d.pdf").getAbsolutePath(), it.getData().getPath());
		assertTrue(new File(copies, "d.pdf").exists());
		assertTrue(pdf.exists());
		// Opening the copy schedules an alarm between 500 and 600 seconds ahead; the bounds allow
		// for the time the test took.
		long due = shadowOf((AlarmManager) album.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
		assertTrue(due >= now + 500000 && due < System.currentTimeMillis() + 600000);

		list(album, R.id.recyclerView);
		// Opening an APK first shows an AlertDialog, and its positive button starts the
		// package-archive view.
		for (int i = 0; i < album.items.size(); i++)
			if (path(album, i).equals(apk.getAbsolutePath()))
				row(list(album, R.id.recyclerView), i).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		it = StartTest.next(album);
		assertEquals("application/vnd.android.package-archive", it.getType());
		assertTrue(new File(copies, "x.apk").exists());

		// Starting MyDeletionService and idling every looper removes the copies folder but leaves
		// the vault's APK.
		Robolectric.buildService(MyDeletionService.class).create().startCommand(0, 1);
		for (Looper l : ShadowLooper.getAllLoopers())
			shadowOf(l).idle();
		assertFalse(copies.exists());
		assertTrue(apk.exists());
	}

	// three photos in Pictures, the middle one hidden from DCIM/Camera
	ViewAlbActivity pictures() throws IOException {
		// Newest first the order is c, b, a; only b.jpg gets a recorded original folder,
		// DCIM/Camera, for unhides to Original Path.
		long now = System.currentTimeMillis();
		File dir = new File(vault, "Pictures");
		file(dir, "a.jpg", now - 3000);
		file(dir, "b.jpg", now - 2000);
		file(dir, "c.jpg", now - 1000);
		DbFilePaths.getInstance(RuntimeEnvironment.getApplication()).insertPath("b.jpg", new File(ext, "DCIM/Camera").getAbsolutePath());
		return openAlbum("Pictures");
	}

	static void confirm(int button) {
		// Clicks a button in the latest dialog, e.g. rlDelete to confirm delete, unhide and move,
		// or rlIntent for Open With, then idles.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	static void chooseDestination(String label) {
		// Finds the destination by building each row through the adapter and comparing tv_title
		// with label; if nothing matches, nothing is clicked.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
		for (int i = 0; i < lv.getCount(); i++) {
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_title)).getText().toString().equals(label))
				lv.performItemClick(null, i, i);
		}
		idle();
	}

	@Test
	public void photoViewerSwipesTogglesRotatesSharesDeletesAndUnhides() throws IOException {
		// b.jpg opens at position 1 of c, b, a, so position 2 shows a.jpg.
		ViewAlbActivity album = pictures();
		ActivityController<ViewPicActivity> first = Robolectric.buildActivity(ViewPicActivity.class, openItem(album, "b.jpg")).setup();
		ViewPicActivity viewer = first.get();
		TextView name = (TextView) viewer.findViewById(R.id.tv_imagename);
		assertEquals("b.jpg", name.getText().toString());
		viewer.viewPager.setCurrentItem(2);
		assertEquals("a.jpg", name.getText().toString());
		viewer.viewPager.setCurrentItem(1);

		// After the idle the top bars are hidden; a tap on a page that has a drawable shows them
		// once the 400 ms idle has passed the wait for a second tap.
		idle();
		View bars = viewer.findViewById(R.id.rlTop);
		assertEquals(View.GONE, bars.getVisibility());
		PhotoView page = (PhotoView) viewer.viewPager.findViewWithTag("iv1");
		page.setImageDrawable(new ColorDrawable(0xff336699));
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, bars.getVisibility());

		// Rotations add up per position in listDegrees: -90 from left, then +90 twice, gives 90.
		viewer.findViewById(R.id.flRLeft).performClick();
		assertEquals(-90f, viewer.listDegrees.get(1), 0);
		viewer.findViewById(R.id.flRRight).performClick();
		viewer.findViewById(R.id.flRRight).performClick();
		assertEquals(90f, viewer.listDegrees.get(1), 0);

		// Share wraps a send intent in a chooser; its stream Uri comes from the FileProvider with
		// the authority vault.goldclock.VidPlayerActivity.
		viewer.findViewById(R.id.flShare).performClick();
		Intent share = StartTest.next(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
		Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("vault.goldclock.VidPlayerActivity", shared.getAuthority());
		assertTrue(shared.getPath().endsWith("/b.jpg"));

		// Export asks to confirm and then for a destination; Original Path moves b.jpg back to
		// DCIM/Camera, finishes the viewer, and its DbFilePaths lookup then returns an empty
		// string.
		viewer.findViewById(R.id.btnExport).performClick();
		confirm(R.id.rlDelete);
		chooseDestination("Original Path");
		ok();
		assertTrue(new File(ext, "DCIM/Camera/b.jpg").exists());
		assertFalse(new File(vault, "Pictures/b.jpg").exists());
		assertEquals("", DbFilePaths.getInstance(album).getRealPathFromFileName("b.jpg"));
		assertTrue(viewer.isFinishing());
		assertEquals(2, album.items.size());
		first.destroy();

		viewer = (ViewPicActivity) StartTest.start(openItem(album, "a.jpg"));
		// Delete removes the vault file and finishes the viewer, leaving one item in the album.
		viewer.findViewById(R.id.btnDelete).performClick();
		confirm(R.id.rlDelete);
		assertFalse(new File(vault, "Pictures/a.jpg").exists());
		assertTrue(viewer.isFinishing());
		assertEquals(1, album.items.size());
	}

	@Test
	public void videoPlayerPlaysSharesOpensWithAndUnhides() throws IOException {
		File video = file(new File(vault, "Videos"), "v.mp4", System.currentTimeMillis());
		playable(video);
		DbFilePaths.getInstance(RuntimeEnvironment.getApplication()).insertPath("v.mp4", new File(ext, "Movies").getAbsolutePath());
		ViewAlbActivity album = openAlbum("Videos");
		VidPlayerActivity player = (VidPlayerActivity) StartTest.start(openItem(album, "v.mp4"));
		idle();
		// After the idle the VideoView is playing the registered media.
		assertTrue(player.videoView.isPlaying());
		player.findViewById(R.id.btnShare).performClick();
		Intent share = StartTest.next(player).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("video/*", share.getType());
		// Sharing pauses playback.
		assertFalse(player.videoView.isPlaying());

		player.findViewById(R.id.btnOpenWith).performClick();
		// Open With confirms through rlIntent and views the FileProvider Uri.
		confirm(R.id.rlIntent);
		Intent view = StartTest.next(player);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("vault.goldclock.VidPlayerActivity", view.getData().getAuthority());

		player.findViewById(R.id.btnUnhide).performClick();
		confirm(R.id.rlDelete);
		chooseDestination("Original Path");
		ok();
		assertTrue(new File(ext, "Movies/v.mp4").exists());
		assertFalse(video.exists());
		assertTrue(player.isFinishing());
		// Unhiding the album's only video leaves its items empty.
		assertEquals(0, album.items.size());
	}

	@Test
	public void noteEditorSavesTextAndRefusesEmpty() throws IOException {
		File note = file(new File(vault, "Files"), "n.txt", System.currentTimeMillis());
		ViewAlbActivity album = openAlbum("Files");
		EditNoteActivity editor = (EditNoteActivity) StartTest.start(openItem(album, "n.txt"));
		EditText text = (EditText) editor.findViewById(R.id.etText);
		// The loaded text ends with a newline that the file lacks.
		assertEquals("content of n.txt\n", text.getText().toString());
		text.setText("");
		// Saving empty text is refused: the editor stays open and the file keeps its content.
		shadowOf(editor).clickMenuItem(R.id.action_save);
		assertFalse(editor.isFinishing());
		assertEquals("content of n.txt", FileUtils.readFileToString(note));
		text.setText("new line one\nline two");
		// Non-empty text replaces the file verbatim, and the editor finishes with RESULT_OK.
		shadowOf(editor).clickMenuItem(R.id.action_save);
		assertEquals("new line one\nline two", FileUtils.readFileToString(note));
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
	}

	/**
	 * A long press on the named row starts selection with that row chosen; the list is laid out
	 * again only for the match.
	 */
	static void longPress(ViewAlbActivity album, String name) {
		for (int i = 0; i < album.items.size(); i++)
			if (path(album, i).endsWith("/" + name))
				row(list(album, R.id.recyclerView), i).performLongClick();
	}

	@Test
	public void selectionDeletesMovesSharesAndUnhides() throws IOException {
		ViewAlbActivity album = pictures();
		File dir = new File(vault, "Pictures");
		// Edit enters selection mode, and Select all marks all three, as the title shows.
		shadowOf(album).clickMenuItem(R.id.item_edit);
		shadowOf(album).clickMenuItem(R.id.item_selectall);
		assertEquals("3 selected", album.getSupportActionBar().getTitle().toString());
		// A shared selection is one ACTION_SEND_MULTIPLE with a stream per file; back then leaves
		// selection mode.
		shadowOf(album).clickMenuItem(R.id.item_share);
		Intent share = StartTest.next(album).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		album.onBackPressed();

		// Deleting c.jpg after the confirm removes it from disk and from items.
		longPress(album, "c.jpg");
		shadowOf(album).clickMenuItem(R.id.item_delete);
		confirm(R.id.rlDelete);
		assertFalse(new File(dir, "c.jpg").exists());
		assertEquals(2, album.items.size());

		longPress(album, "b.jpg");
		// Restoring b.jpg to Original Path returns it to its recorded folder and clears the
		// record.
		shadowOf(album).clickMenuItem(R.id.item_restore);
		chooseDestination("Original Path");
		ok();
		assertTrue(new File(ext, "DCIM/Camera/b.jpg").exists());
		assertEquals("", DbFilePaths.getInstance(album).getRealPathFromFileName("b.jpg"));
		assertEquals(1, album.items.size());

		file(dir, "d.jpg", System.currentTimeMillis());
		// addImagesToGrid is called with an empty list after d.jpg is written, and the select-all
		// below then covers d.jpg too.
		album.addImagesToGrid(new ArrayList<String>());
		shadowOf(album).clickMenuItem(R.id.item_edit);
		shadowOf(album).clickMenuItem(R.id.item_selectall);
		shadowOf(album).clickMenuItem(R.id.item_restore);
		// Vault (internal memory) unhides into a Vault folder under external storage, leaving the
		// album empty.
		chooseDestination("Vault (internal memory)");
		ok();
		assertTrue(new File(ext, "Vault/a.jpg").exists());
		assertTrue(new File(ext, "Vault/d.jpg").exists());
		assertEquals(0, dir.list().length);
		assertEquals(0, album.items.size());

		file(dir, "e.jpg", System.currentTimeMillis());
		album.addImagesToGrid(new ArrayList<String>());
		longPress(album, "e.jpg");
		// Move opens FileMoveActivity with the albums as DirClass items; choosing Files and
		// confirming moves e.jpg there.
		shadowOf(album).clickMenuItem(R.id.item_move);
		Intent toMove = StartTest.next(album);
		Activity mover = StartTest.start(toMove);
		idle();
		GridView albums = (GridView) mover.findViewById(R.id.gridView1);
		for (int i = 0; i < albums.getCount(); i++)
			if (((DirClass) albums.getItemAtPosition(i)).fileName.equals("Files"))
				albums.performItemClick(null, i, i);
		confirm(R.id.rlDelete);
		assertTrue(new File(vault, "Files/e.jpg").exists());
		assertFalse(new File(dir, "e.jpg").exists());
		assertEquals(Activity.RESULT_OK, shadowOf(mover).getResultCode());
		// The mover's RESULT_OK, passed back by hand, makes the album finish.
		shadowOf(album).receiveResult(toMove, Activity.RESULT_OK, null);
		assertTrue(album.isFinishing());
	}

	@Test
	public void hideAndRestorePathsAndRows() throws IOException {
		Activity act = Robolectric.buildActivity(InitialActivity.class).setup().get();
		File dir = new File(vault, "Files");
		// Both sources are named same.txt but sit in different folders, and the second batch also
		// names a missing file.
		File first = file(new File(ext, "One"), "same.txt", 1000), second = file(new File(ext, "Two"), "same.txt", 2000);
		// Adds up the ok and failed counts over every onComplete call.
		final int[] counts = new int[2];
		ImportExportListener listener = new ImportExportListener() {
			public void onImportStart() {
			}

			public void onItemMoved(String item) {
			}

			public void onComplete(OperationStatus s, int ok, int failed, ArrayList<String> del, ArrayList<String> done) {
				counts[0] += ok;
				counts[1] += failed;
			}
		};
		new ImportAsyncTask(act, new ArrayList<String>(Arrays.asList(first.getPath())), false, dir.getPath(), listener).execute();
		ok();
		new ImportAsyncTask(act, new ArrayList<String>(Arrays.asList(second.getPath(), new File(ext, "gone.txt").getPath())),
				false, dir.getPath(), listener).execute();
		ok();
		// Three sources give two moved and one failed; the entry for same.txt now points at folder
		// Two, and the missing file has none.
		assertEquals(2, counts[0]);
		assertEquals(1, counts[1]);
		assertEquals("content of same.txt", FileUtils.readFileToString(new File(dir, "same.txt")));
		assertEquals(second.getParent(), DbFilePaths.getInstance(act).getRealPathFromFileName("same.txt"));
		assertEquals("", DbFilePaths.getInstance(act).getRealPathFromFileName("gone.txt"));

		// the album's unhide cuts "<vault>/<album>", the viewers' cut the file's folder: both land in the target
		Utils.appDirPath = new File(ext, "Back").getPath();
		// The album form passes the vault root and the album name.
		new RestoreAsyncTask(act, new ArrayList<String>(Arrays.asList(new File(dir, "same.txt").getPath())), false, listener,
				vault.getPath(), "Files").execute();
		ok();
		File note = file(dir, "note.txt", 3000);
		// The viewer form passes the file's folder and an empty album name.
		new RestoreAsyncTask(act, new ArrayList<String>(Arrays.asList(note.getPath())), false, listener, dir.getPath(), "").execute();
		ok();
		assertTrue(new File(ext, "Back/same.txt").exists());
		assertTrue(new File(ext, "Back/note.txt").exists());
		assertEquals(0, dir.list().length);
		// Restoring clears the file's DbFilePaths entry.
		assertEquals("", DbFilePaths.getInstance(act).getRealPathFromFileName("same.txt"));
	}

	/** Opens the move screen for one file, as an album's selection does. */
	static Activity mover(File file) {
		// Builds the extras FileMoveActivity reads: the files to move and their source folder.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FileMoveActivity.class);
		it.putExtra("listItems", new ArrayList<String>(Arrays.asList(file.getPath())));
		it.putExtra("srcFolder", file.getParent());
		// Clears the static TMP_DIRECTORY so a value left by an earlier test does not carry over.
		Utils.TMP_DIRECTORY = null;
		Activity mover = StartTest.start(it);
		idle();
		return mover;
	}

	@Test
	public void moveRefusesSameAlbum() throws IOException {
		File photo = file(new File(vault, "Pictures"), "p.jpg", 1000);
		Activity mover = mover(photo);
		GridView albums = (GridView) mover.findViewById(R.id.gridView1);
		// The mover lists the three albums.
		assertEquals(3, albums.getCount());
		for (int i = 0; i < albums.getCount(); i++)
			if (((DirClass) albums.getItemAtPosition(i)).fileName.equals("Pictures"))
				albums.performItemClick(null, i, i);
		// Choosing the source album is refused with a toast, and the file stays.
		assertEquals("source and destination folders can not be same", ShadowToast.getTextOfLatestToast());
		assertTrue(photo.exists());
	}

	@Test
	public void fileTypesByExtension() {
		Context c = RuntimeEnvironment.getApplication();
		// The extension picks the type regardless of case, as a.JPG shows; zip and a name with no
		// extension give UNKNOWN.
		String[] names = {"a.JPG", "b.png", "c.mp4", "d.3gp", "e.mp3", "f.m4a", "g.apk", "h.vcf", "i.pdf", "j.docx", "k.txt", "l.zip", "noext"};
		MediaType[] types = {MediaType.PHOTO, MediaType.PHOTO, MediaType.VIDEO, MediaType.VIDEO, MediaType.AUDIO, MediaType.AUDIO,
				MediaType.APP, MediaType.CONTACTS, MediaType.PDF, MediaType.DOC, MediaType.TEXT, MediaType.UNKNOWN, MediaType.UNKNOWN};
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], types[i], Utils.getFileType(c, names[i]));
		assertTrue(Utils.isImageFile(c, "x.jpeg"));
		assertFalse(Utils.isAudioFile(c, "x.jpeg"));
	}

	@Test
	public void slideshowStepsOnePhotoPerTick() throws IOException {
		// Stored interval 1 and trans 4 become an 800 ms interval and a CubeOutTransformer, as the
		// asserts below show.
		prefs.edit().putInt("interval", 1).putInt("trans", 4).commit();
		ViewAlbActivity album = pictures();
		shadowOf(album).clickMenuItem(R.id.item_play);
		// the real timer is stopped straight after onCreate starts it, so a slow start can't tick it
		ActivityController<ViewPicActivity> started = Robolectric.buildActivity(ViewPicActivity.class, StartTest.next(album)).create();
		// With the timer cancelled between create and start, ticks come only from running mTask by
		// hand.
		started.get().mTimer.cancel();
		ViewPicActivity show = started.start().postCreate(null).resume().visible().get();
		assertEquals(800, show.interval);
		assertTrue(show.transformer instanceof CubeOutTransformer);
		assertEquals(0, show.viewPager.getCurrentItem());
		// Each run of mTask moves one page, 0 to 1 to 2.
		for (int tick = 1; tick <= 2; tick++) {
			show.mTask.run();
			assertEquals(tick, show.viewPager.getCurrentItem());
		}
		// On the last of three photos further ticks stay on 2 and the show stops: Play is shown
		// and Pause hidden.
		show.mTask.run();
		show.mTask.run();
		assertEquals(2, show.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, show.findViewById(R.id.btnPlay).getVisibility());
		assertEquals(View.GONE, show.findViewById(R.id.btnPause).getVisibility());
	}

	@Test
	public void importCountsFailuresAndRestoreStopsAtCancel() throws IOException {
		final Activity act = Robolectric.buildActivity(InitialActivity.class).setup().get();
		File dir = new File(vault, "Files");
		File a = file(new File(ext, "In"), "a.txt", 1000), b = file(new File(ext, "In"), "b.txt", 2000);
		new ImportAsyncTask(act, new ArrayList<String>(Arrays.asList(a.getPath(), b.getPath(), new File(ext, "gone.txt").getPath())),
				false, dir.getPath(), null).execute();
		idle();
		// With no listener, the task's own dialog reports the totals: two moved and one failed.
		assertEquals("2 Files were moved to Vault.\n1 File failed to hide",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish)).getText().toString());

		// cancel tapped while the first file is being unhidden: the second stays in the vault
		Utils.appDirPath = new File(ext, "Back").getPath();
		new RestoreAsyncTask(act, new ArrayList<String>(Arrays.asList(new File(dir, "a.txt").getPath(), new File(dir, "b.txt").getPath())),
				false, new ImportExportListener() {
			public void onImportStart() {
			}

			public void onItemMoved(String item) {
				ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
			}

			public void onComplete(OperationStatus s, int ok, int failed, ArrayList<String> del, ArrayList<String> done) {
			}
		}, vault.getPath(), "Files").execute();
		idle();
		assertTrue(new File(ext, "Back/a.txt").exists());
		assertTrue(new File(dir, "b.txt").exists());
		assertFalse(new File(ext, "Back/b.txt").exists());
	}

	@Test
	public void moveReportsARefusedRenameAndNoVaultListsNoFolders() throws IOException {
		File photo = file(new File(vault, "Pictures"), "p.jpg", 1000);
		// the target album already holds a folder of that name, so the rename fails
		new File(vault, "Files/p.jpg").mkdirs();
		Activity mover = mover(photo);
		GridView albums = (GridView) mover.findViewById(R.id.gridView1);
		for (int i = 0; i < albums.getCount(); i++)
			if (((DirClass) albums.getItemAtPosition(i)).fileName.equals("Files"))
				albums.performItemClick(null, i, i);
		confirm(R.id.rlDelete);
		// The failed rename is reported in a toast, and the photo stays in Pictures.
		assertEquals("Some file(s) could not be moved", ShadowToast.getTextOfLatestToast());
		assertTrue(photo.exists());

		// first run: the vault folder is not there yet
		FileUtils.deleteDirectory(vault);
		mover = mover(photo);
		// With no vault folder the mover shows No Folders.
		assertEquals("No Folders", ((TextView) mover.findViewById(R.id.tvLoading)).getText().toString());
	}

	@Test
	public void noteEditorStaysOpenWhenTheNoteCannotBeWritten() throws IOException {
		File note = file(new File(vault, "Files"), "n.txt", System.currentTimeMillis());
		EditNoteActivity editor = (EditNoteActivity) StartTest.start(openItem(openAlbum("Files"), "n.txt"));
		((EditText) editor.findViewById(R.id.etText)).setText("kept");
		// Deleting the album folder makes the save fail; the editor stays open with
		// RESULT_CANCELED and keeps the typed text.
		FileUtils.deleteDirectory(note.getParentFile());
		shadowOf(editor).clickMenuItem(R.id.action_save);
		assertFalse(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertEquals("kept", ((EditText) editor.findViewById(R.id.etText)).getText().toString());
	}

	@Test
	public void sdCardFileHiddenThenGrantHandsItToTheDeletion() throws IOException {
		// The source lies under the cache dir, outside the external storage root, yet it is still
		// hidden into the album.
		File sd = file(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sd/Download"), "s.pdf", 1000);
		ViewAlbActivity album = openAlbum("Files");
		Intent chooser = importFrom(album, R.id.btnOther);
		shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sd)));
		ok();
		assertTrue(new File(vault, "Files/s.pdf").exists());
		// tvSet in the dialog after the hide asks for ACTION_OPEN_DOCUMENT_TREE; a granted tree
		// for volume ABCD-1234 is stored as the path /storage/ABCD-1234 under extSdCardPath.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvSet).performClick();
		Intent grant = StartTest.next(album);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, grant.getAction());
		shadowOf(album).receiveResult(grant, Activity.RESULT_OK, new Intent().setData(
				DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "ABCD-1234:")));
		idle();
		assertEquals("/storage/ABCD-1234", prefs.getString("extSdCardPath", null));
	}

	@Test
	public void staggeredRowWithoutHeightGetsOne() throws IOException {
		ViewAlbActivity album = pictures();
		// A zero height on the first item checks that the staggered view (ImageViewType 1, from
		// the second grid toggle) still gives the row's frame and thumbnail a positive height.
		album.items.get(0).setHeight(0);
		shadowOf(album).clickMenuItem(R.id.action_grid);
		shadowOf(album).clickMenuItem(R.id.action_grid);
		assertEquals(1, ViewAlbActivity.ImageViewType);
		View row = row(list(album, R.id.recyclerView), 0);
		assertTrue(row.findViewById(R.id.flMain).getLayoutParams().height > 0);
		assertTrue(row.findViewById(R.id.ivAlbumThumb).getLayoutParams().height > 0);
	}

	@Test
	public void slideshowEndsWithTheViewer() throws IOException {
		ViewAlbActivity album = pictures();
		shadowOf(album).clickMenuItem(R.id.item_play);
		// Shuffle, back and destroy end the slideshow; scheduling on a cancelled Timer throws
		// IllegalStateException, which the test expects.
		ActivityController<ViewPicActivity> show = Robolectric.buildActivity(ViewPicActivity.class, StartTest.next(album)).setup();
		show.get().findViewById(R.id.flShuffle).performClick();
		show.get().onBackPressed();
		show.destroy();
		try {
			show.get().mTimer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("the slideshow timer still runs");
		} catch (IllegalStateException e) {
		}
	}
}
