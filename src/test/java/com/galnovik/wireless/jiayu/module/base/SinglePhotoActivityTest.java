package com.galnovik.wireless.jiayu.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoActivityTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		UrlSource.sServer = server.url();
	}

	@After
	public void stopServer() {
		UrlSource.sServer = null;
		server.stop();
	}

	@Test
	public void showsThePictureFetchedFromTheImageHost() throws Exception {
		Intent intent = new Intent().putExtra("url", "/Content/images/traffic.jpg");
		SinglePhotoActivity activity = Robolectric.buildActivity(SinglePhotoActivity.class, intent).setup().get();
		assertEquals("图片", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());

		ImageView photo = (ImageView) activity.findViewById(R.id.iv_photo);
		long end = System.currentTimeMillis() + 10000;
		while (!(photo.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}
}
