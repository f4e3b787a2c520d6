/*
 * Wraps the Tencent QQ SDK in one shared object; createInstance builds or reuses it and puts fresh
 * QQAuth and Tencent objects in static fields. onClickLogin starts login, and its completion
 * triggers updateUserInfo. The profile callback then posts MESSAGE_RESPONCE to mHandler, which
 * packs the access token, open id and profile into a HashMap for the registered
 * OnChangeInfoListener. logout ends a valid session and reports through the same handler, so
 * listener calls arrive on the handler's thread.
 */
package com.galnovik.wireless.jiayu.module.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class ThirdLoginQQ {
	private static ThirdLoginQQ _instance = null;
	private static final int MESSAGE_RESPONCE = 0;
	private static final int MESSAGE_LOGOUT = 1;
	private static final int MESSAGE_REGISTER = 2;
	public static Context mContext;
	public static Tencent mTencent;
	public static QQAuth mQQAuth;
	private Activity mActivity;
	/**
	 * Built without a Looper argument, it binds to the thread that first constructs the singleton,
	 * which is the main thread when LoginActivity calls createInstance from onCreate. The map keys
	 * must match those read in LoginActivity.onChangeInfo.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_RESPONCE:
				// 更新用户信息
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("accessToken", mTencent.getAccessToken());
				map.put("openID", mTencent.getOpenId());
				map.put("userInfo", msg.obj);
				onChangeListener.onChangeInfo(map);
				break;
			case MESSAGE_LOGOUT:
				onChangeListener.onLogout();
				break;
			case MESSAGE_REGISTER:
				break;

			default:
				break;
			}
		};
	};
	private UserInfo userInfo;
	private OnChangeInfoListener onChangeListener;

	private ThirdLoginQQ() {}

	/**
	 * Runs on every createInstance call, replacing the shared context and both SDK objects each
	 * time; mActivity keeps its earlier value when the context is not an Activity.
	 */
	private void reLoad(Context context, String QQAPP_ID) {
		_instance.setmContext(context);
		if (context instanceof Activity) {
			_instance.setmActivity((Activity) context);
		}
		ThirdLoginQQ.mQQAuth = QQAuth.createInstance(QQAPP_ID,
				context.getApplicationContext());
		ThirdLoginQQ.mTencent = Tencent.createInstance(QQAPP_ID, context);

	}

	public static ThirdLoginQQ createInstance(Context context, String QQAPP_ID) {
		if (_instance == null) {
			_instance = new ThirdLoginQQ();
		}
		_instance.reLoad(context, QQAPP_ID);
		return _instance;
	}

	public static ThirdLoginQQ getInstance() {
		return _instance;
	}

	/**
	 * start QQ login if the session is not valid
	 * */
	public void onClickLogin() {
		// With a session already valid nothing happens, so a repeated tap neither logs in again
		// nor refreshes the profile.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new MyIUlistener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};
			ThirdLoginQQ.mTencent.loginWithOEM(mActivity, "all", listener,
					"", "", "");
		}
	}// end onClickLogin

	/**
	 * logout
	 * */
	public void logout() {
		if (mQQAuth != null && mContext != null) {
			if (mQQAuth.isSessionValid()) {
				mQQAuth.logout(mContext);
				mHandler.sendEmptyMessage(MESSAGE_LOGOUT);
			}
		}
	}// end logout

	/**
	 * logined callback
	 * */
	class MyIUlistener implements IUiListener {
		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消登录！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(mContext, "登录成功！", Toast.LENGTH_SHORT).show();
			doComplete((JSONObject) response);
		}

		/**
		 * Empty hook that onClickLogin overrides to call updateUserInfo; onComplete casts the
		 * response to JSONObject before passing it here.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(mContext, "登录失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * update user info
	 * */
	private void updateUserInfo() {
		// The profile is requested only when the session is valid and, through ready, the open id
		// is non-null; otherwise no MESSAGE_RESPONCE is ever sent.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new UpdateListener() {
				@Override
				public void doComplete(Object response) {
					Message msg = mHandler.obtainMessage();
					msg.obj = response;
					msg.what = MESSAGE_RESPONCE;
					mHandler.sendMessage(msg);
				}
			};
			if (ready()) {
				userInfo = new UserInfo(ThirdLoginQQ.mContext,
						mQQAuth.getQQToken());
				userInfo.getUserInfo(listener);
			}
		}
	}// end update

	/**
	 * callback for update
	 * */
	class UpdateListener implements IUiListener {
		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消获取用户信息！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(mContext, "获取用户信息成功！", Toast.LENGTH_SHORT).show();
			doComplete((JSONObject) response);
		}

		public void doComplete(Object response) {
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(mContext, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * check whether the session is valid and has an open id
	 * */
	public boolean ready() {
		// A missing QQAuth returns false silently; only an existing QQAuth without a usable
		// session shows the toast.
		if (mQQAuth == null) {
			return false;
		} else if (mQQAuth.isSessionValid()
				&& mQQAuth.getQQToken().getOpenId() != null) {
			return true;
		} else {
			Toast.makeText(mContext, "请先登录!", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * get bitmap by url
	 * */
	public Bitmap getbitmap(String imageUri) {
		// Opens the URL, decodes the response body and returns the bitmap. An IOException returns
		// null, and decodeStream also yields null for data that is not an image.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL myFileUrl = new URL(imageUri);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnecting also releases a stream an error left open
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}

	public static QQAuth getmQQAuth() {
		return mQQAuth;
	}

	public static void setmQQAuth(QQAuth mQQAuth) {
		ThirdLoginQQ.mQQAuth = mQQAuth;
	}

	public static Tencent getmTencent() {
		return mTencent;
	}

	public static void setmTencent(Tencent mTencent) {
		ThirdLoginQQ.mTencent = mTencent;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		// An instance setter that writes the static context, so the change is seen by every caller
		// of the class.
		ThirdLoginQQ.mContext = mContext;
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public OnChangeInfoListener getOnChangeListener() {
		return onChangeListener;
	}

	public void setOnChangeListener(OnChangeInfoListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * onChangeInfo
	 * */
	public interface OnChangeInfoListener {
		/**
		 * obj is the HashMap built in mHandler's MESSAGE_RESPONCE case.
		 */
		void onChangeInfo(Object obj);

		void onLogout();
	}
}
