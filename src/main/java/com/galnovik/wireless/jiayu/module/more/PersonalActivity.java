/*
 * Shows and edits the signed-in user's profile. If nobody is logged in, onCreate opens the login
 * screen and finishes before any layout is set. The fields are filled from the UserInfo singleton
 * and the stored user name. Save posts the edited fields with the account number.
 * responseEditUserInfo, named as the callback by string, then stores the returned user JSON in
 * preferences, reloads the singleton and updates the stored name.
 */
package com.galnovik.wireless.jiayu.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.UserInfo;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息：未登录时先去登录
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getUserLoginState()) {
			startActivity(new Intent(this, LoginActivity.class));
			// The return is needed because finish does not stop onCreate, and the views used below
			// do not exist without setContentView.
			finish();
			return;
		}
		setContentView(R.layout.more_personal);

		mQ.id(R.id.NavigateTitle).text(R.string.more_personal);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE).text(R.string.more_personal_save).clicked(this);

		UserInfo user = UserInfo.getInstance();
		mQ.id(R.id.personal_account).text(user.getAccountNo());
		// The placeholder portrait follows the gender coding: 0 shows the woman image, any other
		// value the man image.
		mImageLoader.setImageView(R.id.personal_userImg, user.getPortraitUrl(),
				user.getGender() == 0 ? R.drawable.woman : R.drawable.man);
		// The nickname comes from preferences rather than from UserInfo. responseEditUserInfo
		// keeps the two in step.
		mQ.id(R.id.per_name).text(KApplication.s_preferences.getUserName());
		mQ.id(R.id.per_mail).text(user.getEmail());
		mQ.id(R.id.per_phone).text(user.getPhone());
		((RadioButton) findViewById(user.getGender() == 0 ? R.id.female : R.id.male)).setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("AccountNo", UserInfo.getInstance().getAccountNo());
			params.put("NickName", mQ.id(R.id.per_name).getText().toString().trim());
			// Female maps to 0 and anything else to 1, the same coding onCreate reads.
			params.put("Gender", ((RadioButton) findViewById(R.id.female)).isChecked() ? 0 : 1);
			params.put("Email", mQ.id(R.id.per_mail).getText().toString().trim());
			params.put("Phone", mQ.id(R.id.per_phone).getText().toString().trim());
			sendRequestWithDialog(UrlSource.getEditUserInfo(), params, "responseEditUserInfo");
			break;
		}
	}

	public void responseEditUserInfo(String url, JSONObject result, AjaxStatus status) {
		// Only Code 1 together with a "UserInfo" object counts as success. Otherwise nothing is
		// stored and the failure toast is shown.
		JSONObject user = result == null ? null : result.optJSONObject("UserInfo");
		if (result != null && result.optInt("Code") == 1 && user != null) {
			KApplication.s_preferences.setUserInfoString(user.toString());
			UserInfo.reLoad(user.toString());
			KApplication.s_preferences.setUserName(user.optString("NickName"));
			MakeToast(getString(R.string.modify_success));
		} else {
			MakeToast(getString(R.string.modify_fail));
		}
	}
}
