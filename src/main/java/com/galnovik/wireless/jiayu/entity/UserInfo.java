/*
 * Process-wide cache of the current user. getInstance compares the user JSON stored in preferences
 * with the JSON last parsed, and rebuilds the single instance through reLoad whenever they differ.
 */
package com.galnovik.wireless.jiayu.entity;

import com.galnovik.wireless.jiayu.KApplication;

import org.json.JSONObject;

/**
 * 当前登录用户（服务器 UserInfo：AccountNo, NickName, Gender, PortraitUrl, Email, Phone）
 */
public class UserInfo {
	private static UserInfo sInstance;
	private static String sJson;// sInstance 所读的 JSON

	private String accountNo;
	private String nickName;
	private int gender = 1;// 0 女，其他 男
	private String portraitUrl;
	private String email;
	private String phone;

	/**
	 * 用服务器返回的 UserInfo JSON 重建当前用户；无法解析时为空用户
	 */
	public static void reLoad(String json) {
		// A fresh object is built each time, so references taken earlier keep the old user's
		// values.
		UserInfo info = new UserInfo();
		try {
			JSONObject obj = new JSONObject(json);
			info.accountNo = obj.optString("AccountNo");
			info.nickName = obj.optString("NickName");
			info.gender = obj.optInt("Gender", 1);
			// PortraitUrl stays null when absent or JSON null, unlike the other strings, which
			// fall back to "".
			info.portraitUrl = obj.isNull("PortraitUrl") ? null : obj.optString("PortraitUrl");
			info.email = obj.optString("Email");
			info.phone = obj.optString("Phone");
		} catch (Exception e) {
		}
		sInstance = info;
		sJson = json;
	}

	// 首次使用时，或登录（如 QQ 登录）存入别的用户信息后，从偏好设置中读取
	public static UserInfo getInstance() {
		String json = KApplication.s_preferences == null ? null
				: KApplication.s_preferences.getUserInfoString();
		// Reloads only when no instance exists or the stored string has changed; when preferences
		// or the stored string are null, the first instance stays.
		if (sInstance == null || (json != null && !json.equals(sJson))) {
			reLoad(json);
		}
		return sInstance;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}
}
