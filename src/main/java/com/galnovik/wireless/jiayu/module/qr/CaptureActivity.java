/*
 * Reads a QR code from a photo. On first creation it launches the system camera, takes the small
 * bitmap returned in the result extras, decodes it with ZXing and shows the text. The caller
 * receives the text under "result" with RESULT_OK only through the return button, which is shown
 * only after a successful decode. The retake button opens the camera again.
 */
package com.galnovik.wireless.jiayu.module.qr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：用系统相机拍照，从照片里识别二维码，识别结果可返回给调用者
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CAPTURE = 1;
	private String mResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_result);

		mQ.id(R.id.NavigateTitle).text("二维码");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.restart_preview).clicked(this);
		mQ.id(R.id.return_scan_result).visibility(View.GONE).clicked(this);
		// When the activity is recreated from saved state, the camera is not launched a second
		// time.
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	/** 打开系统相机拍一张照片 */
	private void takePicture() {
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			// With no camera app installed, the screen shows a toast and closes.
			MakeToast("没有可用的相机");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		// A cancelled or empty capture closes the whole screen, and this also applies to a retake.
		if (resultCode != RESULT_OK || data == null) {
			// 取消拍照
			finish();
			return;
		}
		// Without an output URI, camera apps return only a small thumbnail under "data", so
		// decoding works on that low-resolution image.
		Object picture = data.getExtras() == null ? null : data.getExtras().get("data");// 缩略图
		// A missing or non-Bitmap extra is treated the same as an unreadable code.
		mResult = picture instanceof Bitmap ? decode((Bitmap) picture) : null;
		if (mResult == null) {
			mQ.id(R.id.txtResult).text("未识别到二维码");
			mQ.id(R.id.return_scan_result).visibility(View.GONE);
		} else {
			beep();
			mQ.id(R.id.txtResult).text(mResult);
			mQ.id(R.id.return_scan_result).visibility(View.VISIBLE);
		}
	}

	/** 识别图片中的二维码，没有时返回null */
	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Converts the ARGB pixels to luminance, and HybridBinarizer then thresholds them into the
		// black-and-white grid the reader scans.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER searches more thoroughly at the cost of speed. CHARACTER_SET makes the reader
		// read byte-mode text as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(image, hints).getText();
		} catch (ReaderException e) {
			// ReaderException covers no code found as well as checksum and format errors, and all
			// of them yield null.
			return null;
		}
	}

	/** 识别成功的提示音，播放器不可用时不响 */
	private void beep() {
		try {
			// MediaPlayer.create returns null when it cannot prepare the sound. The player
			// releases itself on completion, and runtime errors are only logged.
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.restart_preview:
			takePicture();
			break;
		case R.id.return_scan_result:
			// mResult is non-null here because this button is visible only after a successful
			// decode.
			setResult(RESULT_OK, new Intent().putExtra("result", mResult));
			finish();
			break;
		}
	}
}
