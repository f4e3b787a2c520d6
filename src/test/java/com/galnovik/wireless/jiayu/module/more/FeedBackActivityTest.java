/*
 * Submits the feedback form twice against the test server. With no content, the send button only
 * shows a toast and nothing reaches the server. With content and a phone number, the activity
 * posts both, shows the success toast and finishes. server.data().feedback() holds what the server
 * received, as objects keyed Content and Phone.
 */
package com.galnovik.wireless.jiayu.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends ServerTest {

	@Test
	public void refusesEmptyContentAndSendsTheFeedback() throws Exception {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		activity.findViewById(R.id.Navigaterighttext).performClick();
		assertEquals(activity.getString(R.string.back_cotent), ShadowToast.getTextOfLatestToast());
		// Empty content must be rejected on the device, before any request is sent.
		assertTrue(server.data().feedback().isEmpty());

		((EditText) activity.findViewById(R.id.feedbackcontent)).setText("希望景区多设几个停车场");
		((EditText) activity.findViewById(R.id.feedbackphone)).setText("13800000000");
		activity.findViewById(R.id.Navigaterighttext).performClick();
		// The post completes asynchronously, so the finishing activity is the signal to check the
		// toast and the server.
		waitFor(activity::isFinishing);
		assertEquals(activity.getString(R.string.back_success), ShadowToast.getTextOfLatestToast());
		assertEquals("希望景区多设几个停车场", server.data().feedback().get(0).getString("Content"));
		assertEquals("13800000000", server.data().feedback().get(0).getString("Phone"));
	}
}
