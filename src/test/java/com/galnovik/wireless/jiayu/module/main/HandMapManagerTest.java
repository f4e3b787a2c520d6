/*
 * Follows the hand-drawn map from unpacking to guided audio. ZipFun unpacks the map package on a
 * worker thread. HandMapManager then shows the picture with scenic marks, zoom steps rescale the
 * picture and the marks together, and a mark opens ScenicDetailsActivity. The voice guide plays
 * once a location update comes near a broadcast point. Location reaches the activity through the
 * static KApplication.currentCoordinate plus a GPSListener broadcast, and the track is registered
 * with ShadowMediaPlayer before playback is asked for.
 */
package com.galnovik.wireless.jiayu.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.consts.PlayStatus;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.jiayu.util.GPSListener;
import com.galnovik.wireless.jiayu.util.ZipFun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandMapManagerTest extends ServerTest {
	private HandMapManager activity;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Child 0 of the map view is the picture, so the search starts at 1; marks are matched by
	 * content description, the scenic area's name.
	 */
	private View mark(ViewGroup map, String name) {
		for (int i = 1; i < map.getChildCount(); i++) {
			if (name.equals(map.getChildAt(i).getContentDescription())) {
				return map.getChildAt(i);
			}
		}
		throw new AssertionError("no mark " + name);
	}

	/**
	 * Idles after each click so posted work such as relayout or playback runs before the next
	 * assertion.
	 */
	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * The shared coordinate is written first and the refresh broadcast sent after it, so whatever
	 * handles the broadcast sees the new position. Idling then delivers it.
	 */
	private void locate(double lat, double lon) {
		KApplication.currentCoordinate.setdLatitude(lat);
		KApplication.currentCoordinate.setdLongitude(lon);
		activity.sendBroadcast(new Intent(GPSListener.ACTION_REFRESH_LOCATOR));
		idle();
	}

	@Test
	public void showsTheUnpackedMapWithZoomingMarksAndPlaysTheVoiceNearABroadcastPoint() throws Exception {
		syncedDatabase();
		Application app = RuntimeEnvironment.getApplication();
		// As the loading screen does: the package is unpacked on a worker thread.
		File picture = new File(Const.APPPATH, "Map/map.png");
		// Deleting map.png first means the later isFile check shows that this unzip wrote it.
		picture.delete();
		final List<Message> messages = new ArrayList<Message>();
		// Each Message is copied with obtain, because the looper recycles the original once
		// handleMessage returns.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		Thread unzip = new Thread(() -> ZipFun.unZip(app, handler, Const.APPPATH + "/Map/"));
		unzip.start();
		// join waits for the worker, but the handler's messages stay queued on the main looper
		// until idle runs them.
		unzip.join();
		idle();
		assertTrue(picture.isFile());
		// The required order is one 10 first, one 12 last, and only 11s between them, at least one
		// of them. The last 11 carries an arg1 of 100.
		assertEquals(10, messages.get(0).what);
		assertEquals(12, messages.get(messages.size() - 1).what);
		assertTrue(messages.size() > 2);
		for (Message msg : messages.subList(1, messages.size() - 1)) {
			assertEquals(11, msg.what);
		}
		assertEquals(100, messages.get(messages.size() - 2).arg1);

		activity = Robolectric.buildActivity(HandMapManager.class).setup().get();
		ViewGroup map = (ViewGroup) activity.findViewById(R.id.hpmv_main);
		ImageView image = (ImageView) map.getChildAt(0);
		// At the starting scale the picture is 800 by 600.
		assertEquals(800, image.getWidth());
		assertEquals(600, image.getHeight());
		// s1, s2 and s3 have a place on the picture; the others have none.
		assertEquals(4, map.getChildCount());
		View mark = mark(map, "官桥八组田野生态旅游区");
		// Mark centres are checked rather than corners, so the mark's own size does not matter: s1
		// is centred at (420, 310).
		assertEquals(420, mark.getLeft() + mark.getWidth() / 2);
		assertEquals(310, mark.getTop() + mark.getHeight() / 2);
		View park = mark(map, "二乔公园");
		assertEquals(150, park.getLeft() + park.getWidth() / 2);

		// One zoom-in scales by 1.5: the width goes from 800 to 1200 and s1's centre from (420,
		// 310) to (630, 465).
		tap(R.id.map_zoomin);
		assertEquals(1200, image.getWidth());
		assertEquals(630, mark.getLeft() + mark.getWidth() / 2);
		assertEquals(465, mark.getTop() + mark.getHeight() / 2);
		// Three zoom-outs from 1.5 stop at a scale of 0.5: width 400 and s1's x at 420 × 0.5 =
		// 210.
		tap(R.id.map_zoomout);
		tap(R.id.map_zoomout);
		tap(R.id.map_zoomout);
		// No smaller than half.
		assertEquals(400, image.getWidth());
		assertEquals(210, mark.getLeft() + mark.getWidth() / 2);

		// Tapping a mark opens ScenicDetailsActivity with the SceneArea passed as the "Scenic"
		// serializable extra.
		mark.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("s1", ((SceneArea) started.getSerializableExtra("Scenic")).getId());

		// The automatic guide: b2 (80 m) plays v2.
		String url = server.url() + "/Content/voices/guide.mp3";
		// ShadowMediaPlayer must have media info for this exact data source before it can prepare
		// it. 3000 is the track length in milliseconds and 0 the preparation delay, which is why
		// the end broadcast is expected after 3500 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Turning the guide on switches the button icon to icon_voice_on.
		tap(R.id.map_voice);
		ImageView voice = (ImageView) activity.findViewById(R.id.map_voice);
		assertEquals(R.drawable.icon_voice_on, shadowOf(voice.getDrawable()).getCreatedFromResId());
		// About 220 m from b2: nothing.
		locate(29.974, 113.921);
		// Out of range, so no source has been set on the music service.
		assertNull(activity.mMusicService.getSource());
		// About 40 m from b2.
		locate(29.9723, 113.9212);
		// Within range of b2, its voice URL becomes the source, playback starts and the start
		// broadcast is the latest one sent.
		assertEquals(url, activity.mMusicService.getSource());
		assertEquals(PlayStatus.Playing, activity.mMusicService.getState());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(PlayStatus.ACTION_AUTOVOICE_START, sent.get(sent.size() - 1).getAction());
		// Advancing the main looper past the 3000 ms track ends playback, and the end broadcast
		// becomes the latest one sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		sent = shadowOf(app).getBroadcastIntents();
		assertEquals(PlayStatus.ACTION_AUTOVOICE_END, sent.get(sent.size() - 1).getAction());
	}
}
