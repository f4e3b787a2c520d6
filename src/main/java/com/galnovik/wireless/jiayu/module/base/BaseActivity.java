package com.galnovik.wireless.jiayu.module.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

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
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);
		// 数据库由加载界面复制，复制之前不打开
		if (new File(Const.APPPATH, "Tour.db").exists()) {
			mDB = LocalDB.create();
		}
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
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载中……");
		dialog.setCancelable(true);
		mQ.progress(dialog).ajax(url, params, JSONObject.class, this, callbackName);
	}

	public void MakeToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showDialog(String msg) {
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
}
