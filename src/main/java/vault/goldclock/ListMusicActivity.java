/*
 * Lists the device's audio files with their durations in a multiple-choice ListView and moves the
 * ticked ones into the album given by the "currentPath" extra. songs and the adapter's rows are
 * filled in the same loop, so a list position indexes both lists. Each click copies the tick into
 * that song's isChecked flag. hideSelected reads those flags to build the path list for
 * ImportAsyncTask. On completion the moved files are added to the open ViewAlbActivity, if there
 * is one, and the screen finishes with RESULT_OK.
 */
package vault.goldclock;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.WelreVia.ImportAsyncTask;
import com.WelreVia.ImportExportListener;
import com.bahubali.game.applock.R;
import com.dalvidex.NewImagePhotoActivity;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.MusicClass;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's audio files, ticked in a list; Hide moves them into the album "currentPath" with
 * ImportAsyncTask, shows them in the open album and returns RESULT_OK.
 */
public class ListMusicActivity extends SwipeBackActivity {
	ArrayList<MusicClass> songs = new ArrayList<>();
	ListView lvMusic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_music);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ArrayList<String> rows = new ArrayList<>();
		// The projection order fixes the column indexes read below: 0 is the name, 1 the file
		// path, 2 the duration. Rows come sorted by display name.
		Cursor cur = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
				null, null, MediaStore.Audio.Media.DISPLAY_NAME);
		// A null cursor leaves both lists empty, so the empty-state text is shown.
		if (cur != null) {
			while (cur.moveToNext()) {
				MusicClass song = new MusicClass(cur.getString(0), cur.getString(1), cur.getLong(2));
				songs.add(song);
				// Integer division drops the milliseconds: a duration of 185000 ms gives s = 185
				// and the row text "(3:05)".
				long s = song.duration / 1000;
				rows.add(String.format(Locale.US, "%s  (%d:%02d)", song.fileName, s / 60, s % 60));
			}
			cur.close();
		}
		findViewById(R.id.tvEmpty).setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
		lvMusic = (ListView) findViewById(R.id.lvMusic);
		lvMusic.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvMusic.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// By the time this runs, the ListView has already toggled the row, so isChecked
				// follows every tick and untick.
				songs.get(position).isChecked = lvMusic.isItemChecked(position);
			}
		});
		findViewById(R.id.btnHide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSelected();
			}
		});
	}

	void hideSelected() {
		ArrayList<String> list = new ArrayList<>();
		for (MusicClass song : songs)
			if (song.isChecked)
				list.add(song.filePath);
		if (list.isEmpty()) {
			Toast.makeText(this, "Select some items to hide", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only completion is handled; the start and per-item callbacks are left empty.
		new ImportAsyncTask(this, list, false, getIntent().getStringExtra("currentPath"), new ImportExportListener() {
			@Override
			public void onImportStart() {
			}

			@Override
			public void onItemMoved(String item) {
			}

			@Override
			public void onComplete(OperationStatus status, int successCount, int failCount,
								   ArrayList<String> tobeDeleted, ArrayList<String> successDirList) {
				// act is static and is null when no album screen is alive; the import result is
				// then just not shown anywhere.
				if (ViewAlbActivity.act != null)
					ViewAlbActivity.act.addImagesToGrid(successDirList);
				setResult(RESULT_OK);
				finish();
			}
		}).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		NewImagePhotoActivity.closeVaultWhenLeft(this);
		super.onStop();
	}
}
