/*
 * Lets a logged-in user post a topic made of text from the edit box and an optional picture. The
 * picture comes from the gallery or the camera and is copied into one cache file. Sending posts a
 * form to postTopicUrl; on success, the returned topic goes to the front of tab 0 in the shared
 * HotFocusManager.mDataMap and the screen closes with result 457. A user who is not logged in is
 * sent to the login screen, and this one closes.
 */
package com.galnovik.wireless.jiayu.module.hotspot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Topic;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.login.LoginActivity;
import com.galnovik.wireless.jiayu.module.main.HotFocusManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布话题：文字和一张可选的图片（相册或拍照）
 */
public class NewTopicActivity extends BaseActivity implements View.OnClickListener {
	private static final int PICK_GALLERY = 1;
	private static final int PICK_CAMERA = 2;
	private File mPicture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check runs before setContentView, so a redirected screen never builds its views.
		if (!getUserLoginState()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.layout_post);
		mQ.id(R.id.NavigateTitle).text("发帖");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE).text("发送").clicked(this);
		mQ.id(R.id.post_pic).clicked(this);
		mQ.id(R.id.post_camera).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.post_pic:
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_GALLERY);
			break;
		case R.id.post_camera:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_CAMERA);
			break;
		case R.id.Navigaterighttext:
			String content = mQ.id(R.id.contentEdit).getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				MakeToast("请输入内容");
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Details", content);
			params.put("UserAccount", KApplication.s_preferences.getUserAccount());
			params.put("UserName", KApplication.s_preferences.getUserName());
			if (mPicture != null) {
				// Added only once a picture has been saved successfully; mPicture holds the last
				// file that was written without error.
				params.put("Picture", mPicture);
			}
			sendRequestWithDialog(UrlSource.postTopicUrl(), params, "responsePostTopic");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// 选中的图片先存成文件，发布时一起上传
		File picture = new File(getCacheDir(), "post.jpg");
		try {
			OutputStream out = new FileOutputStream(picture);
			// The camera result carries a Bitmap in the "data" extra, saved as JPEG at quality 90.
			// A gallery pick is a content Uri whose bytes are copied in 8 KB chunks.
			if (requestCode == PICK_CAMERA) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.close();
			// Set only after the file is fully written, so any failure above leaves the previous
			// picture in use.
			mPicture = picture;
			mQ.id(R.id.post_picture).visible().image(picture, 300);
		} catch (Exception e) {
			MakeToast("图片读取失败");
		}
	}

	public void responsePostTopic(String url, JSONObject result, AjaxStatus status) {
		if (result != null && result.optInt("Code") == 1) {
			// The server's Result object is wrapped as a tab 0 topic and placed first. 457 is the
			// same value HotSpotDetailActivity uses as RESULT_DELETED.
			HotFocusManager.mDataMap.get(0).addFirst(new Topic(0, result.optJSONObject("Result")));
			setResult(457);
			finish();
		} else {
			MakeToast("网络不给力！");
		}
	}
}
