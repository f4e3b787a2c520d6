/*
 * Covers the loading screen's three start-up paths. A first run copies Tour.db, unpacks the map
 * and fills in a guest user name. A later run skips the unpack. A stored database with an older
 * version is replaced, which drops its rows and resets the sync time and the first-login flag.
 * Each scenario goes through startUp, which waits for the home Intent, checks that it targets
 * MainTabActivity and checks that the loading screen is finishing.
 */
package com.galnovik.wireless.jiayu.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.widget.ProgressBar;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.module.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends ServerTest {

	/** Starts the loading screen and waits until it opens the home screen. */
	private LoadingActivity startUp() throws Exception {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// Peeking leaves the Intent queued, so getNextStartedActivity on the next line can still
		// take it.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void firstStartCopiesTheDatabaseUnpacksTheMapAndOpensHome() throws Exception {
		// An empty user name is what the assertion below expects start-up to replace with the
		// guest name.
		KApplication.s_preferences.setUserName("");
		LoadingActivity first = startUp();
		assertEquals("游客", KApplication.s_preferences.getUserName());
		assertTrue(new File(Const.APPPATH, "Tour.db").isFile());
		assertTrue(new File(Const.APPPATH, "Map").list().length > 0);
		// A completed unpack leaves the progress bar at 100.
		assertEquals(100, ((ProgressBar) first.findViewById(R.id.pb_scenicspot_load)).getProgress());

		// the map is unpacked once: the second start only waits a second
		LoadingActivity second = startUp();
		assertEquals(View.GONE, second.findViewById(R.id.pb_scenicspot_load).getVisibility());
	}

	@Test
	public void aNewerBundledDatabaseReplacesTheStoredOneAndResetsTheSync() throws Exception {
		// Sets up the older-database case. version_id is forced to 0 so the bundled copy counts as
		// newer. An extra district row is added that must disappear. A sync time and a cleared
		// first-login flag are stored that must both be reset.
		installDatabase();
		ContentValues old = new ContentValues();
		old.put("version_id", 0);
		LocalDB.db.update("version", old, null, null);
		LocalDB.db.execSQL("INSERT INTO district (id, name) VALUES (?, ?)", new Object[] { "old", "旧数据" });
		KApplication.s_preferences.setLastTime("2015-01-01T00:00:00");
		KApplication.s_preferences.setFirstLogin(false);

		startUp();
		// After the replacement the sync time is back at the bundled table_time, so the next sync
		// starts again from that point.
		assertEquals(getTableTime(), KApplication.s_preferences.getLastTime());
		assertTrue(KApplication.s_preferences.getFirstLogin());
		assertTrue(LocalDB.getInstance().getDistricts().isEmpty());
	}

	private static String getTableTime() {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.table_time);
	}
}
