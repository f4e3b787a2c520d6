/*
 * Opens SinglePhotoActivity with a relative image path in the "url" extra. It checks the title and
 * that the picture is fetched from the StubServer and shown as a 64-pixel-wide bitmap.
 */
package com.galnovik.wireless.jiayu.module.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoActivityTest extends ServerTest {

	@Test
	public void showsThePictureFetchedFromTheImageHost() throws Exception {
		Intent intent = new Intent().putExtra("url", "/Content/images/traffic.jpg");
		SinglePhotoActivity activity = Robolectric.buildActivity(SinglePhotoActivity.class, intent).setup().get();
		assertEquals("图片", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());

		ImageView photo = (ImageView) activity.findViewById(R.id.iv_photo);
		// The fetch completes after setup returns, so the test waits for a BitmapDrawable before
		// reading its width.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}
}
