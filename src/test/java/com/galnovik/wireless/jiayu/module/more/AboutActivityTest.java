/*
 * Checks the About page's name and version labels, then follows its logo through the QR scanner.
 * The logo opens CaptureActivity, which asks the system camera for a photo, and the test answers
 * that request with a bitmap made by qrCode. The decoded text must appear on the scan page. It
 * must also come back as the "result" extra, with RESULT_OK, when the return button finishes the
 * page.
 */
package com.galnovik.wireless.jiayu.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.qr.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheVersionAndTheLogoScansAQrCode() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The expected version is read from the package manager, so the check follows whatever
		// versionName the build sets, with a "V" prefix added by the page.
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals(about.getString(R.string.app_name), text(about, R.id.appname));
		assertEquals("V" + version, text(about, R.id.app_edition));

		about.findViewById(R.id.logo8).performClick();
		Intent started = shadowOf(about).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());

		// 扫描界面打开系统相机，拍回一张二维码照片
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo is returned as a Bitmap in the "data" extra, the thumbnail form of an
		// ACTION_IMAGE_CAPTURE reply, so CaptureActivity has to decode the code from that bitmap.
		shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", qrCode("嘉鱼欢迎您")));
		assertEquals("嘉鱼欢迎您", text(capture, R.id.txtResult));

		capture.findViewById(R.id.return_scan_result).performClick();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("嘉鱼欢迎您", shadowOf(capture).getResultIntent().getStringExtra("result"));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Renders text as a 200x200 QR image, black where the ZXing BitMatrix is set and white
	 * elsewhere, filled pixel by pixel. The UTF-8 hint fixes the character set of the encoded
	 * text, so the Chinese text is encoded as UTF-8.
	 */
	private static Bitmap qrCode(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return bitmap;
	}
}
