/*
 * Tests downloads into the vault, detected photos and detected videos against scripted server
 * paths. serve adds handlers that stall a clip mid-body on a semaphore, fail a song once, send a
 * body without a length, cut a photo off or answer 404, and counters record how many requests a
 * path has had. A test queues a download by tapping a link, runs DownloadService by hand with
 * runService and follows the Download table's newest row through column and waitForStatus. Workers
 * are found by thread name and joined with finish, so the gate must be released before joining a
 * stalled clip download.
 */
package com.example.browser;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.DownloadActivity;
import com.example.browser.Activity.ImageListActivity;
import com.example.browser.Fragment.DownloadsFragment;
import com.example.browser.Fragment.TasksFragment;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.service.DownloadService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import vault.goldclock.InitialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-9: downloads into the vault, detected photos and detected videos. */
public class BrowserMediaTest extends BrowserBase {
	/**
	 * Size in bytes of the served clip; resume and completion checks compare file lengths with it.
	 */
	static final int CLIP = 30000;
	// the clip's last part is sent only once the test lets it through
	final Semaphore gate = new Semaphore(0);
	/**
	 * Per-path request counters, so a handler can treat its second request differently.
	 */
	final AtomicInteger clipRequests = new AtomicInteger(), songRequests = new AtomicInteger();
	// a server that answers a range request with the whole file
	volatile boolean ignoreRange;
	// the photo server drops the connection partway
	volatile boolean cutOff = true;

	/**
	 * Bytes cycle through 0 to 250, so every request returns the same content and any range of it
	 * lines up with the whole.
	 */
	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i % 251);
		return b;
	}

	@Override
	void serve(HttpServer s) {
		super.serve(s);
		// A cached pool lets a stalled clip response hold one thread while other requests are
		// still served.
		s.setExecutor(Executors.newCachedThreadPool());
		s.createContext("/clip.mp4", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				byte[] all = bytes(CLIP);
				String range = ex.getRequestHeaders().getFirst("Range");
				if (range != null && !ignoreRange) {
					// Keeps only the digits of the Range header, so bytes=21000- gives 21000, and
					// the rest of the clip goes out with status 206.
					int from = Integer.parseInt(range.replaceAll("\\D", ""));
					byte[] rest = new byte[CLIP - from];
					System.arraycopy(all, from, rest, 0, rest.length);
					send(ex, 206, rest);
					return;
				}
				// Only the second full request is throttled; the first and any later ones get the
				// whole clip at once.
				if (clipRequests.incrementAndGet() != 2) {
					send(ex, 200, all);
					return;
				}
				// The headers promise all 30000 bytes, then 10000, 10000 and 1000 go out with 1100
				// ms pauses, so 21000 bytes, 70 percent, are sent before the wait.
				ex.sendResponseHeaders(200, CLIP);
				OutputStream out = ex.getResponseBody();
				try {
					out.write(all, 0, 10000);
					out.flush();
					Thread.sleep(1100);
					out.write(all, 10000, 10000);
					out.flush();
					Thread.sleep(1100);
					out.write(all, 20000, 1000);
					out.flush();
					// Blocks until a test releases the gate; an interrupt skips the remaining
					// bytes.
					gate.acquire();
					out.write(all, 21000, CLIP - 21000);
				} catch (InterruptedException e) {
				}
				out.close();
			}
		});
		// The second request gets 503 with an empty body, any other request 5000 bytes.
		s.createContext("/song.mp3", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// the download's own request fails once: the server is down
				if (songRequests.incrementAndGet() == 2)
					send(ex, 503, new byte[0]);
				else
					send(ex, 200, bytes(5000));
			}
		});
		// Length 0 makes HttpServer use chunked encoding, so the client sees no Content-Length for
		// the 4000 bytes.
		s.createContext("/nolength.mp3", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// sent in chunks: no content length
				ex.sendResponseHeaders(200, 0);
				OutputStream out = ex.getResponseBody();
				out.write(bytes(4000));
				out.close();
			}
		});
		s.createContext("/broken/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// With cutOff set, 1000 bytes are sent and then the handler throws, so the client
				// gets a truncated response.
				if (!cutOff) {
					send(ex, 200, bytes(3000));
					return;
				}
				// the connection drops after the first part of the photo
				ex.sendResponseHeaders(200, 0);
				OutputStream out = ex.getResponseBody();
				out.write(bytes(1000));
				out.flush();
				throw new IOException("connection lost");
			}
		});
		// Any path under /gone/ answers 404, giving downloads that end failed.
		s.createContext("/gone/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				send(ex, 404, "gone".getBytes());
			}
		});
		s.createContext("/pics/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				send(ex, 200, bytes(3000));
			}
		});
	}

	/** Runs the download service the app asked to start, as Android would. */
	Thread runService() {
		// Takes the service intent the app asked to start, checks it names DownloadService, then
		// creates and starts the service as the system would.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), i.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, i).create().startCommand(0, 1);
		// The worker is the thread whose name starts with the newest row's DownloadId; if none is
		// alive an unstarted Thread is returned, which join and isAlive treat as finished.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith(String.valueOf(downloadId())))
				return t;
		}
		// already done
		return new Thread();
	}

	int downloadId() {
		return Integer.parseInt(column("DownloadId"));
	}

	String column(String name) {
		// Reads the named column from the last row the query returns, which the tests use as the
		// newest download.
		Cursor c = BrowserDbHelper.getInstance(browser).getReadableDatabase().rawQuery("SELECT " + name + " FROM Download", null);
		c.moveToLast();
		String v = c.getString(0);
		c.close();
		return v;
	}

	void waitForStatus(String status) throws InterruptedException {
		// Polls every 100 ms for up to 600 tries, about a minute, then asserts so a timeout
		// reports the last status seen.
		for (int i = 0; i < 600 && !column("Status").equals(status); i++)
			Thread.sleep(100);
		assertEquals(status, column("Status"));
	}

	void finish(Thread t) throws InterruptedException {
		// Waits up to ten seconds, fails if the worker is still alive, then idles so posted UI
		// updates run.
		t.join(10000);
		assertFalse(t.isAlive());
		idle(100);
	}

	/** Taps a media link on the page and picks an action of its "Select Action" dialog. */
	void tapLink(String url, int action) {
		WebView wv = tab();
		// Called as a link tap would call it; the app answers with a Select Action dialog whose
		// row is then chosen.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
		choose(dialog(), action);
	}

	DownloadActivity downloads() {
		// The menu item starts DownloadActivity; the started intent is built into a real activity
		// here.
		menu(R.id.FLDownload);
		Intent i = nextActivity(browser);
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class, i).setup().get();
		idle(100);
		return a;
	}

	@Test
	public void downloadShowsProgressPausesResumesAndLandsInVault() throws Exception {
		type(base + "/videos.html");
		page(tab(), base + "/videos.html", "Videos");
		// Action 1 queues the download: the vault's Downloads folder exists and the row has status
		// 7 before the service runs.
		tapLink(base + "/clip.mp4", 1);
		File dir = new File(filesDir, "lockerVault/Downloads");
		assertTrue(dir.isDirectory());
		assertEquals("7", column("Status"));
		Thread worker = runService();
		// Status 2 with progress 70 matches the 21000 of 30000 bytes the stalled response has
		// sent.
		waitForStatus("2");
		assertEquals("70", column("Progress"));

		DownloadActivity screen = downloads();
		RecyclerView tasks = laidOut(TasksFragment.act.getView(), R.id.RVDownloadList);
		View row = row(tasks, 0);
		assertEquals("clip.mp4", text(row, R.id.TVFileName));
		assertEquals("Pause", text(row, R.id.BTNDownload));
		// Pause is tapped while the response is stalled; releasing the gate lets the worker stop,
		// leaving a file shorter than the clip with status 3.
		row.findViewById(R.id.BTNDownload).performClick();
		gate.release();
		finish(worker);
		assertEquals("3", column("Status"));
		assertEquals("Resume", text(row, R.id.BTNDownload));
		assertTrue(new File(dir, "clip.mp4").length() < CLIP);

		// Resume starts the service again; the Range request fetches the missing bytes, and the
		// finished row moves from the tasks list to the downloads list.
		row.findViewById(R.id.BTNDownload).performClick();
		finish(runService());
		assertEquals("4", column("Status"));
		assertEquals(CLIP, new File(dir, "clip.mp4").length());
		RecyclerView done = laidOut(DownloadsFragment.act.rootView, R.id.RVDownloadList);
		assertEquals(0, tasks.getAdapter().getItemCount());
		assertEquals("clip.mp4", text(row(done, 0), R.id.TVFileName));
		assertEquals("Open", text(row(done, 0), R.id.BTNDownload));
	}

	@Test
	public void failedDownloadRetriesAndClearRemovesIt() throws Exception {
		type(base + "/music.html");
		page(tab(), base + "/music.html", "Music");
		tapLink(base + "/song.mp3", 1);
		// The download's own request is the song's second and gets 503, so the row shows Try
		// Again; the retry gets all 5000 bytes.
		finish(runService());
		assertEquals("6", column("Status"));
		DownloadActivity screen = downloads();
		RecyclerView tasks = laidOut(TasksFragment.act.getView(), R.id.RVDownloadList);
		assertEquals("Try Again", text(row(tasks, 0), R.id.BTNDownload));
		row(tasks, 0).findViewById(R.id.BTNDownload).performClick();
		finish(runService());
		assertEquals("4", column("Status"));
		assertEquals(5000, new File(filesDir, "lockerVault/Downloads/song.mp3").length());

		((android.support.design.widget.TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
		// On the second tab, confirmed clearing removes the finished rows from the table.
		screen.findViewById(R.id.BTNClearH).performClick();
		dialog().findViewById(R.id.rlExit).performClick();
		assertEquals(0, count("SELECT * FROM Download WHERE Status='4'"));
		screen.finish();

		tapLink(base + "/clip.mp4", 1);
		Thread worker = runService();
		waitForStatus("2");
		screen = downloads();
		tasks = laidOut(TasksFragment.act.getView(), R.id.RVDownloadList);
		// While the clip is stalled, Cancel removes its row, and once the worker ends the partial
		// file is gone too.
		assertEquals("Cancel", text(row(tasks, 0), R.id.btnplay));
		row(tasks, 0).findViewById(R.id.btnplay).performClick();
		gate.release();
		finish(worker);
		assertEquals(0, count("SELECT * FROM Download"));
		assertFalse(new File(filesDir, "lockerVault/Downloads/clip.mp4").exists());
	}

	@Test
	public void detectedPhotosAreSavedIntoTheVaultAlbum() throws Exception {
		type(base + "/gallery.html");
		WebView wv = tab();
		page(wv, base + "/gallery.html", "Gallery");
		// Only the two absolute image URLs count as photos; the relative path and the stylesheet
		// are left out.
		report(wv, "[{\"src\":\"" + base + "/pics/cat.jpg\"},{\"src\":\"" + base + "/pics/dog.png\"},"
				+ "{\"src\":\"/local/logo.png\"},{\"src\":\"" + base + "/style.css\"}]");
		assertEquals("2", text(browser.findViewById(R.id.RLOption), R.id.TVPhotosCounter));
		menu(R.id.LLDetectedPhotos);
		// ImageListActivity is built from the intent the Detected Photos item started.
		Activity photos = Robolectric.buildActivity(ImageListActivity.class, nextActivity(browser)).setup().get();
		assertEquals(2, laidOut(photos, R.id.recycler_view).getAdapter().getItemCount());
		savePhotos(photos);
		assertEquals(3000, new File(filesDir, "lockerVault/Downloads/cat.jpg").length());
		assertEquals(3000, new File(filesDir, "lockerVault/Downloads/dog.png").length());
		// The vault's album list on InitialActivity.act must show a Downloads album after the
		// save.
		RecyclerView albums = laidOut(InitialActivity.act, R.id.recyclerView);
		boolean listed = false;
		for (int i = 0; i < albums.getAdapter().getItemCount(); i++)
			listed |= text(row(albums, i), R.id.tv_folder_name).equals("Downloads");
		assertTrue(listed);
	}

	@Test
	public void detectedVideoPlaysInTheVideoView() {
		type(base + "/watch.html");
		WebView wv = tab();
		page(wv, base + "/watch.html", "Watch");
		// One video and one image are reported, so the video counter reads 1 and the floating
		// button shows.
		report(wv, "[{\"src\":\"" + base + "/media/trailer.mp4\"},{\"src\":\"" + base + "/pics/cat.jpg\"}]");
		assertEquals("1", text(browser.findViewById(R.id.RLOption), R.id.TVVideosCounter));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.FBDownloads).getVisibility());
		browser.findViewById(R.id.FBDownloads).performClick();
		android.app.Dialog d = dialog();
		RecyclerView list = laidOut(d.getWindow().getDecorView(), R.id.RVVideoList);
		assertEquals("trailer.mp4", text(row(list, 0), R.id.TVFileName));
		// Play with no row chosen only shows a toast; after row 0 is chosen it plays that URL in
		// the activity's VideoView, and back hides the view.
		d.findViewById(R.id.rlPlay).performClick();
		assertEquals("Please Select Video", ShadowToast.getTextOfLatestToast());
		row(list, 0).performClick();
		d.findViewById(R.id.rlPlay).performClick();
		idle(100);
		VideoView video = (VideoView) browser.findViewById(R.id.videoView);
		assertEquals(base + "/media/trailer.mp4", shadowOf(video).getVideoURIString());
		assertTrue(browser.VideoFragment);
		browser.onBackPressed();
		assertEquals(View.GONE, video.getVisibility());
	}

	/** Lays the list out one pixel high: only its first row is on screen. */
	static RecyclerView firstRowShown(View root, int id) {
		// A height of 1 lays out one row, so other rows get no view holder until scrolled to.
		return laidOut(root, id, 1);
	}

	@Test
	public void openingAnImageAndClearingDownloadsLeaveRunningTasksAlone() throws Exception {
		// the FileProvider keeps the roots it met first, and every test has its own files dir
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		type(base + "/gallery.html");
		page(tab(), base + "/gallery.html", "Gallery");
		// A photo download finishes first, then the clip is left stalled so one task is still
		// running.
		tapLink(base + "/pics/cat.jpg", 1);
		finish(runService());
		assertEquals("4", column("Status"));
		tapLink(base + "/clip.mp4", 1);
		Thread worker = runService();
		waitForStatus("2");
		DownloadActivity screen = downloads();
		((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();

		// a photo viewer is installed
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
		ShadowPackageManager pm = shadowOf(browser.getPackageManager());
		pm.addActivityIfNotPresent(viewer);
		IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
		images.addCategory(Intent.CATEGORY_DEFAULT);
		images.addDataType("image/*");
		pm.addIntentFilterForActivity(viewer, images);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		View done = row(laidOut(DownloadsFragment.act.rootView, R.id.RVDownloadList), 0);
		assertEquals("cat.jpg", text(done, R.id.TVFileName));
		done.findViewById(R.id.BTNDownload).performClick();
		assertEquals("image/*", nextActivity(browser).getType());

		// Clearing finished downloads deletes the photo's row but must leave the running clip
		// alone, which still completes to 30000 bytes.
		screen.findViewById(R.id.BTNClearH).performClick();
		dialog().findViewById(R.id.rlExit).performClick();
		assertEquals(0, count("SELECT * FROM Download WHERE FileName='cat.jpg'"));
		gate.release();
		finish(worker);
		assertEquals("4", column("Status"));
		assertEquals(CLIP, new File(filesDir, "lockerVault/Downloads/clip.mp4").length());
	}

	@Test
	public void taskRowsStayUsableAndFinishOffScreen() throws Exception {
		type(base + "/music.html");
		page(tab(), base + "/music.html", "Music");
		tapLink(base + "/song.mp3", 1);
		DownloadActivity screen = downloads();
		View row = row(laidOut(TasksFragment.act.getView(), R.id.RVDownloadList), 0);
		// Before the service runs the row reads Connecting and its button is disabled.
		assertEquals("Connecting", text(row, R.id.TVStatus));
		assertFalse(row.findViewById(R.id.BTNDownload).isEnabled());
		// the server is down: the connection fails, and the row offers to try again
		finish(runService());
		assertEquals("Try Again", text(row, R.id.BTNDownload));
		assertTrue(row.findViewById(R.id.BTNDownload).isEnabled());
		screen.finish();

		// a second download finishes while its row is below the visible one
		tapLink(base + "/pics/dog.png", 1);
		downloads();
		// Only the first row is laid out; the photo's row below it completes without a view
		// holder, and the finished list holds just dog.png.
		RecyclerView tasks = firstRowShown(TasksFragment.act.getView(), R.id.RVDownloadList);
		assertEquals(1, tasks.getChildCount());
		finish(runService());
		assertEquals("4", column("Status"));
		assertEquals(1, DownloadActivity.DownloadList.size());
		assertEquals("dog.png", DownloadsFragment.act.DownloadList.get(0).getFileName());

		// Cancel tapped twice while the row goes
		row = row(laidOut(TasksFragment.act.getView(), R.id.RVDownloadList), 0);
		assertEquals("song.mp3", text(row, R.id.TVFileName));
		// The second tap lands on the departing row and must remove nothing more.
		row.findViewById(R.id.btnplay).performClick();
		row.findViewById(R.id.btnplay).performClick();
		assertEquals(0, DownloadActivity.DownloadList.size());
		assertEquals(0, count("SELECT * FROM Download WHERE FileName='song.mp3'"));
	}

	@Test
	public void rowsScrolledIntoViewShowTheirOwnButtonState() throws Exception {
		type(base + "/music.html");
		page(tab(), base + "/music.html", "Music");
		// two downloads still connecting, then three that failed
		tapLink(base + "/pics/a.jpg", 1);
		tapLink(base + "/pics/b.jpg", 1);
		// The two photo downloads' service starts are dropped so runService only picks up the
		// failing downloads.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		for (String name : new String[] {"c", "d", "e"}) {
			tapLink(base + "/gone/" + name + ".mp3", 1);
			finish(runService());
			assertEquals("6", column("Status"));
		}
		downloads();
		RecyclerView tasks = firstRowShown(TasksFragment.act.getView(), R.id.RVDownloadList);
		assertEquals(5, tasks.getAdapter().getItemCount());
		for (int i = 0; i < 5; i++) {
			// Each position is scrolled to and laid out again, so every row bound this way must
			// show its own state: Connecting and disabled for rows 0 and 1, Failed and enabled for
			// rows 2 to 4.
			tasks.scrollToPosition(i);
			firstRowShown(TasksFragment.act.getView(), R.id.RVDownloadList);
			View row = row(tasks, i);
			assertEquals(i < 2 ? "Connecting" : "Failed", text(row, R.id.TVStatus));
			assertEquals(i >= 2, row.findViewById(R.id.BTNDownload).isEnabled());
		}
	}

	@Test
	public void resumeFromServerWithoutRangesAndDownloadOfUnknownLengthComplete() throws Exception {
		// With ranges ignored, the resume gets the whole clip with 200, and the file must still
		// end at exactly 30000 bytes.
		ignoreRange = true;
		type(base + "/videos.html");
		page(tab(), base + "/videos.html", "Videos");
		tapLink(base + "/clip.mp4", 1);
		Thread worker = runService();
		waitForStatus("2");
		DownloadActivity screen = downloads();
		View row = row(laidOut(TasksFragment.act.getView(), R.id.RVDownloadList), 0);
		row.findViewById(R.id.BTNDownload).performClick();
		gate.release();
		finish(worker);
		assertEquals("3", column("Status"));
		// the server sends the whole clip again
		row.findViewById(R.id.BTNDownload).performClick();
		finish(runService());
		assertEquals("4", column("Status"));
		assertEquals(CLIP, new File(filesDir, "lockerVault/Downloads/clip.mp4").length());
		screen.finish();

		// A chunked body of unknown length must still complete with all 4000 bytes.
		tapLink(base + "/nolength.mp3", 1);
		finish(runService());
		assertEquals("4", column("Status"));
		assertEquals(4000, new File(filesDir, "lockerVault/Downloads/nolength.mp3").length());
	}

	@Test
	public void cancelOnTheServiceNotificationStopsTheDownload() throws Exception {
		type(base + "/videos.html");
		page(tab(), base + "/videos.html", "Videos");
		tapLink(base + "/clip.mp4", 1);
		Thread worker = runService();
		waitForStatus("2");
		int id = downloadId();
		NotificationManager nm = (NotificationManager) browser.getSystemService(Activity.NOTIFICATION_SERVICE);
		// The running download's notification, posted under id 1001, has Cancel as its first
		// action; sending its PendingIntent cancels the download.
		Notification running = shadowOf(nm).getNotification(1001);
		assertEquals("Cancel", running.actions[0].title.toString());
		running.actions[0].actionIntent.send();
		idle(100);
		gate.release();
		finish(worker);
		assertEquals(0, count("SELECT * FROM Download"));
		assertFalse(new File(filesDir, "lockerVault/Downloads/clip.mp4").exists());
		// After cancelling, the row and the partial file are gone and nothing is posted under the
		// download's id.
		assertNull(shadowOf(nm).getNotification(id));
	}

	/** Taps "download" on the detected photos screen and waits for the end of the save. */
	static void savePhotos(Activity photos) throws InterruptedException {
		// Toasts are reset so the loop waits for this save's toast, not an earlier one.
		ShadowToast.reset();
		shadowOf(photos).clickMenuItem(R.id.selectAll);
		shadowOf(photos).clickMenuItem(R.id.downloadSelected);
		// Polls up to 1200 times, 50 ms apart, idling the looper so the save's toast can post.
		for (int i = 0; i < 1200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			idle(10);
		}
		assertEquals("Photos saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoCutOffMidwayIsSavedWholeNextTime() throws Exception {
		type(base + "/gallery.html");
		WebView wv = tab();
		page(wv, base + "/gallery.html", "Gallery");
		// The cut-off response leaves no file; once the server sends the whole photo, a second
		// save writes all 3000 bytes.
		report(wv, "[{\"src\":\"" + base + "/broken/cat.jpg\"}]");
		menu(R.id.LLDetectedPhotos);
		Activity photos = Robolectric.buildActivity(ImageListActivity.class, nextActivity(browser)).setup().get();
		File saved = new File(filesDir, "lockerVault/Downloads/cat.jpg");
		savePhotos(photos);
		assertFalse(saved.exists());
		cutOff = false;
		savePhotos(photos);
		assertEquals(3000, saved.length());
	}
}
