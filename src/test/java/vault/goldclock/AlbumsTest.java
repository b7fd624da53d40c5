package vault.goldclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.dalvidex.NewImageAlbumActivity;
import com.dalvidex.NewImagePhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import mysqlite.dbdata.DbFilePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The albums: from the vault home into an album, hiding files into it through the pickers, the
 * viewers it opens, notes, and the selection's delete, move, share and unhide.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
	SharedPreferences prefs;
	File vault, ext;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault");
		for (String album : new String[]{"Pictures", "Videos", "Files"})
			new File(vault, album).mkdirs();
		ext = Environment.getExternalStorageDirectory();
	}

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
		assertEquals("OK", ((TextView) d.findViewById(R.id.btn_cancel)).getText().toString());
		d.findViewById(R.id.btn_cancel).performClick();
		idle();
	}

	static RecyclerView list(Activity a, int id) {
		RecyclerView rv = (RecyclerView) a.findViewById(id);
		rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 720, 6000);
		return rv;
	}

	static View row(RecyclerView rv, int position) {
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	static String path(ViewAlbActivity a, int position) {
		return a.items.get(position).path;
	}

	// the vault home, then a tap on the album's row
	ViewAlbActivity openAlbum(String name) {
		InitialActivity home = Robolectric.buildActivity(InitialActivity.class).setup().get();
		RecyclerView rv = StartTest.albums(home);
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			if (StartTest.rowText(rv, i, R.id.tv_folder_name).equals(name))
				row(rv, i).findViewById(R.id.main_linear_layout).performClick();
		}
		Intent it = StartTest.next(home);
		assertEquals(new File(vault, name).getAbsolutePath(), it.getStringExtra("path"));
		ViewAlbActivity album = (ViewAlbActivity) StartTest.start(it);
		idle();
		return album;
	}

	@Test
	public void openAlbumListsFilesInLayoutAndOrder() throws IOException {
		long now = System.currentTimeMillis();
		File old = file(new File(vault, "Pictures"), "old.jpg", now - 60000);
		File recent = file(new File(vault, "Pictures"), "recent.txt", now);
		ViewAlbActivity album = openAlbum("Pictures");
		assertEquals("Pictures", album.getSupportActionBar().getTitle().toString());
		assertEquals(recent.getAbsolutePath(), path(album, 0));
		assertEquals(old.getAbsolutePath(), path(album, 1));
		assertEquals(View.GONE, album.findViewById(R.id.tvLoading).getVisibility());
		assertEquals(2, list(album, R.id.recyclerView).getChildCount());

		shadowOf(album).clickMenuItem(R.id.action_grid);
		assertEquals(0, prefs.getInt("ImageViewType", -1));
		assertEquals(View.VISIBLE, row(list(album, R.id.recyclerView), 0).findViewById(R.id.relative_layout1).getVisibility());

		shadowOf(album).clickMenuItem(R.id.item_sort);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.radioOld).performClick();
		assertTrue(prefs.getBoolean("isOldFirst", false));
		assertEquals(old.getAbsolutePath(), path(album, 0));

		ViewAlbActivity empty = openAlbum("Videos");
		TextView tvLoading = (TextView) empty.findViewById(R.id.tvLoading);
		assertEquals(View.VISIBLE, tvLoading.getVisibility());
		assertEquals(empty.getString(R.string.add_pictures), tvLoading.getText().toString());
	}
}
