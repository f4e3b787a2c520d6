/*
 * Drives the app's real start-up from start to finish against a local StubServer and prints what
 * the home screen ends up showing. UrlSource.sServer is a shared static that the app's requests
 * are sent to, so it is set before LoadingActivity is built. It is cleared in the finally block
 * before the server stops, so nothing run later keeps the address. The Intent that LoadingActivity
 * fires is taken from its shadow and reused to build MainTabActivity, so the home screen receives
 * whatever extras start-up put in it.
 */
package com.galnovik.wireless.jiayu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.module.base.LoadingActivity;
import com.galnovik.wireless.jiayu.module.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start: plays the host's part for the app under Robolectric. It runs the server stand-in on
 * loopback, points the server setting at it, launches LoadingActivity, lets the start-up run to
 * the home screen and prints what that screen shows. Not a test (Surefire skips the name);
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		UrlSource.sServer = server.url();
		System.out.println("server stand-in: " + server.url());
		try {
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			// Start-up hands over to the home screen after setup returns. Peeking only checks that
			// an Intent is queued, which leaves it in place for getNextStartedActivity on the next
			// line to take and remove.
			ServerTest.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
			Intent home = shadowOf(loading).getNextStartedActivity();
			MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, home).setup().get();
			TextView weather = (TextView) main.findViewById(R.id.tianqi_txt);
			// Waits until the first-login flag is cleared and the weather text is non-empty, so
			// the prints below read the screen after start-up's updates rather than before them.
			ServerTest.waitFor(() -> !KApplication.s_preferences.getFirstLogin() && weather.getText().length() > 0);
			System.out.println("home screen: " + ((TextView) main.findViewById(R.id.main_title)).getText());
			System.out.println("weather: " + weather.getText() + " " + text(main, R.id.tianqi_status) + " " + text(main, R.id.tianqi_date));
			// Each tab layout is inflated fresh with no parent instead of being read from the
			// activity, so the printed labels are the texts the layout itself holds.
			for (int page : new int[] { R.layout.view_mainpage_tab1, R.layout.view_mainpage_tab2, R.layout.view_mainpage_tab3 }) {
				StringBuilder tiles = new StringBuilder("tiles:");
				collect(main.getLayoutInflater().inflate(page, null), tiles);
				System.out.println(tiles);
			}
			System.out.println("synced up to: " + KApplication.s_preferences.getLastTime());
		} finally {
			UrlSource.sServer = null;
			server.stop();
		}
	}

	private static String text(MainTabActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first walk that appends each TextView's text after a space; views that are neither
	 * TextView nor ViewGroup add nothing. For example, a group holding TextViews "A" and "B" turns
	 * "tiles:" into "tiles: A B".
	 */
	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
