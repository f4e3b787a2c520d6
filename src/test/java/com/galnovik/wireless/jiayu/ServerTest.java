/*
 * A JUnit base for Robolectric tests that use a StubServer. Before each test it points
 * Const.APPPATH at fresh external storage, starts the server and routes UrlSource to it; after
 * each test it clears the route, stops the server and closes the shared LocalDB. Static helpers
 * copy the bundled tour database into place, apply one sync answer table by table in the home
 * screen's order, pump the main looper until a condition holds, and drive PullToRefreshBase
 * gestures with synthetic touches. The helpers that reach the server or APPPATH assume startServer
 * has run.
 */
package com.galnovik.wireless.jiayu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the server stand-in, which runs on a free loopback port.
 */
public abstract class ServerTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// each test gets the app folder on its own (new) external storage
		Const.APPPATH = Environment.getExternalStorageDirectory().getPath() + "/jiayu";
		// Derived from APPPATH, so it must be set after APPPATH.
		Const.PICTORIAL_DIR_PATH = Const.APPPATH + "/Pictorial";
		server = StubServer.start();
		// Every URL that UrlSource builds after this point goes to this server.
		UrlSource.sServer = server.url();
	}

	@After
	public void stopServer() {
		// Cleared so code running after the test is not routed to a stopped server.
		UrlSource.sServer = null;
		server.stop();
		// LocalDB.db is a static handle; closing it keeps one test's database open connection from
		// reaching the next test.
		if (LocalDB.db != null) {
			LocalDB.db.close();
		}
	}

	/** As the loading screen does: raw/tour becomes APPPATH/Tour.db, opened as the LocalDB. */
	public static LocalDB installDatabase() throws Exception {
		new File(Const.APPPATH).mkdirs();
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.tour);
		OutputStream out = new FileOutputStream(new File(Const.APPPATH, "Tour.db"));
		byte[] buffer = new byte[8192];
		// read returns -1 at the end, and the > 0 test also stops on 0.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		// Opened only after both streams are closed, so the whole file is on disk.
		return LocalDB.create();
	}

	/** Fetches the sync answer and applies it in the order the home screen does; returns its UpdateTime. */
	public static String sync(LocalDB db, String lastTime) throws Exception {
		// The \A delimiter makes next() return the entire response body as one token.
		Scanner scanner = new Scanner(new URL(UrlSource.getUpdateDataUrl(lastTime)).openStream(), "UTF-8").useDelimiter("\\A");
		// Every ASCII single quote becomes a right single quotation mark before parsing, so data
		// reaches the update methods without plain single quotes.
		JSONObject result = new JSONObject(scanner.next().replaceAll("'", "’"));
		scanner.close();
		// A missing key throws JSONException and fails the test.
		db.updateHotel(result.getJSONArray("Hotel"));
		db.updateRoom(result.getJSONArray("Room"));
		db.updateScenic(result.getJSONArray("Scenic"));
		db.updateScenicSpot(result.getJSONArray("ScenicSpot"));
		db.updateFood(result.getJSONArray("Food"));
		db.updateEntertainment(result.getJSONArray("Entertainment"));
		db.updateShopping(result.getJSONArray("Shopping"));
		db.updateShop(result.getJSONArray("Shop"));
		db.updateImage(result.getJSONArray("Image"));
		db.updateShopPOIType(result.getJSONArray("ShopPOIType"));
		db.updatePOIType(result.getJSONArray("POIType"));
		db.updateCity(result.getJSONArray("City"));
		db.updateDistrict(result.getJSONArray("District"));
		db.updateCoupon(result.getJSONArray("Coupon"));
		db.updateVoice(result.getJSONArray("Voice"));
		db.updateBroadcastPoint(result.getJSONArray("BroadcastPoint"));
		db.updateFileResource(result.getJSONArray("FileResource"));
		db.updateVillageTour(result.getJSONArray("VillageTour"));
		db.updateLine(result.getJSONArray("Line"));
		db.updateLineItem(result.getJSONArray("LineItem"));
		// The LineItemList key feeds updateLinePoi, a name that differs from the key.
		db.updateLinePoi(result.getJSONArray("LineItemList"));
		db.updatePickInfo(result.getJSONArray("PickInfo"));
		db.updatePickItem(result.getJSONArray("PickItem"));
		// The caller can pass this as lastTime to the next sync.
		return result.getString("UpdateTime");
	}

	/** The database as the first sync leaves it. */
	public static LocalDB syncedDatabase() throws Exception {
		LocalDB db = installDatabase();
		// table_time is also the KPreferences default for LastTime, so this is what a fresh
		// install sends.
		sync(db, RuntimeEnvironment.getApplication().getString(R.string.table_time));
		return db;
	}

	/** Runs the main looper, its clock going on, until the condition holds (answers arrive on other threads), for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is on wall time; each pass advances the looper clock 20 ms and sleeps 20 ms
		// so background threads can deliver.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// Checked once more after the loop, so a condition met right at the deadline still passes.
		assertTrue("timed out", condition.call());
	}

	/** Scrolls the refreshable view to its end, then a finger drag from near the bottom to near the top. */
	public static void pullUp(PullToRefreshBase<?> pull) {
		View inner = pull.getRefreshableView();
		// Lists select their last item; other views scroll by their first child's height, which
		// ScrollView limits to its maximum.
		if (inner instanceof AbsListView) {
			((AbsListView) inner).setSelection(((AbsListView) inner).getCount() - 1);
		} else {
			inner.scrollTo(0, ((ViewGroup) inner).getChildAt(0).getHeight());
		}
		// Idling lets the new position lay out before isReadyForPullEnd inspects the children.
		shadowOf(Looper.getMainLooper()).idle();
		// Drags from 10 px above the bottom edge to 10 px below the top edge.
		drag(pull, pull.getHeight() - 10, 10);
	}

	/** Scrolls the refreshable list to its top, then a finger drag from near the top to near the bottom. */
	public static void pullDown(PullToRefreshBase<?> pull) {
		((AbsListView) pull.getRefreshableView()).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Drags from 10 px below the top edge to 10 px above the bottom edge; setSelection(0)
		// targets the ListView's header row.
		drag(pull, 10, pull.getHeight() - 10);
	}

	/** Taps the cell with that text in a filter panel built of rows of cells. */
	public static void tapCell(Activity activity, int panelId, String text) {
		ViewGroup panel = (ViewGroup) activity.findViewById(panelId);
		for (int r = 0; r < panel.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) panel.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Every row must be a ViewGroup and every cell a TextView, or the casts fail.
				if (text.equals(((TextView) row.getChildAt(c)).getText().toString())) {
					row.getChildAt(c).performClick();
					return;
				}
			}
		}
		// Fails the test when no cell in any row has exactly that text.
		throw new AssertionError("no cell " + text);
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// All four events share one down time. The first move covers a tenth of the way so the
		// intercept can pass the slop before the full travel, and the second move reaches the end;
		// on an 800 px view, pullUp goes 790 → 712 → 10.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
		// Runs anything the release posted, such as refresh callbacks, before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
