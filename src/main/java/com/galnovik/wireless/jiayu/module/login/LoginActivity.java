/*
 * Runs the login screen. Account-and-password login posts to the login URL. On success it copies
 * the returned UserInfo into KApplication.s_preferences and the UserInfo singleton, then closes.
 * QQ login goes through the shared ThirdLoginQQ object, which calls back into onChangeInfo with
 * the token, open id and profile. Those are saved locally and then posted to the foreign-login
 * URL. Sina Weibo either removes an existing authorisation or requests the user through ShareSDK,
 * whose callbacks only log.
 */
package com.galnovik.wireless.jiayu.module.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.UserInfo;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.util.Lg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ThirdLoginQQ.OnChangeInfoListener, PlatformActionListener {
	// QQ登录
	public static ThirdLoginQQ loginQQ;
	private final String API_ID = "YOUR_QQ_APP_ID";

	/**
	 * Carries the typed password from the click that sends the request to responseLogin, which
	 * stores it only after the server reports success.
	 */
	private String pwdString;
	private CheckBox rememberAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login2);

		// 初始化QQ登录
		loginQQ = ThirdLoginQQ.createInstance(LoginActivity.this, API_ID);
		// createInstance hands back the same shared object each time, so the newest LoginActivity
		// replaces any earlier listener and is the one that receives the QQ profile.
		loginQQ.setOnChangeListener(LoginActivity.this);

		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 初始化控件
	private void initViews() {
		
		mQ.id(R.id.register_u).clicked(this);
		mQ.id(R.id.btn_l).clicked(this);
	
		mQ.id(R.id.find_p).clicked(this);
		mQ.id(R.id.ll_loginsina).clicked(this);
	
		mQ.id(R.id.NavigateTitle).text(R.string.login_btn_text);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).text("注册");
		mQ.id(R.id.Navigaterighttext).clicked(this);
		mQ.id(R.id.layout_login_QQ).clicked(this);
		rememberAccount = (CheckBox) findViewById(R.id.rememberAccount);
		// 按保存的“记住账号”状态设置勾选框
		if (KApplication.s_preferences.getRememberAccount()) {
			rememberAccount.setChecked(true);
		} else {
			rememberAccount.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Refills the account field on every resume, so an account saved by RegisterActivity
		// appears when the user returns from registering.
		mQ.id(R.id.accout).text(KApplication.s_preferences.getUserAccount());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录界面按钮点击事件
		
		case R.id.btn_l:

			// Both fields are trimmed, so input made only of spaces counts as empty and stops at
			// the toasts below.
			String accountString = mQ.id(R.id.accout).getText().toString()
					.trim();
			pwdString = mQ.id(R.id.passW).getText().toString().trim();

			if (TextUtils.isEmpty(accountString)) {
				MakeToast("请输入账号");
				return;
			}
			if (TextUtils.isEmpty(pwdString)) {
				MakeToast("请您输入密码");
				return;
			}
			requestLogin(accountString, pwdString);
		

			break;

		case R.id.Navigateleft:

			finish();

			break;

		case R.id.ll_loginsina:

			// When the Weibo platform already holds a valid authorisation, the tap only offers to
			// remove it and returns; a second tap is needed to authorise again.
			final Platform platform = ShareSDK.getPlatform(this,
					SinaWeibo.NAME);

			if (platform.isValid()) {
				new AlertDialog.Builder(this)
						.setTitle("取消授权")
						.setMessage("是否取消授权？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {

										platform.removeAccount();
										Toast.makeText(LoginActivity.this,
												"授权已取消，请重新登录。", Toast.LENGTH_SHORT)
												.show();

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {

									}
								}).show();
				return;
			}

			// The listener must be set before showUser(null), which requests the current user; the
			// result reaches onComplete, onError or onCancel, which only log.
			platform.setPlatformActionListener(this);

			platform.showUser(null);
			break;

		// QQ登录按钮点击事件
		case R.id.layout_login_QQ:
			loginQQ.onClickLogin();

			break;

		case R.id.register_u:
		case R.id.Navigaterighttext:

			Intent intent_register = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent_register);

			break;

		default:

			break;
		}

	}

	/**
	 * Set in requestLogin and compared here, so a result for any other URL is handled like a
	 * failed request.
	 */
	private String loginUrl;

	// 普通登录

	private void requestLogin(String mName, String mPassword) {

		Map<String, Object> params = new HashMap();
		params.put("AccountNo", mName);
		try {
			params.put("Password", mPassword);
		} catch (Exception e) {
		}
		loginUrl = UrlSource.getLoginUrl();
		sendRequestWithDialog(UrlSource.getLoginUrl(), params, "responseLogin");

	}

	/**
	 * Its name matches the string given to sendRequestWithDialog in requestLogin. Code 0 means a
	 * wrong account name, 1 success and 2 a wrong password. Any other code shows nothing and
	 * leaves the screen open. A null result, another URL or a JSONException shows the network
	 * toast.
	 */
	public void responseLogin(String url, JSONObject result, AjaxStatus stat) {

		if (url.equals(loginUrl) && result != null) {
			try {
				int resultCode = result.getInt("Code");
				Lg.i("aaaa", String.valueOf(resultCode));
				switch (resultCode) {
				case 0:
					MakeToast(getString(R.string.login_name_error));
					break;

				case 1:
					MakeToast(getString(R.string.login_success));
					// The UserInfo object is stored as a raw string first, then parsed again to
					// read its AccountNo and NickName.
					KApplication.s_preferences.setUserInfoString(result
							.getJSONObject("UserInfo").toString());

					JSONObject userJsonObject = new JSONObject(result
							.getJSONObject("UserInfo").toString());
					// The support and oppose topic id lists belong to the previously stored
					// account, so they are emptied only when a different AccountNo logs in.
					if (!KApplication.s_preferences.getUserAccount().equals(
							userJsonObject.getString("AccountNo"))) {
						KApplication.s_preferences.setOpposeTopicIds("");
						KApplication.s_preferences.setSupportTopicIds("");
					}
					UserInfo.reLoad(result.getJSONObject("UserInfo")
							.toString());
					KApplication.s_preferences.setUserName(userJsonObject
							.getString("NickName"));
					KApplication.s_preferences.setUserAccount(userJsonObject
							.getString("AccountNo"));
					KApplication.s_preferences.setPassWord(pwdString);// 存入密码
					KApplication.s_preferences.setUserloginState(true);
					// 如果记住账号按钮被选中，则将该状态存入SharedPreferences，设置为true
					if (rememberAccount.isChecked()) {
						KApplication.s_preferences.setRememberAccount(true);
					} else {
						KApplication.s_preferences.setRememberAccount(false);
					}
					
					finish();

					break;

				case 2:
					MakeToast(getString(R.string.login_password_error));
					break;

				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MakeToast("网络不给力！");
			}
		} else {
			MakeToast("网络不给力！");
		}
	}

	/**
	 * Receives the HashMap built by ThirdLoginQQ's handler, with keys accessToken, openID and
	 * userInfo, the last being the QQ profile JSON. Nickname, gender and portrait are saved
	 * locally before the server call, so the local profile changes even if the foreign login
	 * fails.
	 */
	@Override
	public void onChangeInfo(Object info) {

		if (info != null) {
			String accessToken = "";
			String openID = "";
			int gender = 0;
			JSONObject jo = null;

			HashMap<String, Object> map = (HashMap<String, Object>) info;
			if (map.containsKey("accessToken")) {
				accessToken = (String) (map.get("accessToken"));
			}
			if (map.containsKey("openID")) {
				openID = (String) (map.get("openID"));
			}
			if (map.containsKey("userInfo")) {
				jo = (JSONObject) (map.get("userInfo"));

			}
			// 向后台传的信息
			JSONObject jObject = new JSONObject();
			try {
				// 把昵称保存
				if (jo.has("nickname")) {
					jObject.put("NickName", jo.getString("nickname"));
				}
				// 把性别保存
				if (jo.has("gender")) {
					// 男 maps to 1 and 女 to 0. Any other value leaves gender at 0 and omits Gender
					// from the saved object, though 0 is still sent to the server.
					if (jo.getString("gender").equals("男")) {
						gender = 1;
						jObject.put("Gender", 1);
					}
					if (jo.getString("gender").equals("女")) {
						gender = 0;
						jObject.put("Gender", 0);
					}
				}

				if (jo.has("figureurl")) {
					jObject.put("PortraitUrl", jo.getString("figureurl_qq_2"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			KApplication.s_preferences.setUserInfoString(jObject.toString());

			if (jo.has("nickname")) {
				try {
					KApplication.s_preferences.setUserName(jo
							.getString("nickname"));
					UserInfo.getInstance().setNickName(
							jo.getString("nickname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jo.has("figureurl")) {
				try {
					UserInfo.getInstance().setPortraitUrl(
							jo.getString("figureurl_qq_2"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 调用第三方登录接口，后台接受后才算登录
			Map<String, Object> param = new HashMap<String, Object>();
			// The QQ access token travels in the AccountNo field, the same key the password login
			// uses for the account name.
			param.put("OpenID", openID);
			param.put("AccountNo", accessToken);
			param.put("Gender", gender);
			sendRequestWithDialog(UrlSource.getForeignLogin(), param,
					"responceForeignLogin");

		}
	}

	/**
	 * A null result for the foreign-login URL shows the network toast. A Code of 1 only sets the
	 * login state and keeps the activity open. Anything else, including a null result for another
	 * URL, shows the failure toast.
	 */
	public void responceForeignLogin(String url, JSONObject result,
			AjaxStatus stat) {

		if (url.equals(UrlSource.getForeignLogin()) && result == null) {
			MakeToast("网络不给力！");
		} else if (result != null && result.optInt("Code") == 1) {
			KApplication.s_preferences.setUserloginState(true);
		} else {
			MakeToast("登录失败！");
		}

	}

	@Override
	public void onLogout() {
		Toast.makeText(this, "取消授权成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		Log.v("LoginActivity", "Result : 取消");

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Log.v("LoginActivity", "name= " + arg2.get("name") + ", ID=" + arg2.get("idstr"));
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Log.v("LoginActivity", "Result : 错误");
	}
}
