/*
 * Tests the voice guide on ScenicDetailsActivity through the activity's MusicService.
 * ShadowMediaPlayer supplies a duration, a preparation delay or an error for each registered data
 * source. A voice's address resolves to the test server URL, or to a path under Const.APPPATH when
 * that file exists. The bar shows total and current time as mm:ss and mirrors the playing position
 * on the seek bar. Time moves only when pass or idle runs the main looper, so every timing check
 * follows one of them, and the helpers read the activity that open stores in a field.
 */
package com.galnovik.wireless.jiayu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.consts.PlayStatus;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.module.base.MusicService;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** The voice guide on a scenic area's page: the player bar and the activity's music service. */
@RunWith(RobolectricTestRunner.class)
public class PlayMusicViewTest extends ServerTest {
	/**
	 * The voice path of area s2. It is joined to server.url() for the streamed source, and without
	 * its leading slash to Const.APPPATH for the local copy.
	 */
	private static final String VOICE = "/Content/voices/guide.mp3";
	/**
	 * The voice length in milliseconds; mmss shows it as 01:05.
	 */
	private static final int DURATION = 65000;
	private ScenicDetailsActivity activity;

	/**
	 * Finds an area by id in the database returned by syncedDatabase and fails the test if the id
	 * is absent.
	 */
	private static SceneArea area(String id) throws Exception {
		for (SceneArea area : syncedDatabase().getAllSceneArea()) {
			if (id.equals(area.getId())) {
				return area;
			}
		}
		throw new AssertionError("no area " + id);
	}

	/**
	 * Starts the page with the area as the "Scenic" extra, stores the activity for the helpers,
	 * and drains the looper so work posted during setup has run before any check.
	 */
	private ActivityController<ScenicDetailsActivity> open(SceneArea area) {
		ActivityController<ScenicDetailsActivity> controller = Robolectric.buildActivity(
				ScenicDetailsActivity.class, new Intent().putExtra("Scenic", area)).setup();
		activity = controller.get();
		idle();
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets msec of clock time pass on the main looper. */
	private static void pass(int msec) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(msec));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Formats milliseconds as mm:ss, truncating: 65000 gives 01:05, and 2100 gives 00:02.
	 */
	private static String mmss(int msec) {
		return String.format("%02d:%02d", msec / 60000, msec / 1000 % 60);
	}

	/** A tap on the seek bar at the given share of its width. */
	private static void tap(SeekBar bar, float share) {
		// A down and an up at the same x, 50 ms apart, form a tap, which the SeekBar turns into a
		// jump to the position under x. The looper is then drained so the change reaches the
		// service.
		long t = SystemClock.uptimeMillis();
		float x = bar.getWidth() * share;
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void playsPausesAndSeeksTheAreasVoiceFromTheImageHostAndStopsForACall() throws Exception {
		SceneArea area = area("s2");
		assertEquals(VOICE, area.getVoices().get(0).getVoiceAddress());
		String url = server.url() + VOICE;
		// Confirms that the test server serves the voice as audio/mpeg, so a failure here points
		// at the server and not at the player.
		HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, served.getResponseCode());
		assertEquals("audio/mpeg", served.getContentType());
		served.disconnect();
		// The shadow player will report a 65000 ms duration with no preparation delay for this
		// exact URL; any other source string would not match.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		open(area);

		View music = activity.findViewById(R.id.music_view);
		assertEquals(View.VISIBLE, music.getVisibility());
		MusicService service = activity.mMusicService;
		assertEquals(url, service.getSource());
		// Loaded, not playing yet.
		assertEquals(PlayStatus.Pause, service.getState());
		// The total time is already shown once the source is prepared, before play is pressed.
		assertEquals("01:05", text(R.id.music_total_time));
		assertEquals("00:00", text(R.id.music_current_time));
		ImageView play = (ImageView) activity.findViewById(R.id.iv_play);
		assertEquals("播放", play.getContentDescription());

		play.performClick();
		assertEquals(PlayStatus.Playing, service.getState());
		assertEquals("暂停", play.getContentDescription());
		assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		// After 2100 ms of play the label shows 00:02, since mmss truncates, and the bar's
		// progress has passed 2000.
		pass(2100);
		assertEquals("00:02", text(R.id.music_current_time));
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
		assertEquals(DURATION, bar.getMax());
		assertTrue(bar.getProgress() >= 2000);

		play.performClick();
		assertEquals(PlayStatus.Pause, service.getState());
		assertEquals("播放", play.getContentDescription());
		assertEquals(R.drawable.btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		// While paused, 3000 ms of clock time must move neither the position nor the label.
		int at = service.getCurrentPosition();
		pass(3000);
		assertEquals(at, service.getCurrentPosition());
		assertEquals(mmss(at), text(R.id.music_current_time));

		// The bar must have been laid out with a width, or the tap's x would be 0.
		assertTrue(bar.getWidth() > 0);
		tap(bar, 0.75f);
		int to = bar.getProgress();
		// A tap at 75% must land past half and before the end, and the service position must equal
		// the bar's progress exactly.
		assertTrue(String.valueOf(to), to > DURATION / 2 && to < DURATION);
		assertEquals(to, service.getCurrentPosition());
		assertEquals(mmss(to), text(R.id.music_current_time));
		play.performClick();
		pass(1100);
		// After resuming from to, 1100 ms of play shows exactly one more second.
		assertEquals(mmss(to + 1000), text(R.id.music_current_time));

		// A phone-state broadcast stops playback and resets the current time to 00:00, while the
		// total time stays.
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		assertEquals(PlayStatus.Stop, service.getState());
		assertEquals("播放", play.getContentDescription());
		assertEquals("00:00", text(R.id.music_current_time));
		assertEquals("01:05", text(R.id.music_total_time));
		// Play again starts from the beginning.
		play.performClick();
		// After a stop, play starts again from position 0.
		idle();
		assertEquals(PlayStatus.Playing, service.getState());
		assertEquals(0, service.getCurrentPosition());
	}

	@Test
	public void playsToTheEndAndIsReleasedWithThePage() throws Exception {
		String url = server.url() + VOICE;
		// Here the voice lasts 3000 ms and preparation takes 200 ms, so the service is still in
		// Prepare right after open.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 200));
		ActivityController<ScenicDetailsActivity> controller = open(area("s2"));
		MusicService service = activity.mMusicService;
		ImageView play = (ImageView) activity.findViewById(R.id.iv_play);
		// Still loading: the tap waits for it.
		assertEquals(PlayStatus.Prepare, service.getState());
		// A tap during preparation switches the button to pause at once, and playback begins when
		// the 200 ms preparation completes.
		play.performClick();
		assertEquals("暂停", play.getContentDescription());
		pass(200);
		assertEquals(PlayStatus.Playing, service.getState());
		assertEquals("00:03", text(R.id.music_total_time));

		// Playing past the 3000 ms end returns the service to Pause, with the current time back at
		// 00:00.
		pass(3500);
		assertEquals(PlayStatus.Pause, service.getState());
		assertEquals("播放", play.getContentDescription());
		assertEquals("00:00", text(R.id.music_current_time));

		// Tearing down the page must stop the service and clear its source.
		controller.pause().stop().destroy();
		assertEquals(PlayStatus.Stop, service.getState());
		assertNull(service.getSource());
	}

	@Test
	public void anAreaWithoutAVoiceHidesThePlayer() throws Exception {
		// Area s1 has no voices, so the player is hidden and the service never receives a source.
		SceneArea area = area("s1");
		assertEquals(0, area.getVoices().size());
		open(area);
		assertEquals(View.GONE, activity.findViewById(R.id.music_view).getVisibility());
		assertEquals(PlayStatus.Stop, activity.mMusicService.getState());
		assertNull(activity.mMusicService.getSource());
	}

	@Test
	public void aVoiceFromAnOfflinePackageIsPlayedFromTheAppFolder() throws Exception {
		SceneArea area = area("s2");
		// Dropping the leading slash makes the path relative to APPPATH. When this file exists,
		// the service plays it in place of the server URL.
		File file = new File(Const.APPPATH, VOICE.substring(1));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The bytes are arbitrary, because the shadow player uses only the media info registered
		// for this path.
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		try {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
			open(area);
			assertEquals(file.getPath(), activity.mMusicService.getSource());
			activity.findViewById(R.id.iv_play).performClick();
			assertEquals(PlayStatus.Playing, activity.mMusicService.getState());
		} finally {
			// APPPATH outlives the test
			file.delete();
		}
	}

	@Test
	public void aVoiceThatCannotBeOpenedLeavesThePlayerStopped() throws Exception {
		String url = server.url() + VOICE;
		// An IOException registered for the URL makes setting that source fail. The player stays
		// visible, but play leaves the service stopped with no total time.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("gone"));
		open(area("s2"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.music_view).getVisibility());
		ImageView play = (ImageView) activity.findViewById(R.id.iv_play);
		play.performClick();
		assertEquals(PlayStatus.Stop, activity.mMusicService.getState());
		assertEquals("播放", play.getContentDescription());
		assertEquals("00:00", text(R.id.music_total_time));
	}
}
