/*
 * Base for every screen. onCreate builds the shared query helper, the image loader and the voice
 * player, and opens the local database only once its file exists. onPostCreate calls AfterMusicOn
 * after the subclass's onCreate has finished, and onDestroy releases the player. Requests go
 * through mQ, and each result is delivered to a public method named by a string. The version check
 * compares the server's version code with the installed one and offers a download dialog when the
 * server's is higher.
 */
package com.galnovik.wireless.jiayu.module.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {
	public MyQuery mQ;
	public LocalDB mDB;
	public ImageLoader mImageLoader;
	/** 语音讲解播放器，界面销毁时释放 */
	public MusicService mMusicService;
	/** 版本检查得知已是最新版本 */
	public static boolean isLatestVersion = false;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);
		mMusicService = new MusicService();
		// 数据库由加载界面复制，复制之前不打开
		if (new File(Const.APPPATH, "Tour.db").exists()) {
			// mDB stays null while Tour.db is missing, so a subclass must check it before use.
			mDB = LocalDB.create();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类的onCreate已走完
		AfterMusicOn();
	}

	/** 播放器就绪后调用（在子类的onCreate之后），有语音讲解的界面在此载入声音 */
	public void AfterMusicOn() {
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy so playback ends with the screen. release also forgets
		// the source, so any later play must load it again.
		mMusicService.release();
		super.onDestroy();
	}

	/**
	 * 请求服务器：params为null时GET，否则POST表单。结果交给本界面名为callbackName的public方法
	 * (String url, JSONObject json, AjaxStatus status)，失败时json为null
	 */
	public void sendRequest(String url, Map<String, Object> params, String callbackName) {
		mQ.ajax(url, params, JSONObject.class, this, callbackName);
	}

	/** 同sendRequest，等待结果时显示进度框 */
	public void sendRequestWithDialog(String url, Map<String, Object> params, String callbackName) {
		// A new dialog is built for each call and handed to mQ.progress, which shows it while the
		// request runs. Because it is cancelable, the user can dismiss it before the result
		// arrives.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载中……");
		dialog.setCancelable(true);
		mQ.progress(dialog).ajax(url, params, JSONObject.class, this, callbackName);
	}

	public void MakeToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void MakeToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showDialog(String msg) {
		// A single dialog is created lazily and reused, so repeated calls only change its message
		// instead of stacking dialogs.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public boolean getUserLoginState() {
		return KApplication.s_preferences.getUserloginState();
	}

	/** 检查新版本，已是最新时不提示 */
	public void checkVersion() {
		requestVersion(false);
	}

	/** 检查新版本，结果都提示 */
	public void checkVersionWithDialog() {
		requestVersion(true);
	}

	private void requestVersion(final boolean tell) {
		mQ.ajax(UrlSource.getUpdateVersionUrl(), JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json == null) {
					if (tell) {
						MakeToast("网络不给力！");
					}
					return;
				}
				// If the package lookup fails this stays 0, so any positive server version then
				// counts as newer.
				int versionCode = 0;
				try {
					versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Example: server 12 against installed 11 shows the update dialog. Server 11 sets
				// the static isLatestVersion flag, and the toast appears only when tell is true.
				if (json.optInt("VersionCode") <= versionCode) {
					isLatestVersion = true;
					if (tell) {
						MakeToast(getString(R.string.is_the_newest));
					}
					return;
				}
				final String address = json.optString("DownloadUrl");
				new AlertDialog.Builder(BaseActivity.this)
						.setTitle(R.string.not_updated_yet)
						.setMessage("V" + json.optString("VersionName") + "\n" + json.optString("Description"))
						.setPositiveButton(R.string.dialog_confirm_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The positive button passes DownloadUrl through UrlSource.at and
								// opens the result in whatever app handles ACTION_VIEW.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlSource.at(address))));
							}
						}).setNegativeButton(R.string.dialog_confirm_no, null).show();
			}
		});
	}
}
